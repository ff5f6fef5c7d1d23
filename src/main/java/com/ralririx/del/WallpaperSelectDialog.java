/*
 * Offers a three-item list of destinations (home screen, lock screen, both) and writes the held
 * bitmap to the chosen one through WallpaperManager, then toasts the outcome and closes. The
 * no-argument constructor leaves the bitmap null, and onCreate then dismisses without showing
 * anything, so only an instance built with a bitmap reaches onCreateDialog. The click handler
 * turns the chosen position into WallpaperManager flags, and setWallpaper applies those flags from
 * API 24 on; older systems get a plain setBitmap call that ignores the choice.
 */
package com.ralririx.del;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * Asks where the bitmap goes (home screen, lock screen or both) and sets it there through
 * WallpaperManager.
 */
public class WallpaperSelectDialog extends DialogFragment {
    /**
     * Context for WallpaperManager and the toasts; it stays null in an instance made through the
     * no-argument constructor.
     */
    private Activity activity;
    private Bitmap bitmap;

    /** For the framework when it restores the dialog; with no bitmap the dialog closes. */
    public WallpaperSelectDialog() {
    }

    public WallpaperSelectDialog(Activity activity, Bitmap bitmap, View view) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the framework recreates comes through the empty constructor, so both fields are
        // null. setShowsDialog(false) keeps onCreateDialog from building a list whose choice could
        // not be applied. The state-loss variant avoids the exception a plain dismiss throws once
        // state has been saved.
        if (bitmap == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {
                getString(R.string.wallpaper_home_screen),
                getString(R.string.wallpaper_lock_screen),
                getString(R.string.wallpaper_both_screens)
        };
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.wallpaper_select_title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the tapped position in items: 0 is home, 1 is lock, and any
                        // other position gets both flags OR-ed together.
                        if (which == 0)
                            setWallpaper(WallpaperManager.FLAG_SYSTEM);
                        else if (which == 1)
                            setWallpaper(WallpaperManager.FLAG_LOCK);
                        else
                            setWallpaper(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                    }
                })
                .create();
    }

    private void setWallpaper(int which) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        try {
            // Before API 24 there is one wallpaper for both screens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                wallpaperManager.setBitmap(bitmap, null, true, which);
            else
                wallpaperManager.setBitmap(bitmap);
            Toast.makeText(activity, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.w("WallpaperSelectDialog", "Cannot set wallpaper: " + e);
            Toast.makeText(activity, R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
        }
        // Reached after success and after an IOException alike, so the dialog closes either way;
        // other exceptions skip it.
        dismiss();
    }
}
