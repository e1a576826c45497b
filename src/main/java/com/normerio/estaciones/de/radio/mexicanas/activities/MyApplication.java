/*
 * Holds process-wide state for the app: a singleton reference, a lazily built Volley queue, a
 * Firebase Analytics handle and flags about how and where the app was installed. onCreate stores
 * the instance first, so getInstance returns it to screens such as the radio list. It then starts
 * Crashlytics through Fabric, the Facebook SDK and its app-event logging. The install referrer is
 * read asynchronously, so isGoogle, isFacebook and referrerValue keep their defaults until that
 * callback runs. The emulator check runs last.
 */
package com.normerio.estaciones.de.radio.mexicanas.activities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nekolaboratory.EmulatorDetector;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import androidx.multidex.MultiDex;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import referrer.InstallReferrerReader;
import referrer.ReferrerInfo;

public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Assigned only in onCreate, so getInstance returns null before the Application has started.
     */
    public static MyApplication mInstance;
    public RequestQueue mRequestQueue;
    public static FirebaseAnalytics mFirebaseAnalytics;
    public static FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }
    /**
     * Filled only by the referrer callback in onCreate; code that reads it before the callback
     * runs sees null.
     */
    public static String referrerValue;
    public static boolean isFacebook = false;

    public static boolean isGoogle = false;

    public static boolean isEmulator = false;


    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Built on the first call from the application context, so the queue is not tied to any
     * activity, and reused on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so all of them can be cancelled together by TAG through
        // the queue.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Fabric.Builder builder = new Fabric.Builder(this);

        builder.kits(new Kit[]{
                new Crashlytics() // Add kits here
        });

        builder.debuggable(true);

        Fabric.with(builder.build());

        Crashlytics.log("Start logging!");

        FacebookSdk.sdkInitialize(getApplicationContext());
        FacebookSdk.getApplicationContext();

        AppEventsLogger.activateApp(this);


        MultiDex.install(this);

        // Flag installs whose referrer points to Google or Facebook
        InstallReferrerReader.getInstance().read(this, new Function2<ReferrerInfo, String, Unit>() {
            @Override
            public Unit invoke(ReferrerInfo referrerInfo, String error) {
                // If the info, its source or its referrer is null, the flags and referrerValue
                // keep their earlier values; the error argument is not examined.
                if (referrerInfo != null && referrerInfo.getSource() != null && referrerInfo.getReferrer() != null) {
                    // Matching is case-insensitive on either field, so a source of "Google" sets
                    // isGoogle. Both flags can be true for the same install.
                    isGoogle = referrerInfo.getSource().toUpperCase().contains("google".toUpperCase()) || referrerInfo.getReferrer().toUpperCase().contains("google".toUpperCase());
                    isFacebook = referrerInfo.getSource().toUpperCase().contains("facebook".toUpperCase()) || referrerInfo.getReferrer().toUpperCase().contains("facebook".toUpperCase());
                    referrerValue = referrerInfo.getReferrer();
                }
                return null;

            }
        });

        isEmulator = EmulatorDetector.isEmulator(this);

    }
}
