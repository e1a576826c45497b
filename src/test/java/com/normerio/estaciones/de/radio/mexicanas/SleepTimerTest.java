/*
 * Tests the sleep timer through MainActivity and SleepTimerBroadCastReceiver, reading the
 * PrefManager keys SET and AT. play binds MainActivity to a running player service and starts a
 * station, because the timer's visible effect is a pause. Setting 15 minutes on the timer screen
 * must schedule one broadcast alarm about that far ahead and store its trigger time under AT.
 * Cancelling or firing the alarm must clear both prefs. Calling the receiver with an intent that
 * has no action pauses playback but leaves the prefs as they were.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;
import com.normerio.estaciones.de.radio.mexicanas.services.SleepTimerBroadCastReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import util.PrefManager;

public class SleepTimerTest extends AppTestBase {
    private static final String SET = "isSleepTimeIsSet", AT = "timerWillWakeUpAfterThisTime";
    /**
     * Reads the same preference store the app writes.
     */
    private final PrefManager prefs = new PrefManager(app);

    private MainActivity play() throws Exception {
        startPlayerService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity holds the service before playback is toggled.
        assertTrue(await(() -> MainActivity.service != null));
        RadioPlayerService.launch(main, playableStation("3", "Radio Tres"), 1);
        main.togglePlayback(true);
        assertTrue(await(() -> RadioPlayerService.getInstance().isPlaying()));
        return main;
    }

    private void assertCleared() {
        // Cleared means stored as false and 0, not removed. A missing key would return the
        // defaults true and -1, and both checks would fail.
        assertFalse(prefs.getBoolean(SET, true));
        assertEquals(0, prefs.getLong(AT, -1));
    }

    // Sleep timer: set schedules the alarm and prefs, cancel clears them, the fired alarm pauses the station.
    @Test
    public void setCancelAndFire() throws Exception {
        MainActivity main = play();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.drawer_timer));
        idle(100);
        ((NumberPicker) main.findViewById(R.id.timer_minutes)).setValue(15);
        main.findViewById(R.id.timer_set).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger time must be 15 minutes (900000 ms) from now, within 5 seconds.
        assertEquals(15 * 60000L, alarm.triggerAtTime - System.currentTimeMillis(), 5000);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("alarmForShutDown", sent.getAction());
        assertEquals(SleepTimerBroadCastReceiver.class.getName(), sent.getComponent().getClassName());
        assertTrue(prefs.getBoolean(SET, false));
        // The stored wake-up time equals the alarm's trigger time exactly.
        assertEquals(alarm.triggerAtTime, prefs.getLong(AT, 0));

        main.findViewById(R.id.timer_cancel).performClick();
        idle(100);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertCleared();

        main.findViewById(R.id.timer_set).performClick();
        // Lists RadioPlayerService among the running services in the shadow ActivityManager before
        // the alarm fires.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RadioPlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        // Fires the alarm that was just set. Playback must stop and both prefs must be cleared.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertTrue(await(() -> !RadioPlayerService.getInstance().isPlaying()));
        assertCleared();
    }

    // Sleep timer: an intent without action lands in the catch, pauses the station and keeps the prefs.
    @Test
    public void nullActionPausesAndKeepsPrefs() throws Exception {
        new SleepTimerBroadCastReceiver().onReceive(app, new Intent()); // no player service yet: nothing to pause
        MainActivity main = play();
        prefs.putBoolean(SET, true);
        // Arbitrary values, used to show that the receiver leaves them untouched.
        prefs.putLong(AT, 42L);
        new SleepTimerBroadCastReceiver().onReceive(main, new Intent());
        assertTrue(await(() -> !RadioPlayerService.getInstance().isPlaying()));
        assertTrue(prefs.getBoolean(SET, false));
        assertEquals(42L, prefs.getLong(AT, 0));
    }
}
