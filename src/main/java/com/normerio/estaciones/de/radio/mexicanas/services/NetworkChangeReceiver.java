package com.normerio.estaciones.de.radio.mexicanas.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import utils.NetworkUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Read before the action check, so both outgoing broadcasts carry the same status value.
        int status = NetworkUtils.getConnectivityStatus(context);
        // Any other action is ignored and sends nothing.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // a device without wifi or mobile hardware reports no info for that type
            if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
                // if there is a Network Connection then, let's notify it!
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra("connectivity_status", status);
                // This bare action name differs from the system
                // "android.net.conn.CONNECTIVITY_CHANGE", so the check above never matches this
                // receiver's own broadcast.
                broadcastIntent.setAction("CONNECTIVITY_CHANGE");
                context.sendBroadcast(broadcastIntent);
            } else {
                // if there is NO Network Connection, let's notify it.
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra("connectivity_status", status);
                broadcastIntent.setAction("CONNECTIVITY_LOST");
                context.sendBroadcast(broadcastIntent);
            }
        }
    }
}
