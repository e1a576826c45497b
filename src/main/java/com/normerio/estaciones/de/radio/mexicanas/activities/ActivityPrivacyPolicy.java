/*
 * Shows the privacy policy text from the server's settings inside a WebView, with a progress bar
 * while waiting and a retry layout on failure. onCreate binds the views and calls scheduleLoad,
 * which waits one second and then calls loadPrivacyPolicy to enqueue the settings request. The
 * callback either renders the HTML, or hides the progress bar and shows the failed layout. The
 * retry button restores the waiting state and goes through scheduleLoad again, so every attempt
 * follows the same delayed path.
 */
package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.models.Settings;

import api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityPrivacyPolicy extends AppCompatActivity {

    /**
     * The four views are found in onCreate before the first load is scheduled, and the callbacks
     * use them without null checks.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public View failedLayout;
    public Button retryButton;

    /**
     * The Handler is created on the calling thread, which is the main thread for both onCreate and
     * the retry click, so the load runs there after 1000 ms.
     */
    public void scheduleLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPrivacyPolicy();
            }
        }, 1000);
    }

    public void loadPrivacyPolicy() {
        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure back on the main thread, which is why the callbacks can touch
        // views directly.
        Call<Settings> call = RetrofitClient.createApi().getSettings();

        call.enqueue(new Callback<Settings>() {
            @Override
            public void onResponse(Call<Settings> call, Response<Settings> response) {
                Settings settings = response.body();
                // A non-success status has no body and is shown as a failed load.
                if (settings == null) {
                    // Calling onFailure directly reuses the failed-layout path; the null Throwable
                    // is never read there.
                    onFailure(call, null);
                    return;
                }
                String privacyPolicy = settings.getPrivacy_policy();
                // Any exception during WebView setup is only printed, which leaves the progress
                // bar visible and the failed layout hidden.
                try {

                    webView.setBackgroundColor(Color.parseColor("#ffffff"));
                    webView.setFocusableInTouchMode(false);
                    webView.setFocusable(false);
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // KITKAT is API 19: devices at or above it draw the WebView on a hardware
                    // layer, older ones on a software layer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    else
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    webView.getSettings().setDefaultFontSize(getResources().getInteger(R.integer.font_size));
                    // The policy string goes into the body unescaped, so its markup is rendered;
                    // the style only sets the default text colour.
                    String summary = "<html><head><style type=\"text/css\">body{color: #525252;}</style></head><body>" + privacyPolicy + "</body></html>";
                    webView.loadData(summary, "text/html; charset=UTF-8", "utf-8");
                    // Both state views are hidden only after loadData has returned without
                    // throwing.
                    progressBar.setVisibility(View.GONE);
                    failedLayout.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Settings> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                failedLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The up arrow enabled here is handled in onOptionsItemSelected as a Back press.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.privacy_policy);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setupToolbar();

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        retryButton = findViewById(R.id.failed_retry);
        failedLayout = findViewById(R.id.lyt_failed);

        scheduleLoad();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the screen back into its initial waiting state before the delayed
                // load runs again.
                failedLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                scheduleLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow arrives as android.R.id.home and acts as Back; every other
            // item goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
