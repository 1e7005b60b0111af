/*
 * Stand-in for Android 16's WallpaperDescription, an empty class: Robolectric 4.18.1's
 * WallpaperManager shadow names it and android-all 15 lacks it.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
