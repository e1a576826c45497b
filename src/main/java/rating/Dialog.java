/*
 * Asks the user to rate the app with three buttons. Rate opens the app's store page, feedback
 * opens a mail app addressed to the given email, and later just closes the dialog. The first two
 * record the answer in RateTracker, after which shouldShowDialog returns false; later records
 * nothing. Builder packs the package name, app name and email into the fragment's arguments, and
 * onCreateDialog reads them back, so a fragment recreated by the framework shows the same values.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.normerio.estaciones.de.radio.mexicanas.R;

/**
 * The app's rate dialog: rate in the store, send feedback by mail, or later.
 * Its values travel in the arguments Bundle so it survives recreation.
 */
public class Dialog extends DialogFragment {
    private static final String ARG_PACKAGE_NAME = "package_name";
    private static final String ARG_APP_NAME = "app_name";
    private static final String ARG_EMAIL = "email";

    // Needed by the framework to recreate the fragment.
    public Dialog() {
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Missing arguments, as with the bare constructor, fall back to an empty Bundle, so each
        // value reads as "" instead of throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final String packageName = args.getString(ARG_PACKAGE_NAME, "");
        final String appName = args.getString(ARG_APP_NAME, "");
        final String email = args.getString(ARG_EMAIL, "");

        return new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before the store is opened, so the answer sticks even when
                        // neither a store app nor a browser can be started.
                        RateTracker.setAnswered(activity);
                        openStore(activity, packageName);
                    }
                })
                .setNeutralButton(R.string.rate_feedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateTracker.setAnswered(activity);
                        sendFeedback(activity, email, appName);
                    }
                })
                .setNegativeButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Not an answer: the prompt may come back later.
                        dialog.dismiss();
                    }
                })
                .create();
    }

    // Store app first, the web page when no app handles market:// links.
    private static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
                // No browser either: nothing to open.
            }
        }
    }

    private static void sendFeedback(Activity activity, String email, String appName) {
        // ACTION_SENDTO with a mailto: URI is only handled by mail apps, and the app name becomes
        // the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No mail app: nothing to open.
        }
    }

    public static class Builder {
        private final String packageName;
        private final String appName;
        /**
         * Stays empty when setEmail is never called.
         */
        private String email = "";

        public Builder(String packageName, String appName) {
            this.packageName = packageName;
            this.appName = appName;
        }

        // Changes this builder; the return value may be ignored.
        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        /**
         * Each call makes a new fragment with its own arguments Bundle. The values are not kept in
         * fields because the framework recreates fragments through the no-argument constructor and
         * restores only the arguments.
         */
        public Dialog build() {
            Bundle args = new Bundle();
            args.putString(ARG_PACKAGE_NAME, packageName);
            args.putString(ARG_APP_NAME, appName);
            args.putString(ARG_EMAIL, email);
            Dialog dialog = new Dialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
