/*
 * Drives MainActivity through its drawer, Back handling, exit dialog, external links and
 * recreation. start brings up the player service before building the activity, so the activity's
 * bind gets the service's binder. select fires a drawer item and returns the fragment now in
 * fragment_container. exitDialog presses Back, checks a button label, clicks it and idles. next
 * pops one started intent each time it is called, so every call consumes one.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.Gravity.START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.activities.MyApplication;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fragments.FragmentFavorite;
import fragments.FragmentRecent;
import timer.FragmentTimer;

public class MainActivityTest extends AppTestBase {

    private MainActivity start(Intent intent) {
        startPlayerService();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    private Object select(MainActivity main, int id) {
        // The listener is called directly instead of tapping the drawer, and idling lets the
        // fragment transaction commit.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(id));
        idle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private AlertDialog exitDialog(MainActivity main, int button, String text) {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // getLatestDialog could return an older dialog, so checking isShowing proves that Back
        // opened one.
        assertTrue(dialog.isShowing());
        assertEquals(text, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        idle(100);
        return dialog;
    }

    // MainActivity: drawer items show their fragments; Back closes the drawer, pops the timer, then Quit ends.
    @Test
    public void drawerAndBack() {
        MainActivity main = start(null);
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(select(main, R.id.drawer_favorite) instanceof FragmentFavorite);
        // Only the timer is put on the back stack, which is why one entry is expected below.
        assertTrue(select(main, R.id.drawer_timer) instanceof FragmentTimer);

        main.drawerLayout.openDrawer(START, false);
        // With the drawer open, Back only closes the drawer and leaves the back stack alone.
        main.onBackPressed();
        idle(500);
        // computeScroll is called by hand to move the drawer's closing scroll along before
        // isDrawerOpen is checked.
        main.drawerLayout.computeScroll();
        idle(100);
        assertFalse(main.drawerLayout.isDrawerOpen(START));
        assertEquals(1, fm.getBackStackEntryCount());
        // The second Back pops the timer, so the favourites fragment shows again.
        main.onBackPressed();
        idle(100);
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentById(R.id.fragment_container) instanceof FragmentFavorite);
        assertTrue(select(main, R.id.drawer_recent) instanceof FragmentRecent);

        exitDialog(main, BUTTON_POSITIVE, "Quit");
        assertTrue(main.isFinishing());
        // Quit also stops RadioPlayerService, as the recorded stopService shows.
        assertEquals(RadioPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // MainActivity: Cancel and Minimize keep the activity; with isGoogle Back goes home without a dialog.
    @Test
    public void exitDialogOtherChoicesAndGoogleInstall() {
        MainActivity main = start(null);
        // Cancel dismisses the dialog and starts nothing.
        assertFalse(exitDialog(main, BUTTON_NEUTRAL, "Cancel").isShowing());
        assertNull(next(main));

        // Minimize starts the home screen but neither finishes the activity nor stops the service.
        exitDialog(main, BUTTON_NEGATIVE, "Minimize");
        assertTrue(next(main).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        MyApplication.isGoogle = true;
        main.drawerLayout.openDrawer(START, false);
        // Clearing old dialogs makes getLatestDialog return null unless this Back opens a new one.
        ShadowDialog.reset();
        // With isGoogle set, Back goes home even with the drawer open.
        main.onBackPressed();
        assertTrue(next(main).hasCategory(Intent.CATEGORY_HOME));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // MainActivity: the "link" extra opens its URL; Rate opens the store, or the web page without one.
    @Test
    public void linkExtraAndRate() {
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("link", "https://news.example/a"));
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.example/a", view.getDataString());

        String id = "details?id=" + app.getPackageName();
        select(main, R.id.drawer_rate);
        assertEquals("market://" + id, next(main).getDataString());

        String web = "http://play.google.com/store/apps/" + id;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Only the web URL resolves; with checkActivities(true), starting the market intent fails
        // and the code falls back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        select(main, R.id.drawer_rate);
        assertEquals(web, next(main).getDataString());
    }

    // MainActivity: a recreated screen binds again and its player bar works; the old one is let go.
    @Test
    public void recreationBindsAgainAndLetsGoOfOld() throws Exception {
        startPlayerService();
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        // The service field is set by the bind callback, so this waits for the connection before
        // recreating.
        assertTrue(await(() -> MainActivity.service != null));
        MainActivity main = controller.recreate().get();
        // The recreated activity wires its play button again.
        assertTrue(main.playButton.hasOnClickListeners());
        RadioPlayerService.launch(main, playableStation("2", "Dos"), 1);
        main.refreshNowPlaying();
        assertEquals("Dos", main.stationName.getText().toString());
        // The new activity holds its own connection, which is bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(main.serviceConnection));

        old.playerBar.setVisibility(View.VISIBLE);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PlayPauseState"));
        // The old, recreated-away activity no longer reacts to PlayPauseState, so its bar stays as
        // set.
        assertEquals(View.VISIBLE, old.playerBar.getVisibility());
        controller.pause().stop().destroy();
        // Destroying the current activity unbinds the connection it bound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.serviceConnection));
    }
}
