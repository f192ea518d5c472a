package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * Starts the intent; where nothing can handle it, nothing happens.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
