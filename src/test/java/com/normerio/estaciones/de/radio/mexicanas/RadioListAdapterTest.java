/*
 * Tests RadioListAdapter2 without an activity. filter keeps items whose name matches regardless of
 * case, and an empty string restores the full list, including the blank Radio. View holders are
 * created and bound by hand to check that a named row reaches the click listener while a blank row
 * has no click or long-click handling. hideLoading then drops the blank entry.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.models.Radio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import adapters.RadioListAdapter2;

public class RadioListAdapterTest extends AppTestBase {

    // Station lists: filter ignores case, empty text restores all, blank rows are dropped and inert
    @Test
    public void filtersHidesBlanksAndBlankRowsStayInert() {
        Radio news = new Radio("1", "Noticias 98.5 FM", "", null, "");
        Radio blank = new Radio();
        Radio enlace = new Radio("3", "Enlace INFORMATIVO 870 AM", "", null, "");
        Radio mirador = new Radio("8", "El Mirador Informativo", "", null, "");
        // The second constructor argument is null in this test.
        RadioListAdapter2 adapter = new RadioListAdapter2(app, null, List.of(news, blank, enlace, mirador));
        List<Radio> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((v, r, p) -> clicked.add(r));
        adapter.setOnItemLongClickListener((v, r, p) -> clicked.add(r));

        adapter.filter("informativo");
        assertEquals(List.of(enlace, mirador), adapter.items);
        adapter.filter("");
        assertEquals(List.of(news, blank, enlace, mirador), adapter.items);

        RecyclerView.ViewHolder vh = adapter.createViewHolder(new FrameLayout(new ContextThemeWrapper(app, R.style.AppTheme)), 0);
        TextView name = vh.itemView.findViewById(R.id.radio_name);
        adapter.bindViewHolder(vh, 0);
        assertEquals("Noticias 98.5 FM", name.getText().toString());
        vh.itemView.performClick();
        // Rebinding the same holder to the blank row must remove the listeners that were set for
        // the named row.
        adapter.bindViewHolder(vh, 1);
        assertEquals("", name.getText().toString());
        assertFalse(vh.itemView.performClick());
        assertFalse(vh.itemView.hasOnLongClickListeners());
        // Only the click on the named row reached a listener.
        assertEquals(List.of(news), clicked);

        adapter.hideLoading();
        assertEquals(List.of(news, enlace, mirador), adapter.items);
    }
}
