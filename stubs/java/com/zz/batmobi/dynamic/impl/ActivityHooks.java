/*
 * Stand-in for the ad network: the implementation that com.zz.batmobi.ActivityHooks loads by
 * name. It serves the offers of stubs/offers.tsv (name, package, country) instead of the ad
 * network's servers.
 */
package com.zz.batmobi.dynamic.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zz.batmobi.AdClickListener;
import com.zz.batmobi.AdListener;
import com.zz.batmobi.AppTool;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.IBatMobi;
import com.zz.batmobi.Offer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves offers from the bundled offers.tsv resource: load reads it on a background thread,
 * filtering by device country and capping at the ad count, then answers on the main thread with
 * the list, or an error on a read failure or no match. The fetching flag rejects overlapping loads
 * until that answer is posted. onClickBatMobi opens the offer wall without a package, otherwise
 * the offer dialog.
 */
public class ActivityHooks implements IBatMobi {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean fetching;

    @Override
    public void init(Context context) {
    }

    /**
     * Answers on the main thread with the offers of the device's country, at most ads_num of them.
     */
    @Override
    public void load(final AdListener listener, Context context) {
        if (fetching) {
            listener.onError(AdListener.OFFERS_IS_FETCHING);
            return;
        }
        fetching = true;
        final String country = AppTool.getCountry(context);
        final int max = BatMobiLib.getAds_num(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Offer> offers = null;
                try {
                    offers = readOffers(country, max);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final List<Offer> result = offers;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fetching = false;
                        if (result == null) {
                            listener.onError(AdListener.FETCHING_OFFERS_EXCEPTION);
                        } else if (result.isEmpty()) {
                            listener.onError(String.format(AdListener.NO_OFFERS_IN_AREA, country));
                        } else {
                            listener.onAdLoadSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the offer's dialog for a package, or the offer wall without one.
     */
    @Override
    public void onClickBatMobi(String tag, String pkg, AdClickListener listener, Context context) {
        Intent intent = new Intent(context, pkg == null ? com.zz.batmobi.BatmobiActivity.class
                : com.zz.batmobi.DialogActivity.class);
        intent.putExtra("pkg", pkg);
        intent.putExtra("tag", tag);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.onClickHandled(pkg);
        }
    }

    /**
     * The offers of one country (all of them for null) in the file's order, at most max.
     */
    static List<Offer> readOffers(String country, int max) throws IOException {
        InputStream in = ActivityHooks.class.getResourceAsStream("/offers.tsv");
        if (in == null) {
            throw new IOException("offers.tsv is missing");
        }
        List<Offer> offers = new ArrayList<Offer>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null && offers.size() < max) {
                String[] fields = line.split("\t");
                if (fields.length == 3 && (country == null || fields[2].equalsIgnoreCase(country))) {
                    Offer offer = new Offer();
                    offer.name = fields[0];
                    offer.packageName = fields[1];
                    offers.add(offer);
                }
            }
        } finally {
            reader.close();
        }
        return offers;
    }
}
