/*
 * Handles the sleep-timer alarm broadcasts. On alarmForShutDown, if the player service is running
 * and playing, it sends a local PlayPauseState broadcast; on alarmCancel it only shows a toast.
 * For these and any other action, the timer flag and wake time are then reset in preferences.
 */
package com.normerio.estaciones.de.radio.mexicanas.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.PrefManager;
import util.ServiceUtils;

public class SleepTimerBroadCastReceiver extends BroadcastReceiver {
    public PrefManager sleepPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // If anything in the try throws, such as a null action, the catch still sends
            // PlayPauseState while playing, and an exception thrown before the preference writes
            // leaves them unchanged.
            try {
                sleepPrefs = new PrefManager(context);
                if (intent.getAction().equals("alarmForShutDown")) {
                    if (ServiceUtils.isServiceRunning(context,RadioPlayerService.class)) {
                        Toast.makeText(context, "player service shutDown", Toast.LENGTH_SHORT).show();
                        // Playback is toggled through the local PlayPauseState broadcast rather
                        // than by calling the service, and the broadcast is sent only while
                        // playing.
                        if (RadioPlayerService.getInstance().isPlaying()) {
                            Intent i = new Intent("PlayPauseState");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        }
                    }
                } else if (intent.getAction().equals("alarmCancel")) {
                    Toast.makeText(context, "Sleep timer Cancel", Toast.LENGTH_SHORT).show();
                }

                sleepPrefs.putBoolean("isSleepTimeIsSet", false);
                // A false flag together with a zero time records that no timer is set.
                sleepPrefs.putLong("timerWillWakeUpAfterThisTime", 0l);
            } catch (Exception e) {
                if (RadioPlayerService.getInstance() != null && RadioPlayerService.getInstance().isPlaying()) {
                    Intent i = new Intent("PlayPauseState");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                }
                e.printStackTrace();
            }
        }
    }

}
