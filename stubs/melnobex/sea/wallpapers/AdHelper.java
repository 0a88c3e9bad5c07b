/*
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad.
 */
package melnobex.sea.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdHelper {
    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }
}
