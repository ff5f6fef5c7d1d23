package com.ralririx.del.Modules;

/**
 * A file saved in the app folder: type 1 is a GIF, 0 a still image.
 */
public class WallpaperDownloadResult {
    private int id;
    private String name;
    private String path;
    private int type;

    public WallpaperDownloadResult(int id, String name, String path, int type) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
