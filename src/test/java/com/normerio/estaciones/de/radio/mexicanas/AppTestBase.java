package com.normerio.estaciones.de.radio.mexicanas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;

import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;
import com.normerio.estaciones.de.radio.mexicanas.activities.MyApplication;
import com.normerio.estaciones.de.radio.mexicanas.models.Radio;
import com.normerio.estaciones.de.radio.mexicanas.services.RadioPlayerService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import config.ApiConfig;
import radiopanel.RadioPanelServer;
import settings.PlaybackSettings;

/**
 * Runs each test as Android would run the app: the stubs server on loopback stands for the radio
 * panel, every other host goes to a closed local port, and the app's static state starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if (host == null || host.equals("127.0.0.1") || host.equals("localhost")) return List.of(Proxy.NO_PROXY);
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    public static RadioPanelServer server;
    /**
     * Facebook's install ping waits for a Play services binding that never comes here; on
     * AsyncTask's shared pool, where it runs by default, those waits would starve the app's tasks.
     */
    static final Executor FACEBOOK_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
    public final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpApp() throws IOException {
        if (server == null) server = RadioPanelServer.start(0);
        ApiConfig.baseUrl = server.baseUrl();
        ApiConfig.serverUrl = server.serverUrl();
        // play-services reads gms.version once per JVM: read it before a leftover thread can.
        com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        mainThreadRetrofit();
        com.facebook.FacebookSdk.setExecutor(FACEBOOK_EXECUTOR);
        MyApplication.isGoogle = false;
        MyApplication.isFacebook = false;
        PlaybackSettings.serviceBound = false;
        PlaybackSettings.firstAdPending = true;
        MainActivity.isPlaying = false;
        MainActivity.service = null;
        MainActivity.startAction = 0;
        RadioPlayerService.instance = null;
        RadioPlayerService.currentRadio = new Radio();
    }

    @After
    public void stopQueue() {
        if (MyApplication.getInstance() != null && MyApplication.getInstance().mRequestQueue != null) {
            MyApplication.getInstance().mRequestQueue.stop();
        }
    }

    /**
     * On Android, Retrofit calls back on the main thread; it judges that by java.vm.name once per
     * class loader, so it is shown Android's before its first use.
     */
    static void mainThreadRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder().baseUrl("http://127.0.0.1/").build();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Idles the main looper until cond holds, for at most 10 s. */
    public static boolean await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return cond.getAsBoolean();
    }

    /** Lets the main looper's clock run on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Does what Android does when the app starts and binds RadioPlayerService: creates and starts
     * it, and hands its LocalBinder to every bindService for it.
     */
    public RadioPlayerService startPlayerService() {
        RadioPlayerService service = Robolectric.buildService(RadioPlayerService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioPlayerService.class), service.binder);
        return service;
    }

    /** A station whose stream the media player can open. */
    public Radio playableStation(String id, String name) {
        String url = "https://streams.radio.example/" + id + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return new Radio(id, name, "", server.serverUrl() + "/upload/station" + id + ".png", url);
    }
}
