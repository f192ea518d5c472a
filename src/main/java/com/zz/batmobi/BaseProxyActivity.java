package com.zz.batmobi;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen of the library: creates its implementation class, by name, with this activity, and
 * hands it onCreate.
 */
public class BaseProxyActivity extends Activity {
    private final String implClassName;

    public BaseProxyActivity(String implClassName) {
        this.implClassName = implClassName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Object impl = Class.forName(implClassName).getConstructor(Activity.class).newInstance(this);
            impl.getClass().getMethod("onCreate", Bundle.class).invoke(impl, savedInstanceState);
        } catch (Exception e) {
            throw new IllegalStateException("Can't start " + implClassName, e);
        }
    }
}
