package com.mw.tiger.happy;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.mw.nice.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the start under Robolectric, the app's host here. Launches MainActivity with the
 * content server stand-in running and prints what each page of the pager shows.
 * mvn -B test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        ContentServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int position = 0; position < 5; position++) {
                Fragment fragment = Host.page(activity, position);
                Host.settle();
                RecyclerView list = Host.list(fragment);
                System.out.println("Page " + (position + 1) + ": " + fragment.getClass().getSimpleName());
                int images = 0;
                for (int i = 0; i < list.getChildCount(); i++) {
                    String texts = Host.texts(list.getChildAt(i));
                    if (texts.isEmpty()) {
                        images++;
                    } else {
                        System.out.println("  " + texts);
                    }
                }
                if (images > 0) {
                    System.out.println("  " + images + " image rows");
                }
            }
        } finally {
            ContentServer.stop();
        }
    }
}
