/*
 * Checks FavoriteStore end to end on the app's database. fields turns each Radio into a list of
 * its five strings, so every comparison covers every stored column and the order of the rows.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;

import com.normerio.estaciones.de.radio.mexicanas.models.Radio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import utils.FavoriteStore;

public class FavoriteStoreTest extends AppTestBase {

    // Favourites: add, find with all fields, list in order, no duplicates, remove by id
    @Test
    public void storesFindsListsAndRemoves() {
        FavoriteStore store = new FavoriteStore(app);
        Radio voz = new Radio("2", "La Voz d'Oro", "Noticias", "station2.png", "https://streams.radio.example/2.mp3");
        Radio gol = new Radio("24", "Gol Norte 99.9", "Deportes", "station24.png", "https://streams.radio.example/24.mp3");
        store.addFavorite(voz);
        store.addFavorite(gol);
        // Finding by id returns every column as stored.
        assertEquals(List.of(fields(voz)), fieldsOf(store.findFavorites("2")));
        assertEquals(List.of(fields(voz), fields(gol)), fieldsOf(store.getFavorites()));

        // Re-adding voz replaces its row with one that has a newer rowid, so it now comes after
        // gol.
        store.addFavorite(voz);
        assertEquals(List.of(fields(gol), fields(voz)), fieldsOf(store.getFavorites()));

        // A Radio built from the id alone is enough, because removal matches on radio_id only.
        store.removeFavorite(new Radio("2"));
        assertTrue(store.findFavorites("2").isEmpty());
        assertEquals(List.of(fields(gol)), fieldsOf(store.getFavorites()));
    }

    private static List<String> fields(Radio r) {
        return List.of(r.radio_id, r.radio_name, r.category_name, r.radio_image, r.radio_url);
    }

    private static List<List<String>> fieldsOf(List<Radio> radios) {
        List<List<String>> out = new ArrayList<>();
        for (Radio r : radios) out.add(fields(r));
        return out;
    }
}
