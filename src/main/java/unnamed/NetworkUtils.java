/*
 * Small static checks: whether an activity can still host UI, whether a package is installed, and
 * whether the ad library reports a usable network.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.zz.batmobi.AppTool;

public class NetworkUtils {

    public static boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed exists only from API 17 onward.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask only for the basic package info. A NameNotFoundException is the
            // not-installed answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * An active, connected network; the ad library's own look-up answers it.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AppTool.isNetworkOK(context);
    }
}
