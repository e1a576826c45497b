package utils;

public class PlaybackState {
    // Set to "0" after a station is launched from a list.
    public static String position = "";
}
