package rating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts launches for the app's own rate dialog, in SharedPreferences "rate_tracker".
 */
public class RateTracker {
    private static final String PREFS_NAME = "rate_tracker";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH = "first_launch_time";
    private static final String KEY_ANSWERED = "answered";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void recordLaunch(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1);
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * True once at least `days` whole days have passed since the first launch and there
     * have been at least `launches` launches, unless the user has already answered.
     */
    public static boolean shouldShowDialog(Context context, int days, int launches) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_ANSWERED, false)) {
            return false;
        }
        long now = System.currentTimeMillis();
        // No launch recorded yet counts as a first launch now.
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, now);
        long wholeDays = (now - firstLaunch) / DAY_MILLIS;
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0);
        return wholeDays >= days && launchCount >= launches;
    }

    public static void setAnswered(Context context) {
        prefs(context).edit().putBoolean(KEY_ANSWERED, true).apply();
    }
}
