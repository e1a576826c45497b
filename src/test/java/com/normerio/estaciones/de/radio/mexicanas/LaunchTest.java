/*
 * Checks that ActivitySplash always ends by starting MainActivity. The test advances the main
 * looper's clock with idle and pops the next started intent from the shadow activity. Three
 * splashes run in turn, with the static install flags switched between them and checked against
 * timing windows.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.normerio.estaciones.de.radio.mexicanas.activities.ActivitySplash;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.activities.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    // The splash ends in MainActivity straight away for Facebook installs, and through the
    // interstitial's failure or timeout for Google installs.
    @Test
    public void splashEndsInMainActivity() {
        MyApplication.isFacebook = true;
        ActivitySplash direct = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The direct hand-off falls between 2700 ms and 2900 ms: nothing has started at 2.7 s, and
        // MainActivity has by 2.9 s.
        idle(2700);
        assertNull(shadowOf(direct).getNextStartedActivity());
        idle(200);
        assertMainActivity(shadowOf(direct).getNextStartedActivity());
        // No interstitial is ever created on this path.
        assertNull(direct.interstitialAd);

        MyApplication.isFacebook = false;
        MyApplication.isGoogle = true;
        ActivitySplash withAd = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        idle(2900);
        assertNotNull("an interstitial is requested", withAd.interstitialAd);
        // No ad loads in the test, so these 15 s reach the failure or timeout path.
        idle(15000);
        assertMainActivity(shadowOf(withAd).getNextStartedActivity());
        assertTrue(withAd.isFinishing());
        // The progress bar is no longer visible once the splash hands off.
        assertNotEquals(View.VISIBLE, withAd.findViewById(R.id.progressBar1).getVisibility());

        // An ad that loads while the app is in the background is not shown; the timeout still
        // ends the splash
        var background = Robolectric.buildActivity(ActivitySplash.class).setup();
        idle(2900);
        // Pausing and stopping the activity puts it in the background before the ad arrives.
        background.pause().stop();
        idle(1000);
        // onAdLoaded is called directly on the ad's own listener to simulate a load that finishes
        // late.
        background.get().interstitialAd.getAdListener().onAdLoaded();
        idle(1000);
        // One second after the load, nothing has started, so the ad was not shown and MainActivity
        // was not opened early.
        assertNull(shadowOf(background.get()).getNextStartedActivity());
        idle(15000);
        assertMainActivity(shadowOf(background.get()).getNextStartedActivity());
    }

    static void assertMainActivity(Intent intent) {
        assertNotNull("MainActivity is started", intent);
        // Compares the target by class name, which the shadow records as the intent's component.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
