/*
 * Keeps boolean and long values in one private preferences file named sleep_timer_prefs, which is
 * opened once per instance. The getters hand back the caller's default when a key has never been
 * written.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the sleep timer's SharedPreferences; writes use apply().
 */
public class PrefManager {
    private static final String PREFS_NAME = "sleep_timer_prefs";

    private final SharedPreferences prefs;

    public PrefManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get straight after a put already sees the new value.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
}
