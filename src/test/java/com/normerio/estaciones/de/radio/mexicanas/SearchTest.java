/*
 * Exercises ActivitySearch against the test server. open starts the player service before building
 * the activity, and search sets the text and fires the IME search action. A blank query only warns
 * in a snackbar and sends no request, a keyword lists FOUND, a tapped result replaces the playing
 * station, and Back clears the query before finishing. The failure test switches the base URL and
 * the shadowed active network to check both failure messages, and then checks that retry reloads
 * the results.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.normerio.estaciones.de.radio.mexicanas.activities.ActivitySearch;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import config.ApiConfig;

public class SearchTest extends AppTestBase {
    /**
     * Expected result names for "informativo", in the order the list shows them.
     */
    static final List<String> FOUND = List.of("Enlace Informativo 870 AM", "El Mirador Informativo");

    // Retrofit calls back on the main thread, as on a device, only if it first loads on "Dalvik"
    // ActivitySearch: a blank query only warns, a keyword lists its stations, Back clears then leaves
    @Test
    public void searchesWarnsOnBlankAndBackClearsFirst() throws Exception {
        ActivitySearch a = open();
        search(a, "   ");
        idle(500);
        // Whitespace-only text sends no request, so searchCall stays null.
        assertNull(a.searchCall);
        assertTrue(a.snackbar.isShownOrQueued());
        // Reads the snackbar's own text view to compare it with the expected warning string.
        TextView shown = a.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(a.getString(R.string.msg_search_input), shown.getText().toString());

        search(a, "informativo");
        assertTrue(await(() -> CategoryDetailsTest.shown(a.recyclerView).equals(FOUND)));
        assertEquals(View.GONE, a.progressBar.getVisibility());

        // A tap while another station plays switches to it, though this screen is not bound yet
        RadioPlayerService.launch(a, playableStation("1", "Uno"), 3);
        // service was set by open, so this starts the instance started for this screen.
        service.startPlayback();
        assertTrue(await(service::isPlaying));
        playableStation("3", "");
        a.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click makes the first result the station held for playback.
        assertEquals(FOUND.get(0), RadioPlayerService.getRadioForPlayback().radio_name);
        assertTrue(await(service::isPlaying));

        a.onBackPressed();
        // The first Back only clears the field and keeps the activity open.
        assertEquals("", a.searchEditText.getText().toString());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // ActivitySearch: a failed search shows the failed or no-internet text, and retry loads the results
    @Test
    public void failedSearchShowsReasonAndRetries() throws Exception {
        ActivitySearch a = open();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so connectivity can be restored after its loss is simulated.
        NetworkInfo online = cm.getActiveNetworkInfo();
        View failed = a.findViewById(R.id.lyt_failed);
        TextView msg = a.findViewById(R.id.failed_message);
        View retry = a.findViewById(R.id.failed_retry);
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
        search(a, "informativo");
        assertTrue(await(() -> failed.getVisibility() == View.VISIBLE));
        assertEquals(a.getString(R.string.failed_text), msg.getText().toString());

        // With no active network, retry must show the no-internet text instead of the generic
        // failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        retry.performClick();
        assertTrue(await(() -> msg.getText().toString().equals(a.getString(R.string.no_internet_text))));
        assertEquals(View.VISIBLE, failed.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        ApiConfig.baseUrl = server.baseUrl();
        retry.performClick();
        assertTrue(await(() -> CategoryDetailsTest.shown(a.recyclerView).equals(FOUND)));
        assertEquals(View.GONE, failed.getVisibility());
    }

    /**
     * Set by open, and used by the first test to start playback directly.
     */
    private RadioPlayerService service;

    private ActivitySearch open() {
        service = startPlayerService();
        return Robolectric.buildActivity(ActivitySearch.class).setup().get();
    }

    private static void search(ActivitySearch a, String text) {
        a.searchEditText.setText(text);
        a.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
