/*
 * Drives the Downloads tab of a launched MainActivity and checks which files in the app's folder
 * on external storage are listed, in what order, and what a tapped tile opens. setUp launches the
 * activity and creates the folder named after the app. Each test grants storage through Host or
 * leaves it ungranted. downloads switches to the tab and idles the main looper so the grid is
 * built, and tap opens a tile and returns the path WallpaperPreview was given through its static
 * field.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The Downloads tab. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private MainActivity main;
    private File folder;

    @Before
    public void setUp() throws Exception {
        main = Host.launch();
        folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));
        folder.mkdirs();
    }

    @Test
    public void imagesAndGifsOldestFirstAndATileOpensTheFile() throws Exception {
        Host.grantStorage();
        // Times by name: d.JPG 100, notes.txt 500, a.gif 1000, e.jpeg 2000, b.png 3000 seconds.
        // Oldest first gives a, e, b; notes.txt is not an image, and d.JPG with its upper-case
        // extension is expected to be left out.
        String[] names = {"b.png", "notes.txt", "a.gif", "d.JPG", "e.jpeg"};
        long[] times = {3000, 500, 1000, 100, 2000};
        for (int i = 0; i < names.length; i++) {
            File f = new File(folder, names[i]);
            Files.write(f.toPath(), new byte[]{1});
            // setLastModified takes milliseconds, hence the factor of 1000.
            f.setLastModified(times[i] * 1000);
        }
        // A directory with an image name is expected not to be listed.
        new File(folder, "sub.jpg").mkdir();
        RecyclerView grid = downloads();
        String[] listed = {"a.gif", "e.jpeg", "b.png"};
        assertEquals(listed.length, grid.getAdapter().getItemCount());
        // View type 1 marks a GIF tile; a.gif, the oldest listed file, comes first.
        assertEquals(1, grid.getAdapter().getItemViewType(0)); // a GIF
        for (int i = 0; i < listed.length; i++) {
            assertEquals(new File(folder, listed[i]).getPath(), tap(grid, i));
        }
    }

    @Test
    public void nothingWithoutPermissionEmptyCardWhenNone() throws Exception {
        Files.write(new File(folder, "a.jpg").toPath(), new byte[]{1});
        // Without storage permission the tab sets no adapter at all, even though an image is
        // present.
        assertNull(downloads().getAdapter());

        Host.grantStorage();
        new File(folder, "a.jpg").delete();
        // With permission and an empty folder, the grid is empty, the empty card shows and the
        // scroll view is hidden.
        assertEquals(0, downloads().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ooops).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mNestedScrollView).getVisibility());
        // the native ad never fills: its card stays hidden
        assertEquals(View.GONE, main.findViewById(R.id.nativeCard).getVisibility());
    }

    @Test
    public void fileDownloadedInPagerIsListed() {
        Host.grantStorage();
        RecyclerView home = main.findViewById(R.id.recyclerView);
        // Tile 2 of the home grid opens the pager on that wallpaper, and the same position's
        // download button in the pager saves it.
        Host.cell(home, 2).findViewById(R.id.wallpaperimage).performClick();
        SlidePreviewActivity pager = Robolectric.buildActivity(SlidePreviewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.cell(pager.findViewById(R.id.list), 2).findViewById(R.id.download).performClick();
        String done = main.getString(R.string.download_finished);
        // The download runs in the background; the finished toast marks when the file is on disk.
        Host.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView grid = downloads();
        assertEquals(1, grid.getAdapter().getItemCount());
        String src = SlidePreviewActivity.wallpapers.get(2).getSrc();
        // The file is expected under the last path segment of the wallpaper's src.
        assertEquals(new File(folder, src.substring(src.lastIndexOf('/') + 1)).getPath(), tap(grid, 0));
    }

    private RecyclerView downloads() {
        main.findViewById(R.id.tab_downloads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.recyclerView);
    }

    /** Taps the tile and gives what the WallpaperPreview it starts shows. */
    private String tap(RecyclerView grid, int position) {
        Host.cell(grid, position).findViewById(R.id.wallpaperimage).performClick();
        // Checks that the tile started WallpaperPreview before reading its static field.
        assertEquals(WallpaperPreview.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        return WallpaperPreview.wallpaper;
    }
}
