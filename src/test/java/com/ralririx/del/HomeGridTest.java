/*
 * Drives the home grid of MainActivity against the local WallpaperBackend. launch() first installs
 * a global Glide listener that records every model shown, then waits until the first page reaches
 * the adapter. One test pages to the end, checking the item count after each page, that only
 * thumbnail URLs are loaded, and that no request follows the last page. The other makes a page
 * request fail, expects the error layout, then checks that reload fetches that same page. Both
 * rely on the backend's failApi flag, which is shared and is cleared before and after each test.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralririx.del.Adapter.MainWallpaperAdapter;
import com.ralririx.del.Api.Constant;
import com.ralririx.del.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.WallpaperBackend;

/** The home grid, its pages of get_home_img_list, thumbnails, ad rows and the error layout. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {
    /**
     * Glide's listener adds to this list while the test polls and iterates it, so a copy-on-write
     * list keeps an add that lands mid-loop from breaking the iteration.
     */
    private final List<Object> loaded = new CopyOnWriteArrayList<>();
    private RecyclerView grid;
    private View main;
    private WallpaperBackend backend;

    @Before
    public void launch() throws Exception {
        // Host hands out one backend per sandbox, so failApi may still be set by an earlier test
        // and is cleared here.
        backend = Host.backend();
        backend.failApi = false;
        // records the URL of every image Glide puts on screen
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> t, boolean first) {
                // Returning false leaves the failure to Glide's normal handling; failures are not
                // recorded.
                return false;
            }

            public boolean onResourceReady(Object r, Object model, Target<Object> t, DataSource s, boolean first) {
                // The model is what the app passed to Glide, here the image URL, so it can be
                // compared with the thumbnail URL later.
                loaded.add(model);
                return false;
            }
        }));
        // The decor view lets findViewById reach the fragment's grid and error layout anywhere in
        // the window.
        main = Host.launch().getWindow().getDecorView();
        grid = main.findViewById(R.id.recyclerView);
        // The first page arrives asynchronously, so setup ends only once it is in the adapter.
        Host.runUntil(() -> grid.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        backend.failApi = false;
        // Clears the global Glide instance so the next test's init with a fresh listener takes
        // effect.
        Glide.tearDown();
    }

    @Test
    public void pagesOfThumbnailsWithAdRowsUntilTheLast() {
        RecyclerView.Adapter<?> adapter = grid.getAdapter();
        // 10 wallpapers, the ad row before the 10th
        assertEquals(11, adapter.getItemCount());
        assertEquals(MainWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE, adapter.getItemViewType(9));
        assertEquals(MainWallpaperAdapter.MENU_ITEM_VIEW_TYPE, adapter.getItemViewType(10));
        // The first slide wallpaper's src appended to the thumbnail base gives the URL its tile
        // should load.
        String firstThumb = Constant.image_url_thumbs + MainFragment.wallpapersForSlide.get(0).getSrc();
        Host.runUntil(() -> loaded.contains(firstThumb));
        // Every URL Glide put on screen must be a thumbnail, never a full-size image.
        for (Object url : loaded) assertTrue(url.toString(), url.toString().startsWith(Constant.image_url_thumbs));

        Host.scrollToEnd(grid);
        // 22 is two pages of 10, each with its ad row.
        Host.runUntil(() -> adapter.getItemCount() == 22);
        Host.scrollToEnd(grid);
        // 25 is all 23 wallpapers plus two ad rows; the short third page of 3 gets none.
        Host.runUntil(() -> adapter.getItemCount() == 25);
        assertEquals(23, MainFragment.wallpapersForSlide.size());

        // page 3 of 23 was the last: a further request would fail and show the error layout
        backend.failApi = true;
        // Nothing changes if no request goes out, so the looper is simply run for a second before
        // checking.
        Host.scrollToEnd(grid);
        long until = System.currentTimeMillis() + 1000;
        Host.runUntil(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, main.findViewById(R.id.layoutError).getVisibility());
        assertEquals(25, adapter.getItemCount());
    }

    @Test
    public void failedPageShowsErrorAndReloadAsksForItAgain() {
        // Set before scrolling, so the request for page 2 is the one that fails.
        backend.failApi = true;
        Host.scrollToEnd(grid);
        View error = main.findViewById(R.id.layoutError);
        Host.runUntil(() -> error.getVisibility() == View.VISIBLE);
        // Page one stays in place when the next page fails.
        assertEquals(11, grid.getAdapter().getItemCount());

        backend.failApi = false;
        main.findViewById(R.id.btnReload).performClick();
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 22);
        assertEquals(View.GONE, error.getVisibility());
        // the second page, not the third
        assertEquals(20, MainFragment.wallpapersForSlide.size());
        // Index 10 is the first wallpaper of page 2, so id 11 there shows page 2 was requested
        // again rather than page 3.
        assertEquals(11, MainFragment.wallpapersForSlide.get(10).getId());
    }
}
