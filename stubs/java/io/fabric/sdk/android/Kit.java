// Stand-in for the Fabric SDK, which no registry here serves: base class of the kits that
// Fabric.with starts. Nothing is sent anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
    /** Name used when Fabric logs the started kits. */
    public String getIdentifier() {
        return getClass().getName();
    }
}
