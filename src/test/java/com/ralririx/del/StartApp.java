/*
 * Starts the app screen by screen and saves two screenshots. The splash is saved right after
 * setup. MainActivity is built from the intent the splash started, then saved once its grid has
 * items and three more seconds have passed. NATIVE graphics mode and the fixed w360dp-h640dp-xhdpi
 * qualifier make the PNGs rendered pixels at a known size.
 */
package com.ralririx.del;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: the backend stand-in on 127.0.0.1, then SplashActivity, left to run
 * on until MainActivity shows the home grid. Saves target/start/splash.png and main.png.
 * Not part of the test run; the README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.backend();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, "splash.png");
        Activity main = Robolectric.buildActivity(MainActivity.class, Host.nextStarted(splash)).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // The grid is filled asynchronously, so the adapter may be null or empty at first.
        Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        long until = System.currentTimeMillis() + 3000;
        Host.runUntil(() -> System.currentTimeMillis() > until);
        save(main, "main.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        // PixelCopy fills the bitmap asynchronously. Idling the main looper lets the copy and its
        // empty callback run before the bitmap is compressed.
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // The path is relative to the working directory, and mkdirs creates target/start if it is
        // absent.
        File file = new File("target/start", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
