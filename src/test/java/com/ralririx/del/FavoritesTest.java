/*
 * Checks the favourites store directly through MainActivity's DataBaseHelper, and the Favourites
 * tab end to end on a launched MainActivity. tab clicks a bottom tab, idles the main looper and
 * waits until the grid holds more than one row. open taps a tile and builds the
 * SlidePreviewActivity it starts from the captured intent, and title reads the pager's name label.
 * The tab tests add favourites through the pager or straight into the store, then look at the rows
 * the grid shows, including its ad placeholder row at position 0.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Modules.DataBaseHelper;
import com.ralririx.del.Modules.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The favourites store and the Favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = Host.launch();
    }

    @Test
    public void storeWorksOnTheCopiedDatabase() {
        DataBaseHelper db = MainActivity.mDBHelper;
        db.insertFavoriteWallpaper(new Wallpaper(7, "Blue Sky", "blue_sky.jpg"));
        db.insertFavoriteWallpaper(new Wallpaper(9, "Red Rose", "red_rose.jpg"));
        // IDs come back in insertion order.
        assertEquals(Arrays.asList(7, 9), db.getWallpapersFavoriteIDs());
        // Lower-case "sky" finds "Blue Sky" and not "Red Rose".
        List<Wallpaper> found = db.getWallpapersByTitle("sky");
        assertEquals(1, found.size());
        assertEquals("blue_sky.jpg", found.get(0).getSrc());
        // Deleting by ID removes only that row, leaving 9 as the single favourite.
        db.deleteWallpaper(7);
        assertEquals("Red Rose", db.getWallpapersFavorite().get(0).getTitle());
        assertEquals(Arrays.asList(9), db.getWallpapersFavoriteIDs());
    }

    @Test
    public void favouriteInPagerShowsInTabAndRemovingRebuildsIt() {
        SlidePreviewActivity pager = open(tab(R.id.tab_home), 1);
        String title = title(pager);
        // Marks the wallpaper at pager position 1, the one the home tile opened, as a favourite.
        Host.cell(pager.findViewById(R.id.list), 1).findViewById(R.id.favbtn).performClick();
        assertEquals(main.getString(R.string.addedtofavorite), ShadowToast.getTextOfLatestToast());

        tab(R.id.tab_favorite);
        RecyclerView favs = tab(R.id.tab_favorite); // a second visit builds the grid again
        // One favourite plus the ad placeholder row make 2 items.
        assertEquals(2, favs.getAdapter().getItemCount());
        assertEquals(1, favs.getAdapter().getItemViewType(0)); // the ad placeholder row
        // Position 1 is the favourite's tile, and the pager it opens holds that one wallpaper
        // only.
        pager = open(favs, 1);
        assertEquals(title, title(pager));
        assertEquals(1, ((RecyclerView) pager.findViewById(R.id.list)).getAdapter().getItemCount());

        // Unmarking in the pager removes the favourite; the tab then rebuilds empty and shows its
        // empty card.
        Host.cell(pager.findViewById(R.id.list), 0).findViewById(R.id.favbtn).performClick();
        assertEquals(main.getString(R.string.removefavorite), ShadowToast.getTextOfLatestToast());
        View empty = main.findViewById(R.id.ooops);
        Host.runUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, favs.getAdapter().getItemCount());

        // the favourites tile must not have changed what the home grid's tiles open
        assertEquals(title, title(open(tab(R.id.tab_home), 1)));
    }

    /** With a native ad loaded on the AdMob network the ad row keeps its banner and the tiles open. */
    @Test
    @Config(shadows = Host.FilledNativeAds.class)
    public void gridWorksWithANativeAdLoaded() {
        // Host.FilledNativeAds lets the splash's native ad load, so the flag is set before the tab
        // opens.
        assertTrue(SplashActivity.nativeLoaded);
        MainActivity.mDBHelper.insertFavoriteWallpaper(new Wallpaper(5, "Blue Sky", "blue_sky.jpg"));
        RecyclerView favs = tab(R.id.tab_favorite);
        // Row 0 of the favourites grid is the ad row, which keeps the AdMob banner even with a
        // native ad loaded.
        ViewGroup slot = Host.cell(favs, 0).findViewById(R.id.fl_adplaceholder);
        assertEquals(com.google.android.gms.ads.AdView.class, slot.getChildAt(0).getClass());
        assertEquals("Blue Sky", title(open(favs, 1)));
    }

    @Test
    @Config(qualifiers = "h360dp") // a first page that doesn't fit on the screen
    public void tenFavouritesAPageWithAdRows() {
        // favourites, then the grid's rows (ad placeholders included) after each page
        int[][] cases = {{8, 9}, {10, 10, 12}, {25, 10, 20, 28}};
        int inserted = 0;
        for (int[] c : cases) {
            // inserted carries over between cases, so the store grows from 8 to 10 to 25 and each
            // case only adds the difference.
            for (; inserted < c[0]; inserted++) {
                MainActivity.mDBHelper.insertFavoriteWallpaper(new Wallpaper(100 + inserted, "W" + inserted, "w.jpg"));
            }
            RecyclerView favs = tab(R.id.tab_favorite);
            for (int page = 1; page < c.length; page++) {
                int rows = c[page];
                Host.runUntil(() -> favs.getAdapter().getItemCount() == rows);
                // Scrolling to the last row lets the grid ask for its next page.
                favs.scrollToPosition(rows - 1);
            }
            // Waits 300 ms of wall-clock time and counts again, so an extra page that loaded after
            // the last expected one would fail the check.
            long until = System.currentTimeMillis() + 300;
            Host.runUntil(() -> System.currentTimeMillis() > until);
            assertEquals(c[c.length - 1], favs.getAdapter().getItemCount());
        }
    }

    private RecyclerView tab(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // More than one row means the ad row plus at least one tile are in.
        Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 1);
        return grid;
    }

    /** Taps the tile and builds the pager it starts. */
    private SlidePreviewActivity open(RecyclerView grid, int position) {
        Host.cell(grid, position).findViewById(R.id.wallpaperimage).performClick();
        return Robolectric.buildActivity(SlidePreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String title(SlidePreviewActivity pager) {
        return ((TextView) pager.findViewById(R.id.imagenametv)).getText().toString();
    }
}
