/*
 * Drives RadioPlayerService against Robolectric's ShadowMediaPlayer, with a fresh service started
 * before each test. play keeps the shadow of the next MediaPlayer the service creates, launches
 * the station and waits until it reaches STARTED. button sends the notification receiver the
 * action a notification button would carry, and call changes the shadow telephony call state. The
 * tests follow the last app-wide broadcast action, the foreground notification's text, the Wi-Fi
 * lock and the main bar of the screen that launched playback.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.*;

import com.normerio.estaciones.de.radio.mexicanas.activities.*;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class RadioPlayerServiceTest extends AppTestBase {
    /**
     * Set from the create listener, which may run off the test thread, so it is volatile for await
     * to see the new shadow.
     */
    private volatile ShadowMediaPlayer player;
    private RadioPlayerService service;

    @Before
    public void startService() {
        service = startPlayerService();
    }

    private void play(Context screen, Radio station, int category) throws Exception {
        // Registered again on every call, so player always refers to the newest MediaPlayer.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        RadioPlayerService.launch(screen, station, category);
        service.startPlayback();
        assertTrue(await(() -> player != null && player.getState() == State.STARTED));
        // Lets the broadcasts and UI updates triggered by starting playback settle.
        idle(100);
    }

    private void playerError() {
        // Raises an error with the given codes on the current player. The service must then report
        // that it is not playing.
        player.invokeErrorListener(1, -1004);
        idle(100);
        assertFalse(service.isPlaying());
    }

    private String lastBroadcast() {
        var sent = shadowOf(app).getBroadcastIntents();
        // Action of the most recent broadcast sent through the application. It throws
        // IndexOutOfBoundsException if nothing was sent.
        return sent.get(sent.size() - 1).getAction();
    }

    // What the buttons' PendingIntents carry (Robolectric keeps the one Intent the service mutates).
    private void button(String action) {
        app.sendBroadcast(new Intent(app, RadioPlayerService.NotificationRadioReceiver.class).setAction(action));
        idle(100);
    }

    private String text(RemoteViews views, int id) {
        // Inflates the RemoteViews into a throwaway parent to read the text shown in the given
        // view.
        return ((TextView) views.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private void call(int state) {
        shadowOf(service.telephonyManager).setCallState(state);
        idle(100);
    }

    // RadioPlayerService: plays in the foreground; the notification's buttons pause, play and stop.
    @Test
    public void playsInForegroundAndNotificationButtonsControlIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The name is given with an HTML entity, and both notification layouts show it decoded and
        // in lower case, as asserted below.
        play(main, playableStation("1", "Radio &amp; Uno"), 1);
        assertEquals("PLAYING_RADIO", lastBroadcast());
        // The service must run in the foreground with notification id 1.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        var n = shadowOf(service).getLastForegroundNotification();
        assertEquals("radio & uno", text(n.contentView, R.id.tv_small_notification_station_name));
        assertEquals("radio & uno", text(n.bigContentView, R.id.tv_station_name));

        button("Pause");
        assertEquals(State.PAUSED, player.getState());
        assertEquals("PAUSED_RADIO", lastBroadcast());
        button("Playing");
        assertEquals(State.STARTED, player.getState());
        assertEquals("PLAYING_RADIO", lastBroadcast());
        button("Stop");
        assertEquals("STOPPED_RADIO", lastBroadcast());
        assertEquals(State.END, player.getState());
        // Stop ends the player and asks for the foreground notification to be removed.
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        // After stop, MainActivity's play button is shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_play).getVisibility());

        // A stopped station plays again; the next station lets go of the first one's Wi-Fi lock.
        play(main, playableStation("1", "Uno"), 1);
        // Kept so the test can check that switching station releases this lock.
        WifiManager.WifiLock first = service.wifiLock;
        RadioPlayerService.launch(main, playableStation("4", "Cuatro"), 1);
        service.startPlayback();
        // The next station takes a new lock that is held, while the first lock is released.
        assertTrue(await(() -> service.wifiLock != first && service.wifiLock.isHeld()));
        assertFalse(first.isHeld());
        // Stop on a paused station, and the service's end while playing, release player and lock.
        button("Pause");
        button("Stop");
        assertEquals(State.END, player.getState());
        assertFalse(service.wifiLock.isHeld());
        play(main, playableStation("5", "Cinco"), 1);
        // onDestroy is called directly while the station is playing.
        service.onDestroy();
        assertEquals(State.END, player.getState());
        assertFalse(service.wifiLock.isHeld());
    }

    // RadioPlayerService: a call pauses and its end resumes, but never a station the user paused or stopped.
    @Test
    public void callPausesAndResumesOnlyWhatItPaused() throws Exception {
        play(Robolectric.buildActivity(MainActivity.class).setup().get(), playableStation("2", "Dos"), 1);
        // A ringing call pauses the player, and returning to idle resumes it.
        call(CALL_STATE_RINGING);
        assertEquals(State.PAUSED, player.getState());
        call(CALL_STATE_IDLE);
        assertEquals(State.STARTED, player.getState());

        // The user pauses before the call, so the call's end must not resume playback.
        service.pause();
        call(CALL_STATE_RINGING);
        call(CALL_STATE_IDLE);
        assertEquals(State.PAUSED, player.getState());

        service.play();
        call(CALL_STATE_RINGING);
        // Stopping during a call leaves the player ended after the call is over.
        button("Stop");
        call(CALL_STATE_IDLE);
        assertEquals(State.END, player.getState());
    }

    // RadioPlayerService: a player error pauses and reaches the screen that launched the station.
    @Test
    public void playerErrorReachesLaunchingScreen() throws Exception {
        // MainActivity is created and then paused, so the details screen is the one in front.
        var mainCtl = Robolectric.buildActivity(MainActivity.class).setup().pause();
        Intent open = new Intent(app, ActivityCategoryDetails.class).putExtra("key.EXTRA_OBJC", new Radio("2", "Música", "", "", ""));
        var details = Robolectric.buildActivity(ActivityCategoryDetails.class, open).setup().get();

        play(details, playableStation("19", "Norte FM"), 2);
        playerError();
        // The error reaches the details screen: its bar stays visible and a toast explains the
        // failure.
        assertEquals(View.VISIBLE, details.findViewById(R.id.main_bar).getVisibility());
        assertEquals("Error in Player url Make sure url is working properly...", ShadowToast.getTextOfLatestToast());

        MainActivity main = mainCtl.get();
        // The paused MainActivity's bar stays hidden while the details screen owns playback.
        assertEquals(View.GONE, main.findViewById(R.id.main_bar).getVisibility());
        play(main, playableStation("3", "Tres"), 1);
        playerError();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_bar).getVisibility());
        assertEquals("Tres", ((TextView) main.findViewById(R.id.main_bar_station)).getText().toString());
    }
}
