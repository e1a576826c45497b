/*
 * Checks the rating prompt built on RateTracker and the "rate_tracker" preferences, which
 * ranBefore seeds with a first-launch time and a launch count. shouldShowDialog must require both
 * the day threshold and the launch threshold, and must return false once setAnswered has been
 * called. MainActivity shows the prompt on start, and the positive button opens this package's
 * store page. After that answer, even stored values far past both thresholds produce no dialog.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import rating.Dialog;
import rating.RateTracker;

public class RateTest extends AppTestBase {
    private static final long DAY = 86400000L;

    /**
     * Backdates first_launch_time by the given milliseconds and writes the launch count
     * synchronously with commit.
     */
    private void ranBefore(long daysAgoMs, int launches) {
        app.getSharedPreferences("rate_tracker", Context.MODE_PRIVATE).edit()
                .putLong("first_launch_time", System.currentTimeMillis() - daysAgoMs)
                .putInt("launch_count", launches).commit();
    }

    // Rate prompts: shown only once both whole days and launches are reached, never after an answer.
    @Test
    public void trackerNeedsDaysAndLaunchesUntilAnswered() {
        // One minute past 5 days, but 29 launches is one short of 30.
        ranBefore(5 * DAY + 60000, 29);
        assertFalse(RateTracker.shouldShowDialog(app, 5, 30));
        // 30 launches, but one minute short of 5 days.
        ranBefore(5 * DAY - 60000, 30);
        assertFalse(RateTracker.shouldShowDialog(app, 5, 30));
        ranBefore(5 * DAY + 60000, 30);
        assertTrue(RateTracker.shouldShowDialog(app, 5, 30));
        RateTracker.setAnswered(app);
        assertFalse(RateTracker.shouldShowDialog(app, 5, 30));
    }

    // Rate prompts: MainActivity.onStart shows the rate dialog at 5 days and 30 launches; Rate opens the store.
    @Test
    public void mainShowsDialogAndRateOpensStore() {
        // Only 29 launches are stored, yet the dialog is expected below, so this activity start
        // must bring the count to the 30 required.
        ranBefore(5 * DAY + 60000, 29);
        startPlayerService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // The prompt lives in a fragment tagged "plain-dialog" in the framework FragmentManager.
        AlertDialog dialog = (AlertDialog) ((Dialog) main.getFragmentManager().findFragmentByTag("plain-dialog")).getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        // Far beyond both thresholds, yet no dialog appears because the prompt was already
        // answered.
        ranBefore(30 * DAY, 100);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        assertNull(again.getFragmentManager().findFragmentByTag("plain-dialog"));
    }
}
