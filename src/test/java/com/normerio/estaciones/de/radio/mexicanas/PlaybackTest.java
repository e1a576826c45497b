/*
 * Runs one end-to-end playback path through MainActivity. A station saved with FavoriteStore
 * appears as the only row in the favorites fragment, and clicking it starts RadioPlayerService and
 * shows the main bar with the station's name. A local "PlayPauseState" broadcast then pauses
 * playback and hides the bar. The favorite is stored and the player service started before the
 * activity is built.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import fragments.FragmentFavorite;
import utils.FavoriteStore;

public class PlaybackTest extends AppTestBase {

    // Playback from MainActivity: favourite row -> plays, bar shows; PlayPauseState pauses and hides the bar.
    @Test
    public void favouriteRowPlaysAndPlayPauseStatePauses() throws Exception {
        new FavoriteStore(app).addFavorite(playableStation("7", "Radio Siete"));
        startPlayerService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the favorites screen the way the drawer would.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.drawer_favorite));
        // Waits both for the fragment swap and for the RecyclerView to lay out exactly one row.
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentFavorite
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() == 1));
        View row = ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("Radio Siete", ((TextView) row.findViewById(R.id.radio_name)).getText().toString());

        row.performClick();
        // A click from the favorites list records category 1 on the service.
        assertEquals(1, RadioPlayerService.getCategory());
        View bar = main.findViewById(R.id.main_bar);
        assertTrue(await(() -> RadioPlayerService.getInstance().isPlaying() && bar.getVisibility() == View.VISIBLE));
        assertEquals("Radio Siete", ((TextView) main.findViewById(R.id.main_bar_station)).getText().toString());

        // sendBroadcastSync delivers on this thread, so the pause and the hidden bar can be
        // asserted right after without idling.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("PlayPauseState"));
        assertFalse(RadioPlayerService.getInstance().isPlaying());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
