/*
 * Stand-in for the ad network's offer wall screen, run by com.zz.batmobi.BatmobiActivity: lists the
 * names of the device country's offers from stubs/offers.tsv.
 */
package com.zz.batmobi.dynamic.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zz.batmobi.AppTool;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BatmobiActivity {
    private final Activity activity;

    public BatmobiActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) throws IOException {
        List<String> names = new ArrayList<String>();
        for (Offer offer : ActivityHooks.readOffers(AppTool.getCountry(activity), BatMobiLib.getAds_num(activity))) {
            names.add(offer.name);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        activity.setContentView(list);
    }
}
