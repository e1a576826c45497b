/*
 * Streams a radio station from an Android foreground service and mirrors its state in a custom
 * notification. The static launch records the station, the calling screen's context and a category
 * code. startPlayback then builds the player and runs a background task that sets the station's
 * URL and prepares it, and the player's state callbacks redraw the notification. The notification
 * buttons broadcast to NotificationRadioReceiver, which calls the instance saved by
 * onStartCommand. Registered receivers and a call-state listener also drive play, pause and stop.
 * Because these static fields are shared, launch and onStartCommand must run before any playback
 * or notification call.
 */
package com.normerio.estaciones.de.radio.mexicanas.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.normerio.estaciones.de.radio.mexicanas.R;
import com.normerio.estaciones.de.radio.mexicanas.activities.ActivityCategoryDetails;
import com.normerio.estaciones.de.radio.mexicanas.activities.ActivitySearch;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.devbrackets.android.exomedia.core.exoplayer.ExoMediaPlayer;
import com.devbrackets.android.exomedia.core.listener.ExoPlayerListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import settings.PlaybackSettings;
import utils.NetworkUtils;

public class RadioPlayerService extends Service {
    public static boolean isRunning;

    /**
     * instance is set in onStartCommand and read by NotificationRadioReceiver and the sleep timer
     * receiver; it is null until the service has received a start command.
     */
    @SuppressLint("StaticFieldLeak")
    public static RadioPlayerService instance;
    /**
     * Null until startPlayback and again after stopPlayback releases it; isPlaying treats null as
     * not playing.
     */
    public ExoMediaPlayer player;
    public static ProgressDialog progressDialog;
    /**
     * Taken in onPostExecute after a successful prepare and released by stopPlayback, onDestroy or
     * the next successful prepare.
     */
    public WifiManager.WifiLock wifiLock;
    /**
     * Only one prepare is tracked at a time; startPlayback and stopPlayback cancel it before
     * replacing or releasing the player.
     */
    public static PrepareStreamTask prepareTask;
    /**
     * Cast by onError and stopPlayback to ActivityCategoryDetails, ActivitySearch or MainActivity,
     * and used to send the state broadcasts, so launch must pass one of these activities.
     */
    public static Context appContext;
    /**
     * Starts as an empty Radio; both notification methods read its name, so launch must set a
     * station with a name before any notification is built.
     */
    public static Radio currentRadio = new Radio();
    public TelephonyManager telephonyManager;
    /**
     * Chooses the screen that onError reports to: 2 means category details, 3 means search, and
     * any other value means the main screen.
     */
    public static int category;
    public RemoteViews bigNotificationViews, smallNotificationViews;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public PendingIntent playPendingIntent, pausePendingIntent, stopPendingIntent;
    // Picasso holds its targets weakly, so the station image's target is kept here.
    public Target imageTarget;
    public static Radio getCurrentRadio() {
        return currentRadio;
    }


