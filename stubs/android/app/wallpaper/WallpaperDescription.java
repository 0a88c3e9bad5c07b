/*
 * Stand-in for an Android 16 class that Robolectric's wallpaper code loads and the SDK 35 jar
 * lacks: without it WallpaperManager.getInstance throws. It has no members.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
