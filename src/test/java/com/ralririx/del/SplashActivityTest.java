/*
 * Launches SplashActivity under Robolectric against the shared test backend and checks three
 * outcomes. On a first run, the bundled database is copied and the config is applied before
 * MainActivity starts. When offline or when the API fails, the error layout appears and Reload
 * retries. When the config lacks a key, the launch stops on the error layout. setUp saves base_url
 * and resets the SettingsClass fields; tearDown restores base_url and failApi and stops any second
 * backend.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;

import com.ralririx.del.Api.Constant;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.WallpaperBackend;

/** The launch against the backend stand-in, and its error layout. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private WallpaperBackend backend, other;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        backend = Host.backend();
        baseUrl = Constant.base_url;
        // These fields are static, so they are reset before each launch; otherwise values written
        // by an earlier launch in the same process could carry over.
        SettingsClass.supportEmail = "";
        SettingsClass.freequenceInterstitial = 0;
        SettingsClass.facebooksAds = true;
    }

    @After
    public void tearDown() {
        backend.failApi = false;
        // Constant.base_url is static and one test points it at another server, so it is restored
        // to keep later tests on the shared backend.
        Constant.base_url = baseUrl;
        if (other != null) other.stop();
    }

    @Test
    public void firstRunCopiesDatabaseAppliesConfigAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The database is opened read-only and queried on the wallpaper table. rawQuery throws if
        // the table or one of those columns is missing, so this proves the copy finished during
        // setup().
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("wallpapers.sqlite").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        db.rawQuery("select id, title, src from wallpaper", null).close();
        db.close();
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        JSONObject config = new JSONObject(new String(
                Files.readAllBytes(WallpaperBackend.DEFAULT_SETTINGS_FILE.toPath()), StandardCharsets.UTF_8));
        assertEquals(config.getString("app_email"), SettingsClass.supportEmail);
        assertEquals(config.getInt("click"), SettingsClass.freequenceInterstitial);
        // The ads flag is the inverse of the config's ads string: it is true exactly when that
        // string is "false", ignoring case.
        assertEquals(config.getString("ads").equalsIgnoreCase("false"), SettingsClass.facebooksAds);
    }

    /** Offline, then a server error on Reload: the error layout each time; Reload then gets through. */
    @Test
    public void offlineAndServerErrorShowTheErrorLayoutAndReloadRetries() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network the device counts as offline, so the error layout is already
        // visible once setup() returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View error = splash.findViewById(R.id.layoutError);
        assertEquals(View.VISIBLE, error.getVisibility());

        backend.failApi = true;
        splash.findViewById(R.id.btnReload).performClick();
        // Reload hides the error layout at once, before the failing request brings it back.
        assertEquals(View.GONE, error.getVisibility());
        Host.runUntil(() -> error.getVisibility() == View.VISIBLE);

        backend.failApi = false;
        splash.findViewById(R.id.btnReload).performClick();
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void configMissingOneKeyShowsTheErrorLayout() throws Exception {
        // A second backend whose config lacks the click key.
        other = Host.backendWithConfig("click", null);
        Constant.base_url = other.baseUrl() + "/api/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View error = splash.findViewById(R.id.layoutError);
        Host.runUntil(() -> error.getVisibility() == View.VISIBLE);
        // No MainActivity is started when the config is incomplete.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
