// Stand-in for the EmulatorDetector library, which no registry here serves: guesses from
// android.os.Build's fields whether the app runs on an emulator.
package com.nekolaboratory;

import android.content.Context;
import android.os.Build;

public final class EmulatorDetector {
    private EmulatorDetector() {
    }

    public static boolean isEmulator(Context context) {
        String fingerprint = s(Build.FINGERPRINT);
        String model = s(Build.MODEL);
        String hardware = s(Build.HARDWARE);
        String product = s(Build.PRODUCT);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || s(Build.MANUFACTURER).contains("Genymotion")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || product.equals("sdk")
                || product.equals("google_sdk")
                || product.startsWith("sdk_gphone")
                || product.equals("vbox86p")
                || (s(Build.BRAND).startsWith("generic") && s(Build.DEVICE).startsWith("generic"));
    }

    private static String s(String value) {
        return value != null ? value : "";
    }
}
