/*
 * Stores favourite radio stations as rows of one SQLite table keyed by radio_id, reached through a
 * SQLiteOpenHelper that creates the table the first time the database is opened. addFavorite and
 * removeFavorite write rows. findFavorites and getFavorites both go through query, which turns
 * each row back into a Radio, ordered by rowid.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normerio.estaciones.de.radio.mexicanas.models.Radio;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite stations in SQLite. Values always go in as parameters, never concatenated.
 */
public class FavoriteStore {
    private static final String DATABASE_NAME = "favorites.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "favorites";
    /**
     * Order matters: query reads the columns by index 0 to 4 in this order and passes them to
     * Radio's constructor in the same order.
     */
    private static final String[] COLUMNS = {"radio_id", "radio_name", "category_name", "radio_image", "radio_url"};

    private final Helper helper;

    public FavoriteStore(Context context) {
        helper = new Helper(context);
    }

    // Insert or replace: a station already there is replaced (and so moves to the end).
    public void addFavorite(Radio radio) {
        ContentValues values = new ContentValues();
        values.put("radio_id", radio.radio_id);
        values.put("radio_name", radio.radio_name);
        values.put("category_name", radio.category_name);
        values.put("radio_image", radio.radio_image);
        values.put("radio_url", radio.radio_url);
        // On a duplicate radio_id, REPLACE deletes the old row and inserts a new one with a fresh
        // rowid, which is how the station ends up last.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(Radio radio) {
        // Only radio_id is used, so the other fields of the given Radio don't matter. Deleting an
        // id that isn't stored changes nothing.
        helper.getWritableDatabase().delete(TABLE, "radio_id = ?", new String[]{radio.radio_id});
    }

    public List<Radio> findFavorites(String radioId) {
        // radio_id is the primary key, so the list holds at most one station; it is empty when the
        // id is absent.
        return query("radio_id = ?", new String[]{radioId});
    }

    public List<Radio> getFavorites() {
        // A null selection with null arguments returns every row.
        return query(null, null);
    }

    // Rows come back in the order they were added (rowid order).
    private List<Radio> query(String selection, String[] selectionArgs) {
        List<Radio> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(new Radio(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            // The finally block closes the cursor even if building a Radio throws partway through.
            cursor.close();
        }
        return list;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "radio_id TEXT PRIMARY KEY, "
                    + "radio_name TEXT, "
                    + "category_name TEXT, "
                    + "radio_image TEXT, "
                    + "radio_url TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version bump discards every stored favourite and recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
