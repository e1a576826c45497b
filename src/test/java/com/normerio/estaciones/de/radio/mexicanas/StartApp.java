/*
 * A Robolectric test that launches the splash screen with a launcher intent, waits out the
 * splash's timers, and asserts that the splash asked to open MainActivity. It then starts the
 * player service, builds MainActivity from the intent the splash sent, and waits until the station
 * list has items. Finally it prints each visible non-empty text in the window and saves a picture
 * of the drawn window to target/start.png.
 */
package com.normerio.estaciones.de.radio.mexicanas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerio.estaciones.de.radio.mexicanas.activities.ActivitySplash;
import com.normerio.estaciones.de.radio.mexicanas.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would from the launcher, with the stubs server standing for the radio
 * panel, and shows where the user lands: `mvn -q test -Dtest=StartApp` (README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        // The splash counts 2.8 s, then may wait up to 15 s for an interstitial.
        idle(2800 + 15000);
        // getNextStartedActivity returns null when the splash started nothing, and the assertion
        // treats that as a failure; the null check comes first so that getComponent is never
        // called on null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue("the splash opens MainActivity", next != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));

        // MainActivity starts and binds RadioPlayerService; Android would create it.
        startPlayerService();
        // MainActivity is built from the very intent the splash sent, so any extras the splash put
        // on it reach the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list only gets items once the stations have loaded, so the test waits for a non-null
        // adapter with at least one item; a false result fails the test here.
        assertTrue(await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        idle(500);

        System.out.println("On screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView(), "  ");
        View root = main.getWindow().getDecorView();
        // The size comes from the laid-out decor view, which the qualifiers above set to 360x640
        // dp at xhdpi (2x), or about 720x1280 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree. The indent is
        // passed on unchanged, so every line prints at the same depth.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
