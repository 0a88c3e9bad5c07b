package melnobex.sea.wallpapers;

import android.content.Context;
import android.preference.PreferenceManager;

public class SettingsHelper {
    /**
     * Returns the state saved in the app's shared preferences, 0 when none was saved.
     */
    public static int loadState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("state", 0);
    }
}
