package utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;

public class AdRequestFactory {
    private static boolean initialized = false;

    /**
     * Configures ads once per process; call before any request is built.
     * An emulator is a test device, so it gets test ads.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(AdRequest.DEVICE_ID_EMULATOR))
                .build());
        initialized = true;
    }

    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
