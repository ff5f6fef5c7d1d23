package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 type in
 * its method signatures, and android-all 15 lacks it, so WallpaperManager could not even load
 * (NoClassDefFoundError). An empty class on the test class path lets the shadow load; the app,
 * on sdk 35, never uses it.
 */
public final class WallpaperDescription {
}
