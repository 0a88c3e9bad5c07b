/*
 * Starts the given intent from the given activity, adding nothing.
 */
package melnobex.sea.wallpapers;

import android.app.Activity;
import android.content.Intent;

public class IntentLauncher {
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
