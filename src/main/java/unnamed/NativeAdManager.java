/*
 * The calls must come in order: setContainer, then prepare to find and clear the title view, then
 * loadAd. setSlot chooses which offer to show. loadAd asks the ad library for its offer list and
 * writes the name of offer number index into the title view captured when loadAd was called. An
 * index past the list's end leaves the row blank.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.tiger.happy.R;
import com.zz.batmobi.AdListener;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.Offer;

import java.util.List;

/**
 * Fills one native-ad row with offer number `index` of the ad library; on an error the row stays
 * empty.
 */
public class NativeAdManager {
    private final Context context;
    private int index;
    private ViewGroup container;
    private TextView titleView;

    public NativeAdManager(Context context) {
        this.context = context;
    }

    public void setSlot(int position, int index) {
        this.index = index;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void prepare() {
        titleView = (TextView) container.findViewById(R.id.tv_native_ad_title);
        // Clearing first means a reused row shows no stale title while the new load is pending.
        titleView.setText(null);
    }

    public void loadAd() {
        // Captured so that a later prepare on another container cannot redirect this load's
        // answer.
        final TextView target = titleView;
        BatMobiLib.load(new AdListener() {
            @Override
            public void onAdLoadSuccess(List offers) {
                if (index < offers.size()) {
                    target.setText(((Offer) offers.get(index)).name);
                }
            }

            @Override
            public void onError(String error) {
            }
        }, context);
    }
}
