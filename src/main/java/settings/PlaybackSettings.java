package settings;

public class PlaybackSettings {
    // Whether a screen holds a binding to RadioPlayerService; shared by MainActivity,
    // ActivityCategoryDetails and ActivitySearch.
    public static boolean serviceBound;
    // The first play's ad roll is still to come.
    public static boolean firstAdPending = true;
    // Cleared when RadioPlayerService is destroyed.
    public static boolean serviceActive;
}
