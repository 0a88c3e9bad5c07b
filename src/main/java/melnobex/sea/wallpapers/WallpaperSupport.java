package melnobex.sea.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the device offers for setting a wallpaper, by its API level.
 */
public class WallpaperSupport {
    /**
     * Below API level 5 there is no WallpaperManager to stream a photo into.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    /**
     * From API level 19 the system's wallpaper picker previews a wallpaper before it is set.
     */
    public static boolean hasPreviewSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void openWallpaperSettings(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
