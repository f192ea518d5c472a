package com.zz.batmobi;

/**
 * Told by the library's implementation once it has handled a click.
 */
public interface AdClickListener {
    void onClickHandled(String pkg);
}
