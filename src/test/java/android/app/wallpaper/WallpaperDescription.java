/*
 * Stand-in for android.app.wallpaper.WallpaperDescription (API 36), absent from the API 35
 * android-all here. Robolectric 4.18.1's ShadowWallpaperManager names it in its methods, so
 * WallpaperManager cannot load in the sandbox without it. Never used: only its name is needed.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
