/*
 * Drives the connectivity receiver that MainActivity registers, using shadowed ConnectivityManager
 * state. networks sets the Wi-Fi and mobile NetworkInfo and the active network; on first use it
 * also starts the player service and builds MainActivity. receive hands one intent to
 * main.networkReceiver and returns the first broadcast that call caused, or null. The test goes
 * from mobile-only, to no network, to Wi-Fi enabled but not connected, and finally checks that an
 * unrelated action sends nothing.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static android.net.ConnectivityManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import utils.NetworkUtils;

public class NetworkChangeReceiverTest extends AppTestBase {
    private MainActivity main;

    private void networks(boolean wifi, boolean mobile) {
        // The activity is built once and reused, so later calls only change network state.
        if (main == null) {
            startPlayerService();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        NetworkInfo w = info(TYPE_WIFI, wifi), m = info(TYPE_MOBILE, mobile);
        var cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        cm.setNetworkInfo(TYPE_WIFI, w);
        cm.setNetworkInfo(TYPE_MOBILE, m);
        // Wi-Fi wins when both networks are up. With neither up, there is no active network.
        cm.setActiveNetworkInfo(wifi ? w : mobile ? m : null);
    }

    private static NetworkInfo info(int type, boolean up) {
        // Subtype is 0, and both the available and connected flags follow up.
        return ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, type, 0, up, up);
    }

    // To the receiver MainActivity registered (a system broadcast would also break Picasso on the JVM).
    private Intent receive(String action) {
        // Counting earlier broadcasts isolates the ones this call sends. For example, with 3
        // already sent, the intent at index 3 is the new one.
        int before = shadowOf(app).getBroadcastIntents().size();
        main.networkReceiver.onReceive(app, new Intent(action));
        idle(100);
        var sent = shadowOf(app).getBroadcastIntents();
        return sent.size() > before ? sent.get(before) : null;
    }

    // NetworkChangeReceiver: a network relays the change with its status, none is lost, other actions send nothing.
    @Test
    public void relaysChangeOrLoss() {
        networks(false, true);
        var sent = receive(CONNECTIVITY_ACTION);
        assertEquals("CONNECTIVITY_CHANGE", sent.getAction());
        // The relayed status must match what NetworkUtils computes for the current shadow state,
        // which is mobile here.
        assertEquals(NetworkUtils.getConnectivityStatus(app), sent.getIntExtra("connectivity_status", -1));
        assertEquals(NetworkUtils.TYPE_MOBILE, sent.getIntExtra("connectivity_status", -1));

        networks(false, false);
        assertEquals("CONNECTIVITY_LOST", receive(CONNECTIVITY_ACTION).getAction());
        // Losing the connection also raises a toast.
        assertEquals("Internet connection lost", ShadowToast.getTextOfLatestToast());
        // Wi-Fi switched on but joined to no network is no connection
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(TYPE_WIFI,
                ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, TYPE_WIFI, 0, true, false));
        assertEquals("CONNECTIVITY_LOST", receive(CONNECTIVITY_ACTION).getAction());

        // Both networks up, with Wi-Fi active.
        networks(true, true);
        assertNull(receive("android.net.wifi.STATE_CHANGE"));
    }
}
