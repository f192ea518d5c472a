/*
 * Stand-in for the ad network's offer dialog, run by com.zz.batmobi.DialogActivity: shows the
 * offer of stubs/offers.tsv that it was opened for.
 */
package com.zz.batmobi.dynamic.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zz.batmobi.Offer;

import java.io.IOException;

public class DialogActivity {
    private final Activity activity;

    public DialogActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) throws IOException {
        String pkg = activity.getIntent().getStringExtra("pkg");
        TextView view = new TextView(activity);
        view.setText(pkg);
        for (Offer offer : ActivityHooks.readOffers(null, Integer.MAX_VALUE)) {
            if (offer.packageName.equals(pkg)) {
                view.setText(offer.name + "\n" + pkg);
            }
        }
        activity.setContentView(view);
    }
}
