package unnamed;

import android.content.Context;

import com.zz.batmobi.AdListener;
import com.zz.batmobi.BatMobiLib;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad library's offers, loaded once per process and kept.
 */
public class AppListCache {

    public interface AppListListener {
        void onAppsLoaded(List apps);
    }

    private static AppListCache instance;

    private final Context context;
    private List apps;

    private AppListCache(Context context) {
        this.context = context;
    }

    public static synchronized AppListCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppListCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until a load has answered.
     */
    public List getApps() {
        return apps;
    }

    /**
     * An error keeps and hands on an empty list, so it counts as loaded.
     */
    public void loadApps(final AppListListener listener) {
        BatMobiLib.load(new AdListener() {
            @Override
            public void onAdLoadSuccess(List list) {
                apps = list;
                listener.onAppsLoaded(apps);
            }

            @Override
            public void onError(String error) {
                apps = new ArrayList();
                listener.onAppsLoaded(apps);
            }
        }, context);
    }
}
