/*
 * Keeps one process-wide delegate, created by reflection from
 * com.zz.batmobi.dynamic.impl.ActivityHooks, which must implement IBatMobi and have a public
 * no-argument constructor. Every interface call is forwarded to that delegate unchanged.
 */
package com.zz.batmobi;

import android.content.Context;

/**
 * Hands the library's calls on to its implementation, loaded by name like the library's screens:
 * com.zz.batmobi.dynamic.impl. plus this class's simple name.
 */
public class ActivityHooks implements IBatMobi {
    private static ActivityHooks instance;

    private final IBatMobi impl;

    private ActivityHooks(IBatMobi impl) {
        this.impl = impl;
    }

    /**
     * Synchronized so that concurrent first calls create only one delegate. The context is not
     * used. A failed load throws and leaves instance null, so the next call tries again.
     */
    public static synchronized ActivityHooks getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new ActivityHooks((IBatMobi) Class.forName(
                        "com.zz.batmobi.dynamic.impl." + ActivityHooks.class.getSimpleName()).newInstance());
            } catch (Exception e) {
                throw new IllegalStateException("Can't load the library's implementation", e);
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        impl.init(context);
    }

    @Override
    public void load(AdListener listener, Context context) {
        impl.load(listener, context);
    }

    @Override
    public void onClickBatMobi(String tag, String pkg, AdClickListener listener, Context context) {
        impl.onClickBatMobi(tag, pkg, listener, context);
    }
}
