package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.normerio.estaciones.de.radio.mexicanas.activities.RadioListActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RadioListActivityTest extends AppTestBase {

    // RadioListActivity: a category's stations under its title; an unknown id shows the empty state
    @Test
    public void listsStationsOrEmptyState() throws Exception {
        RadioListActivity a = open("3");
        assertEquals("Deportes", a.toolbar.getTitle().toString());
        assertTrue(await(() -> CategoryDetailsTest.shown(a.recyclerView)
                .equals(List.of("Deportes Total 1260 AM", "Gol Norte 99.9", "La Cancha 1430 AM"))));
        assertEquals(View.GONE, a.findViewById(R.id.lyt_no_item_home).getVisibility());

        RadioListActivity none = open("99");
        View empty = none.findViewById(R.id.lyt_no_item_home);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, none.recyclerView.getVisibility());
    }

    private RadioListActivity open(String id) {
        Intent i = new Intent(app, RadioListActivity.class).putExtra("radioId", id).putExtra("radioName", "Deportes");
        return Robolectric.buildActivity(RadioListActivity.class, i).setup().get();
    }
}
