// Stand-in for the Fabric SDK, which no registry here serves: keeps the configured kits and logs
// them when debuggable. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static final String TAG = "Fabric";

    private static volatile Fabric instance;

    private final List<Kit> kits;
    private final boolean debuggable;

    private Fabric(List<Kit> kits, boolean debuggable) {
        this.kits = kits;
        this.debuggable = debuggable;
    }

    /** Keeps the built instance (and its kits) for the process; returns it. */
    public static Fabric with(Fabric fabric) {
        instance = fabric;
        if (fabric.debuggable) {
            for (Kit kit : fabric.kits) {
                Log.d(TAG, "Started kit " + kit.getIdentifier());
            }
        }
        return fabric;
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
        }

        public Builder kits(Kit... kits) {
            this.kits = kits != null ? kits.clone() : new Kit[0];
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(Collections.unmodifiableList(Arrays.asList(kits)), debuggable);
        }
    }
}
