package melnobex.sea.wallpapers;

public class FeatureFlags {
    /**
     * Whether this build switches the wallpaper action off. It does not.
     */
    public static boolean isRestricted() {
        return false;
    }
}
