/*
 * Checks how XRadioFBMessagingService handles incoming Firebase messages under Robolectric.
 * receive builds a RemoteMessage from key/value pairs and feeds it to a freshly created service,
 * and work reads WorkManager's records of MyWorker jobs by tag. A data-only payload must end in
 * exactly one succeeded MyWorker job and post no notification. A notification payload is shown
 * only when its body has text. Within the second test the notification count carries across both
 * receive calls, so the empty-body message must add nothing before the real one becomes
 * notification 0.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import androidx.work.*;

import com.google.firebase.messaging.RemoteMessage;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.fcm.*;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class MessagingTest extends AppTestBase {
    /**
     * Shadow of the app's NotificationManager, so the tests can count and inspect posted
     * notifications directly.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private XRadioFBMessagingService receive(String... keyValues) {
        var b = new Bundle();
        // Arguments are read two at a time as key then value, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        var service = Robolectric.buildService(XRadioFBMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(b));
        // Lets work the service posts to the main looper run before the caller asserts.
        idle(100);
        return service;
    }

    private List<WorkInfo> work() {
        try {
            // Jobs are found by MyWorker's class name used as a tag. get() blocks on the future,
            // and any failure is rethrown as an AssertionError, so callers need not handle checked
            // exceptions.
            return WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // XRadioFBMessagingService: a data payload runs MyWorker through WorkManager.
    @Test
    public void dataPayloadRunsWorker() throws Exception {
        try {
            // A direct executor runs enqueued work on the calling thread. The catch tolerates
            // WorkManager having already been initialized in the same process.
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run)
                    .setDefaultProcessName(app.getPackageName()).build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        receive("station", "12");
        assertTrue(await(() -> work().size() == 1 && work().get(0).getState() == WorkInfo.State.SUCCEEDED));
        assertEquals(0, notifications.size());
    }

    // XRadioFBMessagingService: a notification payload is shown and opens MainActivity; an empty body shows nothing.
    @Test
    public void notificationPayloadIsShownUnlessEmpty() throws Exception {
        receive("gcm.n.e", "1", "gcm.notification.body", "");
        assertEquals(0, notifications.size());

        // onNewToken is called on the returned service alongside the shown notification, and
        // nothing is asserted about it.
        receive("gcm.n.e", "1", "gcm.notification.body", "Nueva emisora").onNewToken("token-1");
        var n = notifications.getNotification(0);
        assertEquals("Nueva emisora", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
