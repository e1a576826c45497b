// Stand-in for the install-referrer reader library, which no registry here serves: reads the
// install referrer through com.android.installreferrer and reports it once to a callback.
package referrer;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InstallReferrerReader {
    private static final InstallReferrerReader INSTANCE = new InstallReferrerReader();

    private InstallReferrerReader() {
    }

    public static InstallReferrerReader getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to the Play Store referrer service and calls back exactly once: with the info and
     * a null error, or with null info and an error text. The callback runs on the thread the
     * referrer library answers on (normally the main thread; possibly inside this call).
     */
    public void read(Context context, final Function2<ReferrerInfo, String, Unit> callback) {
        Context app = context.getApplicationContext();
        final InstallReferrerClient client =
                InstallReferrerClient.newBuilder(app != null ? app : context).build();
        final AtomicBoolean answered = new AtomicBoolean(false);
        try {
            client.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                        answer(client, answered, callback, null,
                                "install referrer response " + responseCode);
                        return;
                    }
                    ReferrerInfo info;
                    try {
                        ReferrerDetails details = client.getInstallReferrer();
                        String referrer = details.getInstallReferrer();
                        if (referrer == null) {
                            referrer = "";
                        }
                        info = new ReferrerInfo(utmSource(referrer), referrer);
                    } catch (Exception e) {
                        answer(client, answered, callback, null,
                                "install referrer read failed: " + e);
                        return;
                    }
                    answer(client, answered, callback, info, null);
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    answer(client, answered, callback, null,
                            "install referrer service disconnected");
                }
            });
        } catch (RuntimeException e) {
            answer(client, answered, callback, null, "install referrer connection failed: " + e);
        }
    }

    private static void answer(InstallReferrerClient client, AtomicBoolean answered,
                               Function2<ReferrerInfo, String, Unit> callback,
                               ReferrerInfo info, String error) {
        if (!answered.compareAndSet(false, true)) {
            return;
        }
        try {
            callback.invoke(info, error);
        } finally {
            try {
                client.endConnection();
            } catch (RuntimeException ignored) {
                // Already disconnected.
            }
        }
    }

    // Value of the utm_source parameter, URL-decoded; "" when absent.
    static String utmSource(String referrer) {
        for (String pair : referrer.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (!"utm_source".equals(key.trim())) {
                continue;
            }
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return value;
            }
        }
        return "";
    }
}
