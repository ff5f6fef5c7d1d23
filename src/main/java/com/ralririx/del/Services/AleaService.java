package com.ralririx.del.Services;

import com.ralririx.del.SlideLiveWallpaperPreviewActivity;

import java.io.File;

/**
 * The live wallpaper SlideLiveWallpaperPreviewActivity.setWall opens: GifWallpaperService's engine
 * playing the GIF saved at SlideLiveWallpaperPreviewActivity.filepath.
 */
public class AleaService extends GifWallpaperService {
    @Override
    protected File wallpaperFile() {
        String path = SlideLiveWallpaperPreviewActivity.filepath;
        return path == null ? null : new File(path);
    }
}