    public static int getCategory() {
        return category;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Set only when a call interrupts playback, so the end of a call resumes only a stream that
     * the call paused, not one the user paused.
     */
    public boolean pausedByCall = false;


    /**
     * Only stores the three values and starts nothing, so the caller still has to start the
     * service and call startPlayback.
     */
    public static void launch(Context appContext, Radio currentRadio, int category) {
        RadioPlayerService.appContext = appContext;
        RadioPlayerService.currentRadio = currentRadio;
        RadioPlayerService.category = category;
    }

    /**
     * Binder handed to clients so they can reach this service.
     */
    public class LocalBinder extends Binder {
        public RadioPlayerService getService() {
            return RadioPlayerService.this;
        }
    }

    public static RadioPlayerService getInstance() {
        return instance;
    }

    /**
     * Returns the same static station as getCurrentRadio.
     */
    public static Radio getRadioForPlayback() {
        return currentRadio;
    }

    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    /**
     * When the phone rings or goes off-hook while playing, the listener sets the flag and pauses;
     * when the phone goes idle it resumes only if the flag was set. A ring while already paused
     * returns early, so the flag keeps its earlier value.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!isPlaying())
                        return;
                    pausedByCall = true;
                    pause();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (!pausedByCall)
                        return;
                    pausedByCall = false;
                    play();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Clients get the LocalBinder, whose getService returns this running instance.
        return binder;
    }

    /**
     * Id 1 is the id used by startForeground and notify, so this removes the player notification.
     */
    public final void cancelNotification() {
        if (notificationManager != null)
            notificationManager.cancel(1);
    }
    /**
     * Builds the notification on first use, then sets the texts, buttons and broadcast for the
     * given state. The name is lowercased and "&amp;" is unescaped, so "Radio &amp; Music" shows
     * as "radio & music".
     */
    public final void updateNotification(String state) {
        if (notificationManager == null) {
            createNotification();
        }
            // The name is set on every call, even for an unknown state that later returns before
            // notify.
            bigNotificationViews.setTextViewText(R.id.tv_station_name,
                    currentRadio.getRadio_name().toLowerCase().replace("&amp;","&"));
            smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_name,
                    currentRadio.getRadio_name().toLowerCase().replace("&amp;","&"));
            switch (state) {
                case "Playing": {
                    Intent intent = new Intent();
                    intent.setAction("PLAYING_RADIO");
                    // Each known state sends its own broadcast from appContext: PLAYING_RADIO,
                    // PAUSED_RADIO or STOPPED_RADIO.
                    appContext.sendBroadcast(intent);
                    notificationBuilder.setContentText(getAppContext().getString(R.string.message_playing));
                    // Playing and paused notifications are ongoing and not auto-cancelled, so the
                    // user cannot swipe them away; only Stop makes the notification dismissible.
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true);
                    bigNotificationViews.setTextViewText(R.id.tv_station_category,
                            appContext.getString(R.string.message_playing));
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play_pause,
                            R.drawable.ic_pause);
                    // While playing, the play/pause button sends the Pause action; in the paused
                    // and stopped states it sends Playing.
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play_pause,
                            pausePendingIntent);

                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_stop,
                            R.drawable.ic_stop);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_stop, stopPendingIntent);
                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            appContext.getString(R.string.message_playing));
                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play_pause,
                            R.drawable.ic_pause);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play_pause,
                            pausePendingIntent);
                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_stop,
                            R.drawable.ic_stop);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_stop, stopPendingIntent);
                    // The callbacks change only the RemoteViews and never call notify, so a loaded
                    // bitmap appears the next time the notification is posted.
                    imageTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            bigNotificationViews.setImageViewBitmap(R.id.iv_notification_station_image, bitmap);
                            smallNotificationViews.setImageViewBitmap(R.id.iv_small_notification_station_image, bitmap);

                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // If the load fails, the app icon takes the station image's place in
                            // both layouts.
                            bigNotificationViews.setImageViewResource(R.id.iv_notification_station_image,
                                    R.mipmap.ic_launcher);
                            smallNotificationViews.setImageViewResource(R.id.iv_small_notification_station_image,
                                    R.mipmap.ic_launcher);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    Picasso.get()
                            .load(currentRadio.getRadio_image())
                            .into(imageTarget);
                    break;
                }
                case "Pause": {
                    Intent intent = new Intent();
                    intent.setAction("PAUSED_RADIO");
                    appContext.sendBroadcast(intent);
                    notificationBuilder.setContentText(getAppContext().getString(R.string.message_paused));
                    notificationBuilder.setAutoCancel(false);
                    notificationBuilder.setOngoing(true);
                    bigNotificationViews.setTextViewText(R.id.tv_station_category,
                            appContext.getString(R.string.message_paused));
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play_pause, R.drawable.ic_start);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play_pause, playPendingIntent);
                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            appContext.getString(R.string.message_paused));
                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play_pause,
                            R.drawable.ic_start);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play_pause,
                            playPendingIntent);
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_stop,
                            R.drawable.ic_stop);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_stop, stopPendingIntent);
                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_stop,
                            R.drawable.ic_stop);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_stop, stopPendingIntent);
                    break;
                }
                case "Stop": {
                    Intent intent = new Intent();
                    intent.setAction("STOPPED_RADIO");
                    appContext.sendBroadcast(intent);
                    notificationBuilder.setContentText(getAppContext().getString(R.string.message_stopped));
                    // Stop is the only state that makes the notification auto-cancel and lets the
                    // user swipe it away.
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOngoing(false);
                    bigNotificationViews.setTextViewText(R.id.tv_station_category,
                            appContext.getString(R.string.message_stopped));
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_play_pause,
                            R.drawable.ic_start);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_play_pause, playPendingIntent);
                    bigNotificationViews.setImageViewResource(R.id.iv_player_station_stop,
                            R.drawable.ic_stop);
                    bigNotificationViews.setOnClickPendingIntent(R.id.iv_player_station_stop, stopPendingIntent);
                    smallNotificationViews.setTextViewText(R.id.tv_small_notification_station_category,
                            appContext.getString(R.string.message_stopped));
                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_play_pause,
                            R.drawable.ic_start);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_play_pause,
                            playPendingIntent);

                    smallNotificationViews.setImageViewResource(R.id.iv_small_notification_player_station_stop, R.drawable.ic_stop);
                    smallNotificationViews.setOnClickPendingIntent(R.id.iv_small_notification_player_station_stop,
                            stopPendingIntent);
                    break;
                }
                default:
                    // Other states (e.g. "Buffering") leave the notification as it is
                    return;
            }
            // Posting under id 1 replaces the foreground notification that createNotification
            // started.
            notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Builds both layouts, the button intents, the channel and the builder, then makes the service
     * a foreground service under id 1. Callers run it only while notificationManager is null, and
     * this method sets that field, so it runs once for each service instance.
     */
    public final void createNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Tapping the body of the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        bigNotificationViews = new RemoteViews(getPackageName(), R.layout.layout_custom_big_notification);

        smallNotificationViews = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);

        // One intent is reused with three actions. The PendingIntents share request code 12345 but
        // stay distinct because intent matching includes the action, and FLAG_UPDATE_CURRENT
        // refreshes each of them on a later call.
        Intent playIntent = new Intent(this, NotificationRadioReceiver.class);
        playIntent.setAction("Playing");
        playPendingIntent = PendingIntent.getBroadcast(this, 12345, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        playIntent.setAction("Pause");
        pausePendingIntent = PendingIntent.getBroadcast(this, 12345, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        playIntent.setAction("Stop");
        stopPendingIntent = PendingIntent.getBroadcast(this, 12345, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "radio_channel", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW
            );
            serviceChannel.enableVibration(false);
            notificationManager.createNotificationChannel(serviceChannel);
        }
            notificationBuilder = new NotificationCompat.Builder(this,
                    "radio_channel");
        // The title keeps the name's original case, unlike the view texts that updateNotification
        // lowercases.
        notificationBuilder.setContentTitle(currentRadio.radio_name.replace("&amp;","&"));
           notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                   notificationBuilder.setCustomContentView(smallNotificationViews);
                          notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                                   notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    notificationBuilder.setCustomBigContentView(bigNotificationViews);
        notificationBuilder.setContentIntent(pendingIntent);
        // Foreground state keeps the service alive during playback; stopPlayback removes it with
        // stopForeground(true).
        startForeground(1, notificationBuilder.build());
    }

    /**
     * Reports whether playback is requested, not whether audio is flowing, so a player still
     * preparing with play-when-ready set counts as playing.
     */
    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    /**
     * play and pause change play-when-ready on the existing player and redraw the notification, so
     * they need a player from startPlayback.
     */
    public void play() {
        player.setPlayWhenReady(true);
        updateNotification("Playing");
    }

    public void pause() {
        player.setPlayWhenReady(false);
        updateNotification("Pause");
    }

    /**
     * Makes sure the notification and foreground state exist, drops any pending prepare, creates a
     * player if there is none, and starts a new prepare task for the current station.
     */
    public void startPlayback() {
        if(notificationManager == null){
            createNotification();
        }

        // A cancelled AsyncTask skips onPostExecute, so the earlier station's prepare never takes
        // the Wi-Fi lock or starts playback.
        if (prepareTask != null)
            prepareTask.cancel(true);
        // A new player gets its one listener; a reused player keeps the listener it has.
        if (player == null) {
            player = new ExoMediaPlayer(this);
        player.addListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // Only states 6, 3 and 2 are handled. "Buffering" falls into updateNotification's
                // default branch, so it changes nothing. State 3 with playWhenReady false is a
                // ready player that is paused.
                switch (playbackState) {
                    case 6: {
                        updateNotification("Buffering");
                        break;
                    }
                    case 3: {
                        updateNotification(playWhenReady ? "Playing" : "Pause");
                        break;
                    }
                    case 2: {
                        updateNotification("Pause");
                        break;
                    }
                }

            }


            @Override
            public void onError(ExoMediaPlayer exoMediaPlayer, Exception e) {
                // On an error, a playing stream is paused and the screen chosen by category is
                // told. Category 2 shows the error bar, 3 rebuilds the search player bar, and any
                // other value rebinds the station on the main screen. Each cast needs launch to
                // have passed the matching activity.
                if (getCategory() == 2) {
                    if (isPlaying()) {
                        pause();
                    }
                    ((ActivityCategoryDetails) getAppContext()).showPlayerErrorBar();
                } else if (getCategory() == 3) {
                    if (isPlaying()) {
                        pause();
                    }
                    ((ActivitySearch) getAppContext()).initPlayerBar();
                } else {
                    if (isPlaying()) {
                        pause();
                    }
                    ((MainActivity) getAppContext()).bindStation();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onSeekComplete() {

            }
        });
        }

        // A new task is made each time because an AsyncTask can execute only once.
        prepareTask = new PrepareStreamTask();
        prepareTask.execute();

    }

    /**
     * Sets the current station's URI and prepares the player off the main thread. On the main
     * thread it then takes a Wi-Fi lock and starts playback, or shows a toast if preparing failed.
     */
    public class PrepareStreamTask extends AsyncTask<String, Void, Boolean> {
        public PrepareStreamTask() {
            // Built on the saved screen context, so the task must be created after launch.
            progressDialog = new ProgressDialog(getAppContext());
        }

        @Override
        public Boolean doInBackground(String... strings) {
            // If setUri or prepare throws any of the three caught exceptions, prepared stays false
            // and onPostExecute shows the internet_disabled toast; other exceptions are not caught
            // here.
            Boolean prepared = false;
            try {
                // The URL is read when the task runs, not when it was created.
                String url = getCurrentRadio().radio_url;
                player.setUri(Uri.parse(url));
                player.prepare();
                prepared = true;
            } catch (IllegalArgumentException ignored) {
            } catch (SecurityException ignored) {
            } catch (IllegalStateException ignored) {
            }
            return prepared;

        }


        @Override
        public void onPostExecute(Boolean prepared) {
            // The dialog is dismissed whether or not preparing succeeded.
            progressDialog.dismiss();
            if (prepared) {
                WifiManager wifiManager = (WifiManager)
                        getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // A full-mode lock keeps Wi-Fi on while the screen is off; stopPlayback releases
                // it, and the lock of the station played before is released here first.
                if (wifiLock != null && wifiLock.isHeld())
                    wifiLock.release();
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                wifiLock.acquire();
                // Playback starts here; the notification is redrawn by the listener's state
                // callback, not by this method.
                player.setPlayWhenReady(true);
            } else {
                Toast.makeText(getAppContext().getApplicationContext(),
                        getAppContext().getString(R.string.internet_disabled),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Forwards the notification button broadcasts to the running instance; the action names match
     * those set in createNotification, and any other action does nothing.
     */
    public static class NotificationRadioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "Playing":
                    RadioPlayerService.getInstance().play();
                    break;
                case "Stop":
                    RadioPlayerService.getInstance().stopPlayback();
                    break;
                case "Pause":
                    RadioPlayerService.getInstance().pause();
                    break;
            }
        }

    }

    /**
     * Removes the notification only; playback continues.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelNotification();
        }
    };

    public BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            play();
        }
    };
    private BroadcastReceiver riprenderLireReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
        }
    };

    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopPlayback();
        }
    };
    /**
     * onStartCommand calls all four register methods and onDestroy unregisters the same receivers,
     * so they live as long as the service.
     */
    public final void registerCancelReceiver() {
        IntentFilter cancelIntentFilter = new IntentFilter("com.normerio.estaciones.de.radio.mexicanas.notification.cancel");
        registerReceiver(cancelReceiver, cancelIntentFilter);
    }

    /**
     * Relays "CONNECTIVITY_CHANGE" as CONNECTIVITY_LOST when status is
     * NetworkUtils.TYPE_NOT_CONNECTED and CONNECTIVITY_DISPO otherwise. A missing extra counts as
     * not connected.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("CONNECTIVITY_CHANGE")) {
                int connectivityStatus = intent.getIntExtra("connectivity_status", NetworkUtils.TYPE_NOT_CONNECTED);
                Intent broadCastIntent;
                if (connectivityStatus == NetworkUtils.TYPE_NOT_CONNECTED) {
                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("CONNECTIVITY_LOST");
                } else {
                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("CONNECTIVITY_DISPO");
                }
                sendBroadcast(broadCastIntent);
            }
        }
    };

    public final void registerConnectivityReceiver() {
        IntentFilter connectivityIntentFilter = new IntentFilter("CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityIntentFilter);
    }
    public final void registerPlayReceiver() {
        IntentFilter playIntentsFilter = new IntentFilter("com.normerio.estaciones.de.radio.mexicanas.audioplayer.PlayRadio");
        registerReceiver(playReceiver, playIntentsFilter);
    }

    public final void registerStopReceiver() {
        final IntentFilter stopIntentFilter = new IntentFilter("com.normerio.estaciones.de.radio.mexicanas.audioplayer.StopRadio");
        registerReceiver(stopReceiver, stopIntentFilter);
    }

    /**
     * Lets the saved screen reset its own player state first, then marks the notification stopped;
     * any context that is not one of the first two is cast to MainActivity.
     */
    public void stopPlayback() {
        if (appContext instanceof ActivityCategoryDetails) {
            ((ActivityCategoryDetails) appContext).stopPlayback();
        } else if (appContext instanceof ActivitySearch) {
            ((ActivitySearch) appContext).stopPlayback();
        } else {
            ((MainActivity) appContext).stopPlayback();
        }
        // This runs even when no player exists, so a second stop sends STOPPED_RADIO again.
        updateNotification("Stop");
        // A paused player is released too. A released player cannot play again, so the next
        // startPlayback creates a new one; a prepare still pending is dropped, and a station
        // stopped during a call does not resume when the call ends.
        if (player != null) {
            if (prepareTask != null)
                prepareTask.cancel(true);
            pausedByCall = false;
            player.stop();
            player.release();
            player = null;
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
            // Removes the foreground state and its notification, while the service itself keeps
            // running.
            stopForeground(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Saves the instance for static callers, then starts listening for call state and the four
        // broadcasts. START_NOT_STICKY means the system does not recreate the service after
        // killing it.
        instance = this;
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerPlayReceiver();
        registerStopReceiver();
        registerCancelReceiver();
        registerConnectivityReceiver();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Reverses onStartCommand: it stops call listening, removes the notification and
        // unregisters the receivers, then releases the player and the lock and clears the
        // PlaybackSettings flag.
        if (telephonyManager != null)
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (notificationManager != null)
            notificationManager.cancel(1);
        unregisterReceiver(playReceiver);
        unregisterReceiver(stopReceiver);
        unregisterReceiver(cancelReceiver);
        unregisterReceiver(connectivityReceiver);
        // A station still playing is released with its Wi-Fi lock.
        if (player != null)
            player.release();
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
        PlaybackSettings.serviceActive = false;

    }


}
