/*
 * Runs the app's main screen. A navigation drawer swaps fragments into fragment_container, a
 * bottom player bar mirrors RadioPlayerService, and a banner ad fills its own container; when
 * MyApplication.isGoogle is false, togglePlayback may also show a shared interstitial at random.
 * Playback goes through a bound service: serviceConnection puts the binder's service into the
 * static service field, and PlaybackSettings.serviceBound records the binding across activity
 * instances. Radio-state broadcasts update the static isPlaying, isRadioActive and isPaused flags
 * and redraw the bar. Receivers registered in onResume are removed in onPause, while the local
 * PlayPauseState receiver lives from onCreate to onDestroy.
 */
package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.NetworkChangeReceiver;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.RateThisApp;
import com.squareup.picasso.Picasso;

import config.ApiConfig;
import fragments.FragmentFavorite;
import fragments.FragmentRecent;
import rating.Dialog;
import rating.RateTracker;
import timer.FragmentTimer;
import utils.AdRequestFactory;
import settings.PlaybackSettings;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Static so the static showExitAdIfReady can reach it. It is created only in onCreate when
     * isGoogle is false; otherwise it stays null and showExitAdIfReady does nothing.
     */
    public static InterstitialAd exitInterstitialAd;
    public ActionBarDrawerToggle drawerToggle;
    public FrameLayout adContainer;
    public DrawerLayout drawerLayout;

    public RelativeLayout volumeBar;
    /**
     * Written to the "selected_index" key in onSaveInstanceState and read back in onCreate to
     * check a menu item. In this class it is set only to 0, on a fresh start.
     */
    public static int selectedIndex;
    public NavigationView navigationView;
    public AdView bannerAd;

    public LinearLayout playerBar;
    public ImageView stationLogo;
    public TextView stationName;
    public ImageButton pauseButton, playButton;
    public View contentView;
    public NetworkChangeReceiver networkReceiver;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Because binding completes
     * asynchronously, code that checks it right after bindService sees the value left by an
     * earlier connection, or null.
     */
    public static RadioPlayerService service;
    /**
     * The three flags below are written by radioStateReceiver. onResume reads isPlaying to decide
     * whether to redraw the player bar or hide it.
     */
    public static boolean isPlaying;
    public static boolean isRadioActive;
    public static boolean isPaused;
    /**
     * When it is 2, bindStation fires a click on the pause button after drawing the bar.
     */
    public static int startAction;

    /**
     * Takes one of three paths. If the service is not bound, it starts and binds it and plays at
     * once only if a service reference is already held. With play false, it pauses a playing
     * stream, otherwise restarts and rebinds the service, then shows the pause button. With play
     * true, it pauses and restarts playback, shows the play button and may show the interstitial.
     */
    public void togglePlayback(boolean play) {
        if (!PlaybackSettings.serviceBound ) {
            Intent serviceIntent = new Intent(this, RadioPlayerService.class);
            startService(serviceIntent);
            // A true result only means the bind request was accepted. The service field is filled
            // later, in onServiceConnected.
            PlaybackSettings.serviceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            if (PlaybackSettings.serviceBound && service != null) {
                service.startPlayback();
            }
        } else {
            if (!play) {
                if (service != null && RadioPlayerService.getInstance().isPlaying()) {
                    service.pause();
                } else {
                    Intent serviceIntent = new Intent(this, RadioPlayerService.class);
                    startService(serviceIntent);
                    bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                }
                // When reached from onClick, the caller sets both buttons again right after this
                // returns, so the final visibility there comes from onClick.
                playerBar.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            } else {
                if (service != null && RadioPlayerService.getInstance().isPlaying()) {
                    service.pause();
                }
                if (service != null) {
                    service.startPlayback();
                }
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);

                // Extra one-time chance on the first play after the flag is set. The draw gives an
                // int from 1 to 50, and values above 30 (31..50) hit 20 of 50 cases, or 40%.
                if (PlaybackSettings.firstAdPending) {
                    int adVisibilityCheck = (int) (Math.random() * 50 + 1);
                    if (adVisibilityCheck > 30 && !MyApplication.isEmulator) {
                        showExitAdIfReady();
                    }
                    PlaybackSettings.firstAdPending = false;
                }

                // This second draw runs on every play, including the one just above. Values 43..50
                // give 8 of 50, or 16%. showExitAdIfReady still requires a loaded ad.
                int adVisibilityCheck = (int) (Math.random() * 50 + 1);
                if (adVisibilityCheck > 42 && !MyApplication.isEmulator) {
                    showExitAdIfReady();
                }
            }
        }
    }

    /**
     * Reads this.drawerLayout, so it must run after onCreate assigns it. syncState makes the
     * toolbar icon match the drawer's current open or closed state.
     */
    public void setupDrawerToggle(Toolbar toolbar) {
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Assumes getRadioForPlayback returns a radio and that pauseButton, playButton and playerBar
     * are already assigned in onCreate. The logo URL here is built from ApiConfig.serverUrl plus
     * "/upload/", while refreshNowPlaying loads radio_image as given.
     */
    public void bindStation(){
        Radio mostRecentRadio = RadioPlayerService.getRadioForPlayback();
        stationLogo = findViewById(R.id.main_bar_logo);
        stationName = findViewById(R.id.main_bar_station);

        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        Picasso.get().load(ApiConfig.serverUrl+"/upload/" + mostRecentRadio.radio_image).placeholder(R.mipmap.ic_launcher).into(stationLogo);
        stationName.setText(mostRecentRadio.radio_name);
        playerBar.setVisibility(View.VISIBLE);
        if (RadioPlayerService.getInstance().isPlaying()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
        // performClick runs onClick for main_pause, which pauses through togglePlayback(false)
        // when bound, or starts and binds the service otherwise.
        if(startAction == 2){
            pauseButton.performClick();
        }
    }

    /**
     * Triggered by a local "PlayPauseState" broadcast. It routes a pause click through onClick,
     * then hides the bar even when pauseButton is null.
     */
    public BroadcastReceiver playPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(pauseButton != null) {
                pauseButton.performClick();
            }
            playerBar.setVisibility(View.GONE);
        }
    };
    /**
     * Keeps PlaybackSettings.serviceBound and the static service in step with the actual
     * connection state.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast holds because this connection is only ever bound to RadioPlayerService.
            RadioPlayerService.LocalBinder b = (RadioPlayerService.LocalBinder) binder;
            service = b.getService();
            PlaybackSettings.serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PlaybackSettings.serviceBound = false;
            service = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        contentView = findViewById(android.R.id.content);

        AdRequestFactory.init(this);

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        RateThisApp.init(new RateThisApp.Config(9, 35));

        FacebookSdk.getApplicationContext();
        FirebaseApp.getApps(this);
        FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getResources().getString(R.string.analytics_item_id_1));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getResources().getString(R.string.analytics_item_name_1));

        // Logs one SELECT_CONTENT event with the item id and name from resources. The session
        // settings are in milliseconds: a 5000 ms minimum and a 1,000,000 ms timeout, which is
        // about 16.7 minutes.
        MyApplication.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        MyApplication.getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);

        MyApplication.getFirebaseAnalytics().setMinimumSessionDuration(5000);
        MyApplication.getFirebaseAnalytics().setSessionTimeoutDuration(1000000);

        PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        this.navigationView = findViewById(R.id.navigation_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        this.drawerLayout = findViewById(R.id.drawer_layout);

        volumeBar = findViewById(R.id.lyt_volumeBar);

        // Must come after setContentView, because it looks up ad_view_container.
        setupBannerAd();

        // The exit interstitial exists only in non-Google mode. Its listener requests a new ad
        // after each close or failed load, so a fresh one can be ready for the next
        // showExitAdIfReady. A failure triggers the next request immediately.
        if (!MyApplication.isGoogle) {
            exitInterstitialAd = new InterstitialAd(this);
            exitInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_unit_id));

            exitInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadExitAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    loadExitAd();
                }
            });
            loadExitAd();
        }

        // These lookups must come before the click-listener setup below and before any
        // togglePlayback or onClick call, which touch both buttons.
        pauseButton = findViewById(R.id.main_pause);
        playButton = findViewById(R.id.main_play);


        playerBar = findViewById(R.id.main_bar);

        // On recreation this re-checks the saved menu item, and the restored fragment stays. The
        // receiver registration, service bind and click listeners below run in both cases.
        if (savedInstanceState != null) {

            // getItem takes a position, so the saved value is a menu index, not an item id, and it
            // must be smaller than the menu size.
            MenuItem savedItem = this.navigationView.getMenu().getItem(savedInstanceState.getInt("selected_index"));
            savedItem.setChecked(true);

        } else {

            // On a fresh start, this shows FragmentRecent and hides the volume bar. A non-empty
            // "link" extra from the launching intent is then opened with ACTION_VIEW.
            selectedIndex = 0;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, new FragmentRecent(), "collapsing_toolbar");
            fragmentTransaction.commit();
            volumeBar.setVisibility(View.GONE);


            String link = getIntent().getStringExtra("link");
            if (link != null) {
                if (!link.equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                }
            }
        }

        // Registered once per instance and removed in onDestroy. It is separate from the
        // onResume/onPause receivers.
        LocalBroadcastManager.getInstance(this).registerReceiver(playPauseReceiver, new IntentFilter("PlayPauseState"));
        // The result of bindService is not stored here. serviceBound becomes true only once
        // onServiceConnected runs.
        if (!PlaybackSettings.serviceBound) {
            Intent serviceIntent = new Intent(this, RadioPlayerService.class);
            startService(serviceIntent);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        }

        // These are looked up again here so bindStation and refreshNowPlaying have targets even if
        // neither has run yet.
        stationLogo = findViewById(R.id.main_bar_logo);
        stationName = findViewById(R.id.main_bar_station);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (PlaybackSettings.serviceBound) {
            unbindService(serviceConnection);
            // Unbinding reports no disconnect, so the flag is cleared here for the next instance.
            PlaybackSettings.serviceBound = false;
        }
        // This pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playPauseReceiver);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        FragmentTransaction fragmentTransaction;
        switch (item.getItemId()) {
            case R.id.drawer_recent:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new FragmentRecent(), "collapsing_toolbar");
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            default:
                return false;
            case R.id.drawer_favorite:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new FragmentFavorite(), "collapsing_toolbar");
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.drawer_timer:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.fragment_container, new FragmentTimer(), "collapsing_toolbar");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            case R.id.drawer_more:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
                return true;
            case R.id.drawer_rate:
                String appId = this.getPackageName();
                try {
                    // The store app's market scheme is tried first. If no activity handles it, the
                    // same details page opens as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
                }
                return true;
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 3.0 gives 360 dp, and the int cast truncates fractions.
     */
    public final AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public void onPause(){
        super.onPause();
        unregisterReceiver(this.radioStateReceiver);
        unregisterReceiver(this.connectivityReceiver);
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        if (isPlaying) {
            refreshNowPlaying();
        } else {
            this.playerBar.setVisibility(View.GONE);
        }
        IntentFilter connFilter = new IntentFilter();
        connFilter.addAction("CONNECTIVITY_LOST");
        connFilter.addAction("CONNECTIVITY_DISPO");
        registerReceiver(this.connectivityReceiver, connFilter);

        networkReceiver = new NetworkChangeReceiver();
        // This is the platform's connectivity-change broadcast action.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        IntentFilter radioStateFilter = new IntentFilter();
        radioStateFilter.addAction("PLAYING_RADIO");
        radioStateFilter.addAction("STOPPED_RADIO");
        radioStateFilter.addAction("PAUSED_RADIO");
        radioStateFilter.addAction("BUFFERING_RADIO");
        radioStateFilter.addAction("ERROR_RADIO");
        registerReceiver(this.radioStateReceiver, radioStateFilter);

        super.onResume();
    }

    /**
     * Shows the ad only when it exists, has loaded and the app is in non-Google mode, and the
     * whole process is at least STARTED, so nothing is shown while the app is in the background.
     */
    public static void showExitAdIfReady() {
        if (exitInterstitialAd != null && exitInterstitialAd.isLoaded() &&
                !MyApplication.isGoogle && ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            exitInterstitialAd.show();
        }
    }

    /**
     * Only CONNECTIVITY_LOST has an effect, a short toast. CONNECTIVITY_DISPO and any other action
     * are ignored.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "CONNECTIVITY_LOST":
                    Toast.makeText(context, "Internet connection lost", Toast.LENGTH_SHORT).show();
                    break;
                case "CONNECTIVITY_DISPO":
                    break;
                default:
            }
        }
    };
    public BroadcastReceiver radioStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            if (actionName == null)
                return;
            // Character.MAX_VALUE marks an unknown action. The default case then
            // returns without refreshing the bar.
            char c = Character.MAX_VALUE;
            switch (actionName) {
                case "STOPPED_RADIO":
                    c = 0;
                    break;
                case "BUFFERING_RADIO":
                    c = 1;
                    break;
                case "PLAYING_RADIO":
                    c = 2;
                    break;
                case "ERROR_RADIO":
                    c = 3;
                    break;
                case "PAUSED_RADIO":
                    c = 4;
                    break;
                default:
                    break;
            }
            // Example: "PAUSED_RADIO" maps to 4, which clears isPlaying, sets isPaused and leaves
            // isRadioActive unchanged. "STOPPED_RADIO" maps to 0, which clears all three flags.
            switch (c) {
                case 0:
                    isPlaying = false;
                    isRadioActive = false;
                    isPaused = false;
                    break;
                case 2:
                    isRadioActive = true;
                    isPlaying = true;
                    isPaused = false;
                    break;
                case 4:
                    isPlaying = false;
                    isPaused = true;
                    break;
                case 1:
                case 3:
                    // Buffering and errors only refresh the player bar
                    break;
                default:
                    return;
            }
            // Reached for codes 0 to 4. The bar is redrawn from the service's own playing state,
            // not from the flags set above.
            refreshNowPlaying();
        }
    };

    /**
     * Quit finishes the activity and stops the radio service. Minimize sends the user to the home
     * screen and leaves both running. Cancel just dismisses.
     */
    public void showExitDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle(R.string.app_name);
                builder.setMessage(getResources().getString(R.string.message));
                builder.setPositiveButton(getResources().getString(R.string.quit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                        // finish does not end the activity at once, so MainActivity.this is still
                        // a usable context for stopService.
                        stopService(new Intent(MainActivity.this, RadioPlayerService.class));
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.minimize), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.goToHome();
                    }
                });
                builder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }

    @Override
    public void onBackPressed() {
        if (!MyApplication.isGoogle) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                showExitDialog();
            }
        } else {
            goToHome();
        }
    }

    @Override
    public void onStart() {
        // Two separate rating prompts run on each start: the RateThisApp check, then RateTracker,
        // which records the launch before deciding. The RateTracker dialog uses the framework
        // fragment manager, not the support one.
        super.onStart();
            RateThisApp.onStart(this);
            RateThisApp.showRateDialogIfNeeded(this);

        RateTracker.recordLaunch(this);
        if (RateTracker.shouldShowDialog(this, 5, 30)) {
            Dialog.Builder dialogBuilder = new Dialog.Builder(getPackageName(), getString(R.string.app_name));
            dialogBuilder.setEmail("feedback@mail.example");
            dialogBuilder.build().show(getFragmentManager(), "plain-dialog");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The unbind is wrapped because it throws IllegalArgumentException when this connection is not
     * actually registered. serviceBound is cleared and the service stopped in every case, so the
     * next play goes through the start-and-bind path.
     */
    public void stopPlayback() {
        if (PlaybackSettings.serviceBound  ) {
            if (serviceConnection != null) {
                try {
                    unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        PlaybackSettings.serviceBound = false;
        stopService(new Intent(this, RadioPlayerService.class));
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is the key that onCreate reads when the activity is recreated.
        outState.putInt("selected_index", selectedIndex);
    }

    /**
     * The banner's container is hidden when the load fails and shown when it succeeds. getAdSize
     * needs the window's display, so this runs from onCreate after the layout is set.
     */
    public void setupBannerAd() {
        adContainer = findViewById(R.id.ad_view_container);

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.admob_banner_unit_id));
        adContainer.addView(bannerAd);

        AdSize adSize = getAdSize();
        bannerAd.setAdSize(adSize);

        bannerAd.loadAd(AdRequestFactory.buildAdRequest(this));

        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adContainer.setVisibility(View.GONE);
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLoaded() {
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Mirrors the creation check in onCreate. It relies on exitInterstitialAd having been created
     * whenever isGoogle is false.
     */
    public final void loadExitAd() {
        if (!MyApplication.isGoogle) {
            exitInterstitialAd.loadAd(AdRequestFactory.buildAdRequest(this));
        }
    }

    @Override
    public void onClick(View v) {
        Intent serviceIntent;
        switch (v.getId()) {
            case R.id.main_play:
                if (PlaybackSettings.serviceBound ) {
                    togglePlayback(true);
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else {
                    serviceIntent = new Intent(this, RadioPlayerService.class);
                    startService(serviceIntent);
                    PlaybackSettings.serviceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                    if (PlaybackSettings.serviceBound && service != null) {
                        service.startPlayback();
                    }
                }
                break;
            case R.id.main_pause:
                if (PlaybackSettings.serviceBound ) {
                    togglePlayback(false);
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    serviceIntent = new Intent(this, RadioPlayerService.class);
                    startService(serviceIntent);
                    PlaybackSettings.serviceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                    if (PlaybackSettings.serviceBound && service != null) {
                        service.pause();
                    }
                }
                break;
        }
    }

    /**
     * Opens the launcher's home screen in a new task. This activity is not finished, and the radio
     * service keeps running.
     */
    public void goToHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Unlike bindStation, it loads radio_image as a full URL and falls back to the launcher icon
     * on error. It assumes getRadioForPlayback returns a radio and that the bar views are
     * assigned.
     */
    public void refreshNowPlaying() {
        Radio radio = RadioPlayerService.getRadioForPlayback();
        Picasso.get().load(radio.radio_image).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(stationLogo);
        stationName.setText(radio.radio_name);
        playerBar.setVisibility(View.VISIBLE);
        if (RadioPlayerService.getInstance().isPlaying()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            return;
        }
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

}
