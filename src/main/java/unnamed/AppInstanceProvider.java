/*
 * Hands out the one shared AppInstance to callers holding an Application.
 */
package unnamed;

import android.app.Application;

public final class AppInstanceProvider {

    public static AppInstance getInstance(Application application) {
       return AppInstance.INSTANCE;
    }
}
