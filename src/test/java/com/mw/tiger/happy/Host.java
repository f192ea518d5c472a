package com.mw.tiger.happy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests and the runner: waiting for answers from other threads, and reading
 * what the pager's pages show.
 */
final class Host {

    /** Runs the main looper until the condition holds, 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Runs the main looper while the other threads may still post to it. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the pager's page and returns its fragment. */
    static Fragment page(FragmentActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    static RecyclerView list(Fragment fragment) {
        return findList(fragment.getView());
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a row, joined by " | "; empty for an image row. */
    static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Every row the adapter holds, bound one by one: its texts. */
    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    /** Scrolls the list to its last row and lets the scroll come to rest. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 200 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Forgets the per-process singletons and caches, which outlive a test in Robolectric's sandbox.
     */
    static void resetStatics() throws Exception {
        for (String name : new String[] { "com.zz.batmobi.ActivityHooks", "unnamed.AppListCache",
                "com.zz.batmobi.AppTool" }) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
    }
}
