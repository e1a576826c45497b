/*
 * Receives Firebase Cloud Messaging events for the app. onMessageReceived handles two independent
 * parts of a message. A non-empty data payload enqueues a one-time MyWorker job through
 * WorkManager. A notification part is rebuilt as a local notification whose tap opens
 * MainActivity. Both can happen for the same message. onNewToken passes each refreshed token to
 * sendTokenToServer, and exceptions during message handling are printed and not rethrown.
 */
package com.normerio.estaciones.de.radio.mexicanas.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class XRadioFBMessagingService extends FirebaseMessagingService {

    public final void scheduleSync() {
        OneTimeWorkRequest uploadWorkRequest =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .build();
        // The no-argument WorkManager.getInstance() depends on WorkManager having been initialized
        // already, for example by its default startup initializer.
        WorkManager.getInstance().beginWith(uploadWorkRequest).enqueue();
    }

    /**
     * Show Notification when user get notification from server / firebase
     *
     * @param messageBody text shown in the notification
     */
    public final void showNotification(String messageBody) {
        try {
            // A null or empty body posts nothing.
            if (TextUtils.isEmpty(messageBody)) return;

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this intent be sent only once, and CLEAR_TOP removes any
            // activities above an existing MainActivity when it opens.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            // The package name doubles as the channel id, so every notification from this service
            // shares one channel.
            String channelId = getPackageName();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText(messageBody);

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not create a second channel, so
                // this can run safely for every notification.
                NotificationChannel channel = new NotificationChannel(channelId,
                        getResources().getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }

            Notification notification = notificationBuilder.build();
            if (notificationManager != null) {
                // Because the id is always 0, each new notification replaces the previous one
                // instead of stacking beside it.
                notificationManager.notify(0 /* ID of notification */, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Check if message contains a data payload
            if (remoteMessage.getData() != null) {
                // A payload with even one entry schedules a new job, and every such message
                // enqueues its own separate job.
                if (remoteMessage.getData().size() > 0) {
                    scheduleSync();
                }
            }

            // Check if message contains notification
            if (remoteMessage.getNotification() != null) {
                // The body can be null, and showNotification then returns without posting
                // anything.
                showNotification(remoteMessage.getNotification().getBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the messaging token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        sendTokenToServer(token);
    }

    public final void sendTokenToServer(String token) {
        //Implement this method if you want to store the token on your server
    }

}
