package com.ralririx.del;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the image in the static wallpaper field (a URL or a file path) full screen. A GIF, one
 * whose path ends with ".gif", animates.
 */
public class WallpaperPreview extends AppCompatActivity {
    /** What to show; the opener sets it before starting this activity. */
    public static String wallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        ImageView imageView = findViewById(R.id.preview_image);
        if (wallpaper == null)
            return;
        if (wallpaper.toLowerCase().endsWith(".gif"))
            Glide.with(this).asGif().load(wallpaper).into(imageView);
        else
            Glide.with(this).load(wallpaper).into(imageView);
    }
}
