package unnamed;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;

public class RingtoneSetter {

    /**
     * Makes the file the default sound of each type whose flag is set: 1 call, 2 notification and
     * 4 alarm, the same values as RingtoneManager's types.
     */
    public static void setRingtone(Context context, String path, String name, int flags) {
        Uri uri = Uri.fromFile(new File(path));
        for (int type : new int[] { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
                RingtoneManager.TYPE_ALARM }) {
            if ((flags & type) == type) {
                RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            }
        }
    }
}
