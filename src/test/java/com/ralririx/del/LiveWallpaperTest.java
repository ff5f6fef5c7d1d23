/*
 * Exercises the live GIF tab under Robolectric with native graphics, so bitmaps hold real pixels.
 * It covers grid paging on repeated visits, the error layout and reload after network or server
 * failures, the ad row with a filled native ad, and the live pager's download, set-as, share and
 * report actions. It also covers the GifWallpaperService engine drawing frames. Much of the state
 * is static on app classes, such as LiveWallpaperFragment.view, wallpapersForSlide and
 * GifWallpaperService.WALLPAPER_FILE. reset() clears what the tests set, and liveTab waits for a
 * new fragment view rather than reading the previous one.
 */
package com.ralririx.del;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Api.Constant;
import com.ralririx.del.Api.MediaApiBaseUrl;
import com.ralririx.del.Api.MediaService;
import com.ralririx.del.Services.AleaService;
import com.ralririx.del.Services.GifWallpaperService;
import com.ralririx.del.fragment.LiveWallpaperFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The live grid, the live pager and the GIF live wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
    /**
     * The GIF files the backend serves, read directly to compare downloaded bytes and to feed the
     * engine; the path is relative to the working directory.
     */
    private static final File GIFS = new File("stubs/backend/files/gifs");

    @Before
    public void reset() throws Exception {
        Host.backend().failApi = false;
        // Static fields keep values that other tests set, so each test starts with no GIF chosen
        // for either service.
        GifWallpaperService.WALLPAPER_FILE = null;
        SlideLiveWallpaperPreviewActivity.filepath = null;
        // Download and set-as write into external storage, which needs these permissions granted
        // first.
        Host.grantStorage();
    }

    @Test
    public void gifPagesUntilTheLastOnEveryVisit() throws Exception {
        MainActivity main = Host.launch();
        // The second visit checks that paging starts again from page one instead of keeping the
        // previous visit's list or last-page flag.
        for (int visit = 0; visit < 2; visit++) {
            main.findViewById(R.id.tab_home).performClick();
            RecyclerView grid = liveTab(main);
            // isShown also waits for the grid itself to be visible, not just for the adapter to
            // fill.
            Host.runUntil(() -> grid.getAdapter().getItemCount() == 11 && grid.isShown()); // 10 GIFs + ad row
            assertEquals(10, LiveWallpaperFragment.wallpapersForSlide.size());
            assertEquals("gifs/aurora_glow.gif", LiveWallpaperFragment.wallpapersForSlide.get(0).getSrc());
            Host.scrollToEnd(grid);
            // 14 is the 13 GIFs plus the first page's ad row; the 3-item second page adds none.
            Host.runUntil(() -> grid.getAdapter().getItemCount() == 14);
            assertTrue(LiveWallpaperFragment.isLastPage); // 13 GIFs, 10 a page: page 2 is the last
            assertEquals(13, LiveWallpaperFragment.wallpapersForSlide.size());
            assertEquals("Traffic Lights", LiveWallpaperFragment.wallpapersForSlide.get(12).getTitle());
        }
        // Uses the fragment view current after both visits, not a grid from an earlier visit.
        RecyclerView grid = LiveWallpaperFragment.view.findViewById(R.id.recyclerView);
        // Scrolling back to the top gets tile 2 laid out again so it can be tapped.
        grid.scrollToPosition(0);
        Host.runUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wallpaperimage).performClick();
        // The index extra points into the pager's static wallpapers list; tile 2 is the third GIF,
        // since the ad row only sits at position 9.
        int index = shadowOf(main).getNextStartedActivity().getIntExtra("index", -1);
        assertEquals("gifs/candle_flame.gif", SlideLiveWallpaperPreviewActivity.wallpapers.get(index).getSrc());
    }

    @Test
    public void offlineOrServerErrorShowsErrorAndReloadRetries() throws Exception {
        MainActivity main = Host.launch();
        RecyclerView grid = liveTab(main);
        // the network drops before the first page is asked for (1 s after the tab opens)
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The client is rebuilt from MediaApiBaseUrl's own, with only the base URL changed, and is
        // swapped in before the fragment asks for its first page.
        LiveWallpaperFragment.serviceAllFiles = MediaApiBaseUrl.getClient().newBuilder()
                .baseUrl("http://127.0.0.1:" + closed + "/api/").build().create(MediaService.class);
        View error = LiveWallpaperFragment.view.findViewById(R.id.layoutError);
        Host.runUntil(error::isShown);
        // The working service goes back in before reload, so the retry can succeed.
        LiveWallpaperFragment.serviceAllFiles = MediaApiBaseUrl.getClient().create(MediaService.class);
        LiveWallpaperFragment.view.findViewById(R.id.btnReload).performClick();
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 11 && grid.isShown());
        assertEquals(View.GONE, error.getVisibility());

        // a server error on the next page, then on the first page of a new visit
        Host.backend().failApi = true;
        Host.scrollToEnd(grid);
        Host.runUntil(error::isShown);
        Host.backend().failApi = false;
        LiveWallpaperFragment.view.findViewById(R.id.btnReload).performClick();
        // Reload asks again for the page that failed, bringing the count from 11 to 14.
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 14 && !error.isShown());

        Host.backend().failApi = true;
        // Leaving and reopening the tab builds a new fragment view, so the error layout is looked
        // up again from that view.
        main.findViewById(R.id.tab_home).performClick();
        RecyclerView again = liveTab(main);
        View shown = LiveWallpaperFragment.view.findViewById(R.id.layoutError);
        Host.runUntil(shown::isShown);
        Host.backend().failApi = false;
        LiveWallpaperFragment.view.findViewById(R.id.btnReload).performClick();
        Host.runUntil(() -> again.getAdapter().getItemCount() == 11 && again.isShown() && !shown.isShown());
    }

    /** With a native ad loaded on the AdMob network the ad row keeps its banner. */
    @Test
    @Config(shadows = Host.FilledNativeAds.class)
    public void gridWorksWithANativeAdLoaded() throws Exception {
        // With the FilledNativeAds shadow, the splash screen's native ad request is answered on
        // the main looper.
        RecyclerView grid = liveTab(Host.launch());
        assertTrue(SplashActivity.nativeLoaded);
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 11 && grid.isShown());
        Host.scrollToEnd(grid); // the ad row is empty, so the row after it brings it in
        // Position 9 is the ad row; the first child of its placeholder must be a banner AdView.
        ViewGroup slot = Host.cell(grid, 9).findViewById(R.id.fl_adplaceholder);
        assertEquals(com.google.android.gms.ads.AdView.class, slot.getChildAt(0).getClass());
    }

    @Test
    public void pagerDownloadsAndSetsTheGifAsLiveWallpaper() throws Exception {
        // Tile 1 is the second GIF, so its page opens with that title.
        SlideLiveWallpaperPreviewActivity pager = openPager(1);
        TextView title = pager.findViewById(R.id.imagenametv);
        assertEquals("Blue Pulse", title.getText().toString());
        ((RecyclerView) pager.findViewById(R.id.list)).smoothScrollToPosition(2);
        Host.runUntil(() -> title.getText().toString().equals("Candle Flame"));

        Host.menu(pager, R.id.menu_download);
        // Downloads go to a folder named after the app in external storage, under the GIF's file
        // name.
        File saved = new File(appFolder(pager), "candle_flame.gif");
        Host.runUntil(() -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must be byte-for-byte the GIF the backend serves.
        assertArrayEquals(Files.readAllBytes(new File(GIFS, "candle_flame.gif").toPath()), Files.readAllBytes(saved.toPath()));

        // Deleting the download, and checking that it existed, makes set-as fetch the GIF again.
        assertTrue(saved.delete());
        Host.menu(pager, R.id.menu_setas);
        // a download picked on the next page before this one ends doesn't change what it does
        ((RecyclerView) pager.findViewById(R.id.list)).scrollToPosition(3);
        Host.menu(pager, R.id.menu_download);
        // Set-as ends by asking the system's live wallpaper picker to preview GifWallpaperService.
        Intent live = Host.nextStarted(pager);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, live.getAction());
        assertEquals(new ComponentName(pager, GifWallpaperService.class),
                live.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(saved, GifWallpaperService.WALLPAPER_FILE);
        // A fresh engine draws a frame from the file set-as chose, and drawFrame reports success.
        assertTrue(engine(new GifWallpaperService()).drawFrame(new Canvas(Bitmap.createBitmap(6, 10, Bitmap.Config.ARGB_8888))));
    }

    @Test
    public void pageButtonsShareAndReport() throws Exception {
        SlideLiveWallpaperPreviewActivity pager = openPager(0);
        View page = ((RecyclerView) pager.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView;
        // Tapping the page image opens the full preview with the GIF's full URL in a static field.
        page.findViewById(R.id.image).performClick();
        assertEquals(WallpaperPreview.class.getName(), Host.nextStarted(pager).getComponent().getClassName());
        assertEquals(Constant.gif_url + "gifs/aurora_glow.gif", WallpaperPreview.wallpaper);

        // With activity checks on, starting an intent no activity resolves throws, so the live
        // wallpaper request fails and the app shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no live-wallpaper chooser here
        page.findViewById(R.id.setasbtn).performClick();
        Host.runUntil(() -> "Your phone not support live wallpaper".equals(ShadowToast.getTextOfLatestToast()));
        // The file is already chosen for the service before the picker request fails.
        assertEquals(new File(appFolder(pager), "aurora_glow.gif"), GifWallpaperService.WALLPAPER_FILE);
        // Turned off again, so the share and report choosers below can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        Host.menu(pager, R.id.menu_share);
        // The share goes through a chooser, so the actual share intent is its EXTRA_INTENT.
        Intent shared = Host.nextStarted(pager).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(appFolder(pager), "aurora_glow.gif")), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        Host.menu(pager, R.id.menu_report);
        Intent mail = Host.nextStarted(pager).getParcelableExtra(Intent.EXTRA_INTENT);
        // The report mail's data is a mail URI whose scheme-specific part is the support address.
        assertEquals("support@wallpapers.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.gif_url + "gifs/aurora_glow.gif"));
    }

    @Test
    public void engineDrawsTheGifFramesLoopingCoveringTheSurface() {
        GifWallpaperService.WALLPAPER_FILE = new File(GIFS, "blue_pulse.gif"); // 60x100, three frames
        GifWallpaperService.GifEngine engine = engine(new GifWallpaperService());
        // The surface is twice the GIF's size, and both corner pixels are checked, so each frame
        // must be scaled to cover it all.
        Bitmap surface = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
        // Four draws of a three-frame GIF: the fourth colour equals the first, showing the
        // animation loops.
        int[] frames = {0xff0000ff, 0xff4169e1, 0xff87cefa, 0xff0000ff};
        for (int colour : frames) {
            assertTrue(engine.drawFrame(new Canvas(surface)));
            assertEquals(colour, surface.getPixel(1, 1));
            assertEquals(colour, surface.getPixel(118, 198));
        }
        // AleaService's engine draws from the pager's static filepath, so its first frame gives
        // the aurora GIF's colour.
        SlideLiveWallpaperPreviewActivity.filepath = new File(GIFS, "aurora_glow.gif").getPath();
        engine(new AleaService()).drawFrame(new Canvas(surface));
        assertEquals(0xff00ff7f, surface.getPixel(1, 1));
    }

    private static RecyclerView liveTab(MainActivity main) {
        // The static view still points at the previous fragment's view, so waiting for a different
        // non-null one ensures the new tab is in place.
        View before = LiveWallpaperFragment.view;
        main.findViewById(R.id.tab_live).performClick();
        Host.runUntil(() -> LiveWallpaperFragment.view != null && LiveWallpaperFragment.view != before);
        return LiveWallpaperFragment.view.findViewById(R.id.recyclerView);
    }

    /** Taps the GIF tile at the position in the live tab; the pager built from the intent it starts. */
    private static SlideLiveWallpaperPreviewActivity openPager(int position) throws Exception {
        MainActivity main = Host.launch();
        RecyclerView grid = liveTab(main);
        // isShown waits out loading; the tile at the position must also be laid out before it can
        // be tapped.
        Host.runUntil(() -> grid.isShown() && grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wallpaperimage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Positions before the ad row map directly to indexes in the slide list.
        assertEquals(position, intent.getIntExtra("index", -1));
        SlideLiveWallpaperPreviewActivity pager = Robolectric.buildActivity(SlideLiveWallpaperPreviewActivity.class, intent).setup().get();
        RecyclerView pages = pager.findViewById(R.id.list);
        // The pager opens on the tapped index, so that page's holder appears once it has scrolled
        // there.
        Host.runUntil(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pager;
    }

    private static File appFolder(Activity activity) {
        // The download folder the pager uses, named after the app in external storage.
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    private static GifWallpaperService.GifEngine engine(GifWallpaperService service) {
        // onCreateEngine returns a plain WallpaperService.Engine, so the cast gives access to
        // drawFrame.
        return (GifWallpaperService.GifEngine) service.onCreateEngine();
    }
}
