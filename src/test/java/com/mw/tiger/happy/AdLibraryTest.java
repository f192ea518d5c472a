/*
 * Runs the app under Robolectric and checks the ad library's behaviour end to end. It covers the
 * stored offer count, the wall reached from the ringtone setting dialog and the offer dialog a tap
 * opens, and the library wall opened by a click with no package. It also covers the native-ad row,
 * the cap on a load and the answer to a second load while one is busy, the error for a country
 * without offers, and getters that fall back to stored prefs. Each test starts from reset statics
 * and a freshly started MainActivity.
 */
package com.mw.tiger.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mw.nice.ui.activity.MainActivity;
import com.mw.nice.ui.activity.RecommendActivity;
import com.zz.batmobi.AdListener;
import com.zz.batmobi.BatMobiLib;
import com.zz.batmobi.BatmobiActivity;
import com.zz.batmobi.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * The offers expected for the default locale, in the library's order. The rows of a wall are
     * compared against this list.
     */
    private static final List<String> US_OFFERS = Arrays.asList("Puzzle Garden", "Sky Runner", "Daily Recipes",
            "Photo Frames", "Word Quest");

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Without the reset, static settings and singletons could carry over from one test into
        // the next.
        Host.resetStatics();
        // setup drives the activity through create, start and resume, so MainActivity has already
        // set the offer count and started the library.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
    }

    /**
     * Starts the wall activity with the given intent, where null means a plain start. It waits
     * until rows appear or the loading spinner is gone, and the second condition also covers an
     * empty answer.
     */
    private RecyclerView showWall(Intent intent) throws Exception {
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        RecyclerView wall = activity.findViewById(R.id.app_recycler_view);
        Host.waitFor(() -> wall.getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        return wall;
    }

    @Test
    public void wallShowsTheCountrysOffersAndOpensOne() throws Exception {
        // MainActivity set 10 before init, and the library keeps it under this key in its
        // batmobi_lib prefs.
        assertEquals(10, main.getSharedPreferences("batmobi_lib", Context.MODE_PRIVATE).getInt(BatMobiLib.PARAM_ADS_NUM, 0));
        // Page 1 of the main pager is the ringtone list.
        RecyclerView ringtones = Host.list(Host.page(main, 1));
        // Setting the first ringtone opens a dialog. Picking its first item and pressing the right
        // button must start RecommendActivity.
        ringtones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_ringtone_set).performClick();
        Dialog setting = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.rt_setting_item1).performClick();
        setting.findViewById(R.id.tv_dialog_right_btn).performClick();
        Intent recommend = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
        RecyclerView wall = showWall(recommend);
        // The wall lists every default-locale offer, in order.
        assertEquals(US_OFFERS, Host.rows(wall));

        // Tapping the second row starts the library's DialogActivity from the application context.
        // That dialog shows the offer's name and package on two lines.
        wall.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Sky Runner\ncom.example.skyrunner", shown.getText().toString());
    }

    @Test
    public void clickWithoutPackageOpensTheWall() throws Exception {
        // With no package, the click opens the library's own wall activity instead of an offer
        // dialog.
        BatMobiLib.onClickBatMobi(null, main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BatmobiActivity.class.getName(), intent.getComponent().getClassName());
        BatmobiActivity wall = Robolectric.buildActivity(BatmobiActivity.class, intent).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        // That wall is a ListView with one row per offer.
        assertEquals(US_OFFERS.size(), list.getAdapter().getCount());
    }

    @Test
    public void ringtoneAdRowShowsAnOffer() throws Exception {
        RecyclerView ringtones = Host.list(Host.page(main, 1));
        // Position 2 of the ringtone list is the native ad row, which is filled with the first
        // offer.
        assertEquals(US_OFFERS.get(0), Host.texts(ringtones.findViewHolderForAdapterPosition(2).itemView));
    }

    @Test
    public void loadsAreCappedAndFailWhereThereIsNothing() throws Exception {
        // With the cap at 2, the wall shows only the first two offers.
        BatMobiLib.setAds_num(2);
        assertEquals(US_OFFERS.subList(0, 2), Host.rows(showWall(null)));

        final List<String> errors = new ArrayList<String>();
        AdListener listener = new AdListener() {
            @Override
            public void onAdLoadSuccess(List offers) {
                errors.add("none");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        };
        // Two loads back to back: the second is refused at once with OFFERS_IS_FETCHING while the
        // first is in flight, and the first then succeeds and adds the second entry.
        BatMobiLib.load(listener, main);
        BatMobiLib.load(listener, main);
        assertEquals(Arrays.asList(AdListener.OFFERS_IS_FETCHING), errors);
        Host.waitFor(() -> errors.size() == 2);
        assertEquals("none", errors.get(1));
    }

    /**
     * Under the French locale the library has no offers, so it answers with an error that names
     * the country.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryWithoutOffersGivesAnErrorAndAnEmptyWall() throws Exception {
        final List<String> errors = new ArrayList<String>();
        BatMobiLib.load(new AdListener() {
            @Override
            public void onAdLoadSuccess(List offers) {
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        }, main);
        Host.waitFor(() -> !errors.isEmpty());
        assertEquals("NO_OFFERS_IN_FR", errors.get(0));

        // The reset makes the wall's load start fresh rather than reuse state from the load above,
        // and the wall then ends empty.
        Host.resetStatics();
        assertEquals(0, showWall(null).getAdapter().getItemCount());
    }

    @Test
    public void settingsFallBackToPrefsWhileUnset() throws Exception {
        SharedPreferences prefs = main.getSharedPreferences("batmobi_lib", Context.MODE_PRIVATE);
        // Values set before init are written to the prefs by init. An affiliate sub that was never
        // set leaves no key at all.
        BatMobiLib.setChannel(7);
        BatMobiLib.setToken("token-1");
        BatMobiLib.init(main);
        assertEquals(7, prefs.getInt(BatMobiLib.PARAM_CHANNEL, 0));
        assertEquals("token-1", prefs.getString(BatMobiLib.PARAM_TOKEN, null));
        assertEquals(false, prefs.contains(BatMobiLib.PARAM_AFF_SUB));

        // With the setters back at 0, each getter falls back to the stored pref. The token keeps
        // its stored value, and an ads size that was never set reads as null.
        prefs.edit().putInt(BatMobiLib.PARAM_ADS_NUM, 4).putInt(BatMobiLib.PARAM_CHANNEL, 9)
                .putString(BatMobiLib.PARAM_AFF_SUB, "sub").commit();
        BatMobiLib.setAds_num(0);
        BatMobiLib.setChannel(0);
        assertEquals(4, BatMobiLib.getAds_num(main));
        assertEquals(9, BatMobiLib.getChannel(main));
        assertEquals("sub", BatMobiLib.getAff_sub(main));
        assertEquals("token-1", BatMobiLib.getToken(main));
        assertNull(BatMobiLib.getAds_size(main));
        BatMobiLib.setAff_sub(null);
    }
}
