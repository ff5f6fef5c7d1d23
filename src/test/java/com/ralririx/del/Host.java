package com.ralririx.del;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.WallpaperBackend;

/**
 * What the device does around the app in these runs: the backend stand-in on this machine, and
 * time that goes on (the main looper runs while the app's background threads work).
 */
public final class Host {
    private static WallpaperBackend backend;

    private Host() {
    }

    /**
     * One backend per sandbox, set as the app's domain before Constant reads it.
     */
    public static synchronized WallpaperBackend backend() throws Exception {
        if (backend == null) {
            backend = WallpaperBackend.startDefault();
            SettingsClass.domainename = backend.baseUrl();
        }
        return backend;
    }

    /**
     * A second backend whose config is the sample one with key set to value (removed when null).
     * The caller points Constant.base_url at it, then restores it and stops this backend. Restore it
     * before a list screen starts: MediaApiBaseUrl keeps the first base URL it is built with.
     */
    public static WallpaperBackend backendWithConfig(String key, Object value) throws Exception {
        JSONObject config = new JSONObject(new String(
                Files.readAllBytes(WallpaperBackend.DEFAULT_SETTINGS_FILE.toPath()), StandardCharsets.UTF_8));
        if (value == null) config.remove(key);
        else config.put(key, value);
        File file = File.createTempFile("app_details", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        return WallpaperBackend.start(WallpaperBackend.DEFAULT_FILES_DIR, file);
    }

    /**
     * Lets the main looper and the clock run on until the condition holds (20 s at most).
     */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The app's start: SplashActivity runs against the backend until it starts MainActivity,
     * which is then created and shown.
     */
    public static MainActivity launch() throws Exception {
        backend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
    }

    /**
     * The next activity the given one starts, once it has started one.
     */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The user grants the storage permissions the downloads ask for.
     */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Opens a pager's popup menu and picks the item.
     */
    public static void menu(Activity pager, int id) {
        pager.findViewById(R.id.menuiv).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++)
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == id) items.performItemClick(null, i, i);
    }

    /**
     * Scrolls the list to its last item and lets the scroll listeners run.
     */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The view of a list's item once the list has laid it out.
     */
    public static View cell(RecyclerView list, int position) {
        runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An AdMob network that fills every native ad request (the stand-in never does): the ad comes
     * to the listener on the main looper, before the stand-in's own no-fill answer.
     */
    @Implements(AdLoader.Builder.class)
    public static class FilledNativeAds {
        @RealObject
        private AdLoader.Builder builder;

        @Implementation
        protected AdLoader.Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd() {
                public String getHeadline() {
                    return "Headline";
                }

                public String getBody() {
                    return "Body";
                }

                public String getCallToAction() {
                    return "Install";
                }
            }));
            return builder;
        }
    }
}
