/*
 * Tests how app start-up reads the install referrer. start fakes an installed Play Store package
 * whose referrer service is resolvable and bound to a stub answering with the given string, then
 * runs MyApplication.onCreate and idles the main looper. The tests read the static fields
 * isGoogle, isFacebook and referrerValue. AppTestBase resets the two flags before each test but
 * not referrerValue.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.android.volley.toolbox.StringRequest;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.normerio.estaciones.de.radio.mexicanas.activities.MyApplication;

import org.junit.Test;

public class AppStartTest extends AppTestBase {

    // Installs a Play Store whose referrer service answers with referrer (null: no Play Store), then starts the app.
    private void start(String referrer) {
        if (referrer != null) {
            var store = new PackageInfo();
            store.packageName = "com.android.vending";
            store.versionCode = 80837300;
            var pm = shadowOf(app.getPackageManager());
            pm.installPackage(store);
            var service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
            pm.addServiceIfNotPresent(service);
            // Without this intent filter, the bind action the referrer client uses would resolve
            // to no service.
            pm.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
            // The stub ignores the request Bundle and always answers with install_referrer set to
            // the given string.
            shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
                public Bundle c(Bundle in) {
                    var out = new Bundle();
                    out.putString("install_referrer", referrer);
                    return out;
                }
            });
        }
        ((MyApplication) app).onCreate();
        // Advancing the looper lets callbacks posted after the bind run before the assertions read
        // the flags.
        idle(100);
    }

    // App start: a Google Play install referrer sets isGoogle and keeps the referrer.
    @Test
    public void googlePlayReferrerSetsIsGoogle() {
        start("utm_source=google-play&utm_medium=organic");
        assertTrue(MyApplication.isGoogle);
        assertFalse(MyApplication.isFacebook);
        assertEquals("utm_source=google-play&utm_medium=organic", MyApplication.referrerValue);

        // cancelAll(MyApplication.TAG) cancelling this request shows that addToRequestQueue tags
        // requests with that TAG.
        StringRequest req = new StringRequest(server.baseUrl(), r -> { }, e -> { });
        MyApplication.getInstance().addToRequestQueue(req);
        MyApplication.getInstance().getRequestQueue().cancelAll(MyApplication.TAG);
        assertTrue(req.isCanceled());
    }

    // App start: no Play Store leaves the flags and referrer unset; a Facebook referrer sets isFacebook.
    @Test
    public void noStoreLeavesFlagsUnsetAndFacebookReferrerSetsIsFacebook() {
        // referrerValue is static and not reset by setUpApp, so it is cleared here so that an
        // earlier test's value cannot break the assertNull below.
        MyApplication.referrerValue = null;
        start(null);
        assertFalse(MyApplication.isGoogle || MyApplication.isFacebook);
        assertNull(MyApplication.referrerValue);

        // The second start runs in the same test, so the flags are not reset in between. isGoogle
        // is still false only because the first start left it false.
        start("utm_source=facebook_ads&utm_campaign=launch");
        assertTrue(MyApplication.isFacebook);
        assertFalse(MyApplication.isGoogle);
    }
}
