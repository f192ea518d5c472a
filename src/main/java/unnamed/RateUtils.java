package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has rated the app, kept in the "rate" prefs.
 */
public class RateUtils {
    private static final String KEY_RATED = "has_rated";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public static boolean hasRated(Context context) {
        return getPrefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context) {
        getPrefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }
}
