/*
 * Opens RadioListActivity for a category id and title passed as extras, then checks its list, its
 * empty state and its refresh. Id 3 lists three stations from the test server, while id 99 shows
 * the empty layout and hides the list. refresh repeats the swipe listener's steps and requires the
 * indicator to stop whether the fetch finds nothing, fails on an unreachable base URL or succeeds.
 * After the last refresh, the screen that showed the empty state lists the three stations.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.normerio.estaciones.de.radio.mexicanas.activities.RadioListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import config.ApiConfig;

public class RadioListActivityTest extends AppTestBase {

    // RadioListActivity: a category's stations under its title; an unknown id shows the empty state
    @Test
    public void listsStationsOrEmptyState() throws Exception {
        RadioListActivity a = open("3");
        // The toolbar title comes from the radioName extra, not from the server.
        assertEquals("Deportes", a.toolbar.getTitle().toString());
        assertTrue(await(() -> CategoryDetailsTest.shown(a.recyclerView)
                .equals(List.of("Deportes Total 1260 AM", "Gol Norte 99.9", "La Cancha 1430 AM"))));
        assertEquals(View.GONE, a.findViewById(R.id.lyt_no_item_home).getVisibility());

        RadioListActivity none = open("99");
        View empty = none.findViewById(R.id.lyt_no_item_home);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, none.recyclerView.getVisibility());

        // A refresh stops its indicator when it finds nothing or fails, and shows stations found
        // after an empty state
        refresh(none, "99");
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
        refresh(none, "3");
        // ApiConfig.baseUrl is static and shared by later fetches, so it is pointed back at the
        // test server before the last refresh.
        ApiConfig.baseUrl = server.baseUrl();
        refresh(none, "3");
        assertEquals(View.VISIBLE, none.recyclerView.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(3, none.adapter.getItemCount());
    }

    // What the swipe's listener does, with the indicator on
    private static void refresh(RadioListActivity a, String id) throws Exception {
        a.setRefreshing(true);
        // Lets the indicator change take effect so the isRefreshing check sees it.
        idle(10);
        assertTrue(a.swipeRefreshLayout.isRefreshing());
        // Clears the adapter before fetching, so the final count of 3 is not added on top of older
        // rows.
        a.adapter.resetListData();
        a.fetchRadios(id);
        assertTrue(await(() -> !a.swipeRefreshLayout.isRefreshing()));
    }

    private RadioListActivity open(String id) {
        Intent i = new Intent(app, RadioListActivity.class).putExtra("radioId", id).putExtra("radioName", "Deportes");
        return Robolectric.buildActivity(RadioListActivity.class, i).setup().get();
    }
}
