/*
 * Drives ActivityCategoryDetails against the stubs server. open builds the activity from an intent
 * carrying a Radio under key.EXTRA_OBJC, whose id picks the category and whose name becomes the
 * toolbar title. The loading, layout and playback the tests check complete asynchronously, so the
 * tests wait with await before checking. longPressFavourite opens a row's popup and clicks its
 * favourite item. shown reads the names of the rows currently laid out.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.activities.ActivityCategoryDetails;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import config.ApiConfig;
import utils.FavoriteStore;

public class CategoryDetailsTest extends AppTestBase {

    // ActivityCategoryDetails: list with its blank row, search filter, favourite popup, tap to play
    @Test
    public void listsFiltersFavouritesAndPlays() throws Exception {
        // MainActivity, which opens this screen, has bound the player service by then
        MainActivity.service = startPlayerService();
        // Only the side effect is needed: the shadow media player learns station 5's stream, so
        // tapping that station below can start playback.
        playableStation("5", "");
        ActivityCategoryDetails a = open("1");
        RecyclerView rv = a.recyclerView;
        // The count includes the blank row checked below, which sits at index 16, between the
        // stations with ids 16 and 17.
        assertTrue(await(() -> a.adapter.getItemCount() == 19));
        assertEquals("Noticias", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        Radio blank = a.adapter.items.get(16);
        // Concatenating id and name checks that both are empty in one assertion.
        assertEquals("", blank.radio_id + blank.radio_name);
        assertEquals("16", a.adapter.items.get(15).radio_id);
        assertEquals("17", a.adapter.items.get(17).radio_id);
        // Rows are laid out after the adapter fills, so this waits until several children exist
        // and the first shows the first station.
        assertTrue(await(() -> shown(rv).size() > 4 && shown(rv).get(0).equals("Noticias 98.5 FM")));

        FavoriteStore store = new FavoriteStore(app);
        // Station 5 is not stored yet, so the popup offers the set option; clicking it stores the
        // station with its full name.
        assertEquals(a.getString(R.string.option_set_favorite), longPressFavourite(rv, 4));
        assertEquals("Radio Centinela 1110 AM", store.findFavorites("5").get(0).radio_name);
        // The second press offers the unset option, and clicking it leaves the store empty.
        assertEquals(a.getString(R.string.option_unset_favorite), longPressFavourite(rv, 4));
        assertTrue(store.getFavorites().isEmpty());

        // A tap plays the station in the service that MainActivity.service was given above.
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(2, RadioPlayerService.getCategory());
        TextView bar = a.findViewById(R.id.main_bar_station);
        // The bar text changes only once the service's state reaches the activity, so this waits
        // for it.
        assertTrue(await(() -> bar.getText().toString().equals("Radio Centinela 1110 AM")));
        assertTrue(RadioPlayerService.getInstance().isPlaying());
        assertTrue("MainActivity shows the bar on return", MainActivity.isPlaying);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_pause).getVisibility());

        // Calling onCreateOptionsMenu by hand with the toolbar's menu makes the search item and
        // its SearchView exist.
        a.onCreateOptionsMenu(((Toolbar) a.findViewById(R.id.toolbar)).getMenu());
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        ((SearchView) search.getActionView()).setQuery("informativo", false);
        // The lowercase query matches capitalised names, so the filter ignores case; setQuery
        // without submitting already filters.
        assertTrue(await(() -> shown(rv).equals(List.of("Enlace Informativo 870 AM", "El Mirador Informativo"))));
    }

    // ActivityCategoryDetails: a category without stations shows the no-item layout, a failed load
    // the failed one; a closed screen no longer takes PlayPauseState
    @Test
    public void unknownCategoryShowsNoItems() throws Exception {
        // This test starts the service but doesn't assign it to MainActivity.service, which
        // setUpApp left null.
        startPlayerService();
        ActivityCategoryDetails a = open("99");
        View none = a.findViewById(R.id.lyt_no_item);
        assertTrue(await(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("No stations found.", ((TextView) a.findViewById(R.id.no_item_message)).getText().toString());
        assertEquals(View.GONE, a.recyclerView.getVisibility());
        // The refresh spinner has to stop whichever way the load ends.
        assertFalse(a.swipeRefresh.isRefreshing());

        // Loopback port 9 is closed, so the category request fails. setUpApp restores baseUrl
        // before the next test.
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
        var controller = Robolectric.buildActivity(ActivityCategoryDetails.class, intent("1")).setup();
        ActivityCategoryDetails failed = controller.get();
        View failedLayout = failed.findViewById(R.id.lyt_failed);
        assertTrue(await(() -> failedLayout.getVisibility() == View.VISIBLE));
        assertFalse(failed.swipeRefresh.isRefreshing());

        // The bar is made visible first so that any reaction to the broadcast would show. After
        // destroy, the receiver must be gone and the bar unchanged.
        controller.pause().stop().destroy();
        failed.barLayout.setVisibility(View.VISIBLE);
        // sendBroadcastSync delivers on this thread before returning, so the assertion needs no
        // waiting.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PlayPauseState"));
        assertEquals(View.VISIBLE, failed.barLayout.getVisibility());
    }

    private ActivityCategoryDetails open(String id) {
        return Robolectric.buildActivity(ActivityCategoryDetails.class, intent(id)).setup().get();
    }

    private Intent intent(String id) {
        // The Radio's id picks the category, and its name "Noticias" is what the toolbar shows.
        return new Intent(app, ActivityCategoryDetails.class).putExtra("key.EXTRA_OBJC", new Radio(id, "Noticias", "", "", ""));
    }

    private static String longPressFavourite(RecyclerView rv, int pos) {
        rv.findViewHolderForAdapterPosition(pos).itemView.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(R.id.menu_context_favorite);
        // The listener is called directly with the item, so no menu view has to be clicked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return item.getTitle().toString();
    }

    static List<String> shown(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        // Only rows that are laid out are children, so this lists what is on screen rather than
        // the whole adapter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.radio_name)).getText().toString());
        }
        return names;
    }
}
