/*
 * Runs the splash screen, home grid, slide pager and interstitial counter under Robolectric
 * against a local backend and checks which ad network's views appear. Two shadows registered in
 * @Config stand in for the AdMob and Facebook interstitials: each reports that it is loaded and
 * counts its shows. setUp starts the usual backend, saves the API base URL and zeroes the static
 * counters. tearDown puts the URL back and stops any second backend a test started. The two grid
 * tests share adRow, which waits for the first page and returns the bound holder of its ad row.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Adapter.MainWallpaperAdapter;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.Utily.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import backend.WallpaperBackend;

/** The splash and the home grid on each ad network (the stand-ins never fill), banners, interstitials. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AdsTest.LoadedAdmobInterstitial.class, AdsTest.LoadedFbInterstitial.class})
public class AdsTest {
    // A second backend with a different config, started only by the Facebook test; null otherwise.
    private WallpaperBackend other;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        // Constant.base_url is static and one test points it elsewhere, so its value is saved for
        // tearDown.
        baseUrl = Constant.base_url;
        // Static counters keep their values from test to test in the same JVM, so each test starts
        // them from zero.
        Utils.interstitialCounter = 0;
        LoadedAdmobInterstitial.shown = 0;
        LoadedFbInterstitial.shown = 0;
    }

    @After
    public void tearDown() {
        Constant.base_url = baseUrl;
        if (other != null) other.stop();
    }

    @Test
    public void admobPathOpensMainAndTheGridRunsWithEmptyAdRows() throws Exception {
        MainActivity main = Host.launch();
        // With the usual backend the flag stays false, so this checks the AdMob branch.
        assertFalse(SettingsClass.facebooksAds);
        ViewGroup slot = adRow(main).itemView.findViewById(R.id.fl_adplaceholder);
        // The ad row holds an AdMob AdView that never loads, so it has no children.
        assertEquals(com.google.android.gms.ads.AdView.class, slot.getChildAt(0).getClass());
        assertEquals(0, ((ViewGroup) slot.getChildAt(0)).getChildCount());
    }

    @Test
    public void facebookPathOpensMainAndTheGridRunsWithHiddenAdRows() throws Exception {
        // A backend whose config has "ads" set to "false"; the assertion below expects the splash
        // to turn that into the Facebook flag.
        other = Host.backendWithConfig("ads", "false");
        Constant.base_url = other.baseUrl() + "/api/";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has started its next activity, which is after it has read the
        // config.
        Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(SettingsClass.facebooksAds);
        // the lists' Retrofit client keeps the first base URL it sees: the usual backend's
        Constant.base_url = baseUrl;
        // Builds MainActivity from the intent the splash started, as the system would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // On the Facebook branch an ad row that never fills hides its parent view.
        assertEquals(View.GONE, adRow(main).itemView.findViewById(R.id.parent).getVisibility());
    }

    /** The home grid's first page (10 wallpapers, the ad row before the 10th), scrolled to the ad row. */
    private RecyclerView.ViewHolder adRow(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Ten wallpapers plus one ad row, which withAdRows puts at index 9, make 11 items.
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 11);
        assertEquals(MainWallpaperAdapter.MENU_ITEM_VIEW_TYPE, grid.getAdapter().getItemViewType(10));
        ((GridLayoutManager) grid.getLayoutManager()).scrollToPositionWithOffset(9, 0);
        // A one-element array, so the lambda can assign the holder it finds.
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        Host.runUntil(() -> (row[0] = grid.findViewHolderForAdapterPosition(9)) != null);
        assertEquals(MainWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE, row[0].getItemViewType());
        return row[0];
    }

    @Test
    public void pagerAddsTheChosenNetworksBannerToUnitAd() {
        MainActivity.favorites = new ArrayList<>();
        SlidePreviewActivity.wallpapers = new ArrayList<>(List.of(new Wallpaper(1, "Blue Sky", "blue_sky.jpg")));
        // A fresh pager for each flag value, because the banner network is chosen when the
        // activity is set up.
        for (boolean facebook : new boolean[]{false, true}) {
            SettingsClass.facebooksAds = facebook;
            Activity pager = Robolectric.buildActivity(SlidePreviewActivity.class,
                    new Intent().putExtra("index", 0)).setup().get();
            ViewGroup unitAd = pager.findViewById(R.id.unitAd);
            // Exactly one banner is added to unitAd, and its class tells the network.
            assertEquals(1, unitAd.getChildCount());
            assertEquals(facebook ? com.facebook.ads.AdView.class : com.google.android.gms.ads.AdView.class,
                    unitAd.getChildAt(0).getClass());
        }
    }

    /** Both interstitials loaded: every 3rd counted call shows the one of the network chosen then. */
    @Test
    public void everyNthCountedCallShowsTheChosenNetworksInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SettingsClass.facebooksAds = true;
        // The Facebook interstitial is loaded while the flag is true and the AdMob one while it is
        // false, so both are ready before the loop.
        Utils.fbInterstitialCall(activity);
        SettingsClass.facebooksAds = false;
        Utils.initialInterstitial(activity);
        SettingsClass.freequenceInterstitial = 3;
        // Only calls with true count: that makes two counted calls here, and at 3 neither reaches
        // a show.
        for (boolean count : new boolean[]{true, false, true, false, false})
            Utils.showInterstitialIfNeed(activity, count);
        assertEquals(0, LoadedAdmobInterstitial.shown);
        // The third counted call shows an interstitial, and with the flag false it is AdMob's.
        Utils.showInterstitialIfNeed(activity, true);
        assertEquals(1, LoadedAdmobInterstitial.shown);

        SettingsClass.facebooksAds = true;
        // Counted calls 4 and 5 show nothing. The 6th shows Facebook's, because the flag is now
        // true, and AdMob's count stays at 1.
        Utils.showInterstitialIfNeed(activity, true);
        Utils.showInterstitialIfNeed(activity, true);
        assertEquals(0, LoadedFbInterstitial.shown);
        Utils.showInterstitialIfNeed(activity, true);
        assertEquals(1, LoadedFbInterstitial.shown);
        assertEquals(1, LoadedAdmobInterstitial.shown);
    }

    /** An AdMob interstitial that has loaded (the stand-in's never does); counts its shows. */
    @Implements(com.google.android.gms.ads.InterstitialAd.class)
    public static class LoadedAdmobInterstitial {
        /**
         * Static so the test can read it without the ad instance; setUp zeroes it.
         */
        static int shown;

        @Implementation
        protected boolean isLoaded() {
            return true;
        }

        @Implementation
        protected void show() {
            shown++;
        }
    }

    /** A Facebook interstitial that has loaded; counts its shows. */
    @Implements(com.facebook.ads.InterstitialAd.class)
    public static class LoadedFbInterstitial {
        static int shown;

        /**
         * Always loaded, so the show path runs without a network.
         */
        @Implementation
        protected boolean isAdLoaded() {
            return true;
        }

        @Implementation
        protected boolean show() {
            shown++;
            return true;
        }
    }
}
