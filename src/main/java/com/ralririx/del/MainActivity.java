/*
 * Builds the tab bar and keeps app-wide statics: the favourite IDs read from the database, a
 * shared progress dialog and this activity. Each tab click puts a new instance of its fragment
 * into the container, replacing the one shown. copyFile is the stream copy used by the download
 * and GIF wallpaper code.
 */
package com.ralririx.del;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralririx.del.Modules.DataBaseHelper;
import com.ralririx.del.fragment.DownloadedFilesFragment;
import com.ralririx.del.fragment.FavoriteFragment;
import com.ralririx.del.fragment.LiveWallpaperFragment;
import com.ralririx.del.fragment.MainFragment;
import com.ralririx.del.fragment.NotificationFragment;
import com.ralririx.del.fragment.SearchFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Main screen: a row of tabs over one container that shows the home grid first, then the live
 * wallpapers, search, favourites, downloads and notifications. The statics are read by the
 * adapters and the pagers.
 */
public class MainActivity extends AppCompatActivity {
    public static Activity activity;
    public static String privacy;
    /**
     * Read once from the database in onCreate; it is not reloaded here.
     */
    public static List<Integer> favorites;
    public static DataBaseHelper mDBHelper;
    // true while the pager was opened from the favourites tab
    public static boolean fragementFavorite = false;
    /**
     * Not cancelable, so whoever shows it must also dismiss it.
     */
    public static ProgressDialog progressLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The statics are filled before any fragment is shown, so the adapters and pagers that
        // read them find them set.
        activity = this;
        mDBHelper = new DataBaseHelper(this);
        favorites = mDBHelper.getWallpapersFavoriteIDs();
        progressLoader = new ProgressDialog(this);
        progressLoader.setMessage(getString(R.string.please_wait));
        progressLoader.setCancelable(false);

        tab(R.id.tab_home, MainFragment.class);
        tab(R.id.tab_live, LiveWallpaperFragment.class);
        tab(R.id.tab_search, SearchFragment.class);
        tab(R.id.tab_favorite, FavoriteFragment.class);
        tab(R.id.tab_downloads, DownloadedFilesFragment.class);
        tab(R.id.tab_notifications, NotificationFragment.class);
        // On recreation the fragment manager restores the fragment that was showing; adding home
        // again would replace it.
        if (savedInstanceState == null) {
            show(MainFragment.class);
        }
    }

    private void tab(int id, final Class<? extends Fragment> fragment) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(fragment);
            }
        });
    }

    /**
     * replace drops whatever the container holds, so tapping the current tab again rebuilds that
     * fragment from scratch. The commit runs asynchronously.
     */
    private void show(Class<? extends Fragment> fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, null).commit();
    }

    /**
     * Copies until read returns -1 and closes neither stream; callers own and close both. read may
     * fill less than the buffer, so only the bytes read are written: 2500 bytes go as 1024, 1024
     * and 452.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
