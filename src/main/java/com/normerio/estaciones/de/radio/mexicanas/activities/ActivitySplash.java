package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.wang.avi.AVLoadingIndicatorView;

import listeners.AdFinishedListener;
import utils.AdRequestFactory;

/**
 * Splash screen. After a 2.8 s countdown it either goes straight to MainActivity or first tries an
 * interstitial. Every branch ends in launchMainActivity.
 */
public class ActivitySplash extends AppCompatActivity {
    public ProgressBar progressBar;
    public InterstitialAd interstitialAd;
    public Handler handler = new Handler();  // Handler para controlar el tiempo de espera
    /**
     * Upper bound on how long the splash waits for the interstitial. After 15000 ms the timeout
     * runnable continues the flow without an ad.
     */
    public long delayMillis = 15000;  // Tiempo de espera en milisegundos (15 segundos)
    @BindView(R.id.progressBar1)
    public AVLoadingIndicatorView mProgressBar;
    public CountDownTimer splashTimer;



    /**
     * With isFullyFeatured false the callback runs at once and no ad is requested. Otherwise the
     * callback runs on ad close, on load failure, or on the 15 s timeout, whichever comes first.
     */
    public void showInterstitialAd(boolean isFullyFeatured, final AdFinishedListener callback) {
        if (isFullyFeatured) {
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // Called when the user is about to return to the application after closing the ad.
                    super.onAdClosed();
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(errorCode);
                    if (callback != null) {
                        callback.onAdFinished();
                    }
                }

                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                    try {
                        // The ad is shown only while the whole process is at least STARTED, so an
                        // ad that finishes loading in the background is not shown. Showing errors
                        // are caught and only logged. An ad not shown leaves the timeout to go on.
                        if (interstitialAd != null && interstitialAd.isLoaded() &&
                                ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            interstitialAd.show();
                            // Cancelar el Handler si el anuncio se muestra antes de que termine el tiempo de espera
                            handler.removeCallbacksAndMessages(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The timeout is posted after loadAd. An ad shown from onAdLoaded removes every pending
            // message on this handler, including this runnable.
            interstitialAd.loadAd(AdRequestFactory.buildAdRequest(this));

            // The listener is detached before the reference is dropped, so a late load or close
            // cannot call the callback a second time.
            handler.postDelayed(() -> {
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);  // Desasociar el AdListener
                    interstitialAd = null;  // Limpiar la referencia del interstitialAd
                }
                if (callback != null) {
                    callback.onAdFinished();
                }
            }, delayMillis);
        } else {
            if (callback != null) {
                callback.onAdFinished();
            }
        }
    }

    public void launchMainActivity() {
        Intent intent = new Intent(ActivitySplash.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Must run before showInterstitialAd, which builds its request through AdRequestFactory.
        AdRequestFactory.init(this);

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Math.random() is in [0, 1), so this is an int from 1 to 50.
        int adVisibilityChance = (int) (Math.random() * 50 + 1);

        // Total splash delay in ms. onTick does nothing, so only onFinish matters.
        long splashDuration = 2800;

        splashTimer = new CountDownTimer(splashDuration, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if(!MyApplication.isFacebook){
                    if (MyApplication.isGoogle) {
                        showInterstitialAd(true, new AdFinishedListener() {
                            @Override
                            public void onAdFinished() {
                                try {
                                    // mProgressBar is filled only when the view binding runs, so
                                    // it may be null.
                                    if (mProgressBar != null) {
                                        mProgressBar.hide();
                                        mProgressBar.setVisibility(View.INVISIBLE);
                                    }
                                    progressBar.setVisibility(View.GONE);

                                    launchMainActivity();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Values 1 to 28 out of 50 give the interstitial path a 56% chance. The
                        // other 44% launch immediately.
                        if (adVisibilityChance <= 28) {

                            showInterstitialAd(true, new AdFinishedListener() {
                                @Override
                                public void onAdFinished() {
                                    try {
                                        if (mProgressBar != null) {
                                            mProgressBar.hide();
                                            mProgressBar.setVisibility(View.INVISIBLE);
                                        }
                                        progressBar.setVisibility(View.GONE);

                                        launchMainActivity();
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            launchMainActivity();
                        }
                    }
                } else {
                    launchMainActivity();
                }
            }
        }.start();
    }

    /**
     * Removing pending messages stops the 15 s timeout, and cancelling the countdown stops the
     * ad request or launch, from calling back into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        // Antes de destruir la actividad, cancelar cualquier mensaje pendiente en el Handler
        handler.removeCallbacksAndMessages(null);
        splashTimer.cancel();
        super.onDestroy();
    }
}
