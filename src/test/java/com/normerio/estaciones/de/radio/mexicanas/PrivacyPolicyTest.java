/*
 * Exercises ActivityPrivacyPolicy's fetch-and-render cycle by pointing the static
 * ApiConfig.baseUrl at different targets between retries. An unreachable base URL and a missing
 * path both leave the failed layout visible, the progress bar hidden and nothing loaded into the
 * WebView. The test server's root then yields the policy wrapped in a styled HTML page.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.normerio.estaciones.de.radio.mexicanas.activities.ActivityPrivacyPolicy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import config.ApiConfig;

public class PrivacyPolicyTest extends AppTestBase {

    // ActivityPrivacyPolicy: a failed fetch shows the failed layout; retry loads the policy HTML
    @Test
    public void failsThenRetryLoadsPolicy() throws Exception {
        // Set before the activity is built, because creating it starts the first fetch, which the
        // assertions below expect to fail.
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
        ActivityPrivacyPolicy a = Robolectric.buildActivity(ActivityPrivacyPolicy.class).setup().get();
        ShadowWebView web = shadowOf(a.webView);
        assertTrue(await(() -> a.failedLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertNull(web.getLastLoadData());

        // a non-success status fails the same way
        ApiConfig.baseUrl = server.baseUrl() + "missing/";
        a.retryButton.performClick();
        idle(1000);
        assertTrue(await(() -> a.failedLayout.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.progressBar.getVisibility());

        ApiConfig.baseUrl = server.baseUrl();
        a.retryButton.performClick();
        // Retry first switches the screen to loading: the failed layout is hidden and progress is
        // shown.
        assertEquals(View.GONE, a.failedLayout.getVisibility());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        idle(900);
        // After 900 ms of idling nothing has been loaded yet, so the HTML arrives only later than
        // that.
        assertNull(web.getLastLoadData());
        assertTrue(await(() -> web.getLastLoadData() != null));
        String html = web.getLastLoadData().data;
        assertTrue(html, html.startsWith("<html><head><style") && html.endsWith("</body></html>"));
        assertTrue(html, html.contains("<body><h2>Política de privacidad</h2><p>Esta aplicación reproduce"));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.GONE, a.failedLayout.getVisibility());
    }
}
