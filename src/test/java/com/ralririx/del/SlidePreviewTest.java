/*
 * Drives SlidePreviewActivity under Robolectric after opening it the way a user would. The second
 * tile of MainActivity's home grid is clicked, and the intent that click started is replayed into
 * a fresh pager. Each test then works the toolbar menu or the per-page buttons and checks effects
 * outside the activity: bytes written to the app-named folder on external storage, chooser intents
 * and their stream or mailto targets, bitmaps held by the shadow WallpaperManager, favourite IDs
 * in MainActivity's database helper and list, toasts, and the preview activity started from the
 * image.
 */
package com.ralririx.del;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralririx.del.Api.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.nio.file.Files;

/** The wallpaper pager opened from a home tile, its menu and page buttons, and the full-screen preview from its image. */
@RunWith(RobolectricTestRunner.class)
public class SlidePreviewTest {
    private SlidePreviewActivity pager;
    private RecyclerView list;
    private File folder;

    @Before
    public void openFromHomeTile() throws Exception {
        // The backend is shared by every test in the process, and SplashActivityTest switches
        // failApi on in one test, so it is cleared here before MainActivity loads its list.
        Host.backend().failApi = false;
        MainActivity main = Host.launch();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Position 1 is not bound until the list has arrived and been laid out; without the wait
        // the next line would get a null view holder.
        Host.runUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.wallpaperimage).performClick();
        // getNextStartedActivity consumes the intent the tile click started, and building the
        // pager from it gives the activity the same extras as a real launch.
        Intent open = shadowOf(main).getNextStartedActivity();
        pager = Robolectric.buildActivity(SlidePreviewActivity.class, open).setup().get();
        list = pager.findViewById(R.id.list);
        // The place download and share are expected to write to: a folder named after the app,
        // under external storage.
        folder = new File(Environment.getExternalStorageDirectory(), pager.getString(R.string.app_name));
    }

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down after each test stops its state
        // from reaching the next test.
        Glide.tearDown();
    }

    /**
     * Looks up a view inside the page bound at that adapter position; it throws
     * NullPointerException if that page is not currently bound.
     */
    private View page(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The file the backend serves at that path. */
    private static byte[] served(String path) throws Exception {
        // The relative path is resolved against the working directory.
        return Files.readAllBytes(new File("stubs/backend/files", path).toPath());
    }

    private Intent chooserTarget() {
        // Each call consumes one started activity, so calls must come in the order the app starts
        // them, and that activity must be a chooser.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void titleFollowsThePageAndTheMenuDownloadsSharesAndReports() throws Exception {
        TextView title = pager.findViewById(R.id.imagenametv);
        // The pager opens on the page of the tapped tile, so its title is shown first.
        assertEquals("Blue Lagoon", title.getText().toString());
        list.smoothScrollToPosition(2);
        Host.runUntil(() -> title.getText().toString().equals("Blue Night"));
        // Storage access is granted only now, so the download below runs instead of asking for
        // permission.
        Host.grantStorage();

        Host.menu(pager, R.id.menu_download);
        File saved = new File(folder, "blue_night.jpg");
        // The finished toast is the sign that the bytes are written. The downloading toast is
        // checked afterwards with showedToast, because the latest toast is the finished one by
        // then.
        Host.runUntil(() -> pager.getString(R.string.download_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("images/blue_night.jpg"), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowToast.showedToast(pager.getString(R.string.downloading)));

        // Deleting the download first means the exists check below shows that share wrote the file
        // itself.
        saved.delete();
        Host.menu(pager, R.id.menu_share);
        Host.runUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        assertTrue(saved.exists());
        assertEquals(Uri.fromFile(saved), chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM));

        // Report opens a mail chooser whose body holds the current page's full image URL, which is
        // Constant.image_url plus the file name.
        Host.menu(pager, R.id.menu_report);
        Intent mail = chooserTarget();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@wallpapers.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.image_url + "blue_night.jpg"));
    }

    /** A share picked on the next page before a download ends: each file keeps its own name and use. */
    @Test
    public void aSecondPickBeforeTheFirstDownloadEndsKeepsBothFiles() throws Exception {
        Host.grantStorage();
        Host.menu(pager, R.id.menu_download); // page 1, blue_lagoon.png
        list.scrollToPosition(2);
        Host.menu(pager, R.id.menu_share); // page 2, blue_night.jpg: nothing has run on the main thread since
        // Both outcomes are waited for, in either order: the chooser from the share and the
        // finished toast from the download.
        Host.runUntil(() -> shadowOf(pager).peekNextStartedActivity() != null
                && ShadowToast.showedToast(pager.getString(R.string.download_finished)));
        // Each file holds its own page's bytes, so the second pick neither overwrote nor renamed
        // the first download.
        assertArrayEquals(served("images/blue_lagoon.png"), Files.readAllBytes(new File(folder, "blue_lagoon.png").toPath()));
        File shared = new File(folder, "blue_night.jpg");
        assertArrayEquals(served("images/blue_night.jpg"), Files.readAllBytes(shared.toPath()));
        assertEquals(Uri.fromFile(shared), chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsPutsTheImageOnHomeLockOrBoth() {
        WallpaperManager wm = WallpaperManager.getInstance(pager);
        int home = WallpaperManager.FLAG_SYSTEM, lock = WallpaperManager.FLAG_LOCK;
        // Dialog items 0, 1 and 2 map to home, lock and both. For example, choice 2 expects
        // FLAG_SYSTEM | FLAG_LOCK, so both bitmaps must be set.
        int[] chosen = {home, lock, home | lock};
        Bitmap image = BitmapFactory.decodeFile("stubs/backend/files/images/blue_lagoon.png");
        for (int choice = 0; choice < 3; choice++) {
            // Both shadows are reset each round, so a bitmap or dialog left by the previous choice
            // cannot satisfy this round's checks.
            ShadowWallpaperManager.reset();
            ShadowAlertDialog.reset();
            Host.menu(pager, R.id.menu_setas);
            Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            for (int flag : new int[]{home, lock}) {
                Bitmap set = shadowOf(wm).getBitmap(flag);
                // A flag that was not chosen must have no bitmap, and a chosen one must match the
                // source image's width and height. For choice 0, only the home bitmap exists.
                assertEquals((chosen[choice] & flag) != 0, set != null);
                if (set != null) assertEquals(image.getWidth() + "x" + image.getHeight(), set.getWidth() + "x" + set.getHeight());
            }
            assertEquals(pager.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pageButtons() throws Exception {
        Host.grantStorage();
        // The page's own share button writes the file before it starts the chooser, as the menu
        // share does.
        page(1, R.id.share).performClick();
        Host.runUntil(() -> shadowOf(pager).peekNextStartedActivity() != null);
        File shared = new File(folder, "blue_lagoon.png");
        assertTrue(shared.exists());
        assertEquals(Uri.fromFile(shared), chooserTarget().getParcelableExtra(Intent.EXTRA_STREAM));

        // an absolute URL is taken as it is, and the file named by its last segment
        SlidePreviewActivity.wallpapers.get(1).setSrc(Host.backend().baseUrl() + "/images/thumbs/red_rose.jpg");
        page(1, R.id.download).performClick();
        // The file takes the URL's last segment, red_rose.jpg, not the page's earlier file name.
        File saved = new File(folder, "red_rose.jpg");
        Host.runUntil(() -> pager.getString(R.string.download_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("images/thumbs/red_rose.jpg"), Files.readAllBytes(saved.toPath()));

        ImageView heart = (ImageView) page(1, R.id.favbtn);
        heart.performClick();
        // Page 1 holds wallpaper ID 2. The heart must update both the database and the favourites
        // list MainActivity keeps in memory.
        assertTrue(MainActivity.mDBHelper.getWallpapersFavoriteIDs().contains(2) && MainActivity.favorites.contains(2));
        assertEquals(R.drawable.ic_favorite_true, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(pager.getString(R.string.addedtofavorite), ShadowToast.getTextOfLatestToast());
        // A second click toggles back: the ID leaves both places, and the icon returns to
        // R.drawable.favorites.
        heart.performClick();
        assertFalse(MainActivity.mDBHelper.getWallpapersFavoriteIDs().contains(2) || MainActivity.favorites.contains(2));
        assertEquals(R.drawable.favorites, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(pager.getString(R.string.removefavorite), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionItAsksAndSavesNothing() {
        page(1, R.id.download).performClick();
        // Without a grant, the click requests write-storage permission instead of downloading.
        ShadowActivity.PermissionsRequest asked = shadowOf(pager).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // No event marks a download that never starts, so the test lets one second pass. It then
        // checks that the folder was never created; File.list() returns null when the directory
        // does not exist.
        long until = System.currentTimeMillis() + 1000;
        Host.runUntil(() -> System.currentTimeMillis() > until);
        assertNull(folder.list());
    }

    @Test
    public void imageOpensTheFullScreenPreview() {
        // Clicking the image sets the static WallpaperPreview.wallpaper to the full image URL
        // before it starts the preview.
        page(1, R.id.image).performClick();
        Intent preview = shadowOf(pager).getNextStartedActivity();
        assertEquals(WallpaperPreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(Constant.image_url + "blue_lagoon.png", WallpaperPreview.wallpaper);
        WallpaperPreview shown = Robolectric.buildActivity(WallpaperPreview.class, preview).setup().get();
        ImageView image = shown.findViewById(R.id.preview_image);
        // The test passes once the preview has loaded the image into its view.
        Host.runUntil(() -> image.getDrawable() != null);
    }
}
