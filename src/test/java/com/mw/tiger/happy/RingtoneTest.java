/*
 * Exercises the ringtone page at pager position 1: preview playback, the setting dialog, and the
 * rate and recommend screens it leads to. setUp resets static caches, launches MainActivity, marks
 * the network online and lets the list lay out, so row can find a view holder for each visible
 * position. Clicks and taps run the main looper afterwards, so posted work lands before the
 * assertions. icon reads which drawable resource the play button shows, and started drains the
 * record of launched activities.
 */
package com.mw.tiger.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mw.nice.ui.activity.MainActivity;
import com.mw.nice.ui.activity.RateActivity;
import com.mw.nice.ui.activity.RecommendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.RateUtils;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
    /**
     * A connected Wi-Fi network; rateScreenOpensOnlyOnlineAndUnrated swaps it for null and back to
     * check the offline path.
     */
    static final NetworkInfo ONLINE = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    private MainActivity activity;
    private ConnectivityManager connectivity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.resetStatics();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ONLINE);
        list = Host.list(Host.page(activity, 1));
        Host.settle();
    }

    private View row(int position) {
        // Works only for positions the list has laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position, int buttonId) {
        row(position).findViewById(buttonId).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private int icon(int position) {
        return icon(row(position));
    }

    private int icon(View row) {
        ImageButton play = row.findViewById(R.id.ib_ringtone_play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private String fileUri(String name) {
        // The file URI the setting is expected to store, pointing at the named file in the app's
        // files directory.
        return Uri.fromFile(new File(activity.getFilesDir(), name)).toString();
    }

    /** The activities started from the ringtone page, in the order they were started. */
    private List<Class<?>> started() throws Exception {
        List<Class<?>> started = new ArrayList<Class<?>>();
        // Each call pops the most recently started activity, so inserting at the front restores
        // start order; the loop also leaves the record empty for the next call.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(0, Class.forName(intent.getComponent().getClassName()));
        }
        return started;
    }

    private Dialog openSetting(int position) {
        click(position, R.id.ib_ringtone_set);
        return ShadowDialog.getLatestDialog();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    /** Lets the host's player play Bell and Chirp, each 1000 ms long. */
    private void bellAndChirpLastOneSecond() {
        for (String name : new String[] { "Bell.wav", "Chirp.wav" }) {
            // Gives a duration of 1000 ms and no preparation delay, keyed by the file path the
            // player is given.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(activity.getFilesDir(), name).getPath()),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @Test
    public void previewsPlayOneAtATime() throws Exception {
        bellAndChirpLastOneSecond();
        // Play, pause and play again on Bell: the icon follows each click, and the progress bar's
        // maximum is the 1000 ms duration.
        click(0, R.id.ib_ringtone_play);
        assertEquals(R.drawable.img_rt_pause, icon(0));
        assertEquals(1000, ((ProgressBar) row(0).findViewById(R.id.pb_ringtone_play)).getMax());
        click(0, R.id.ib_ringtone_play);
        assertEquals(R.drawable.img_rt_play, icon(0));
        click(0, R.id.ib_ringtone_play);
        assertEquals(R.drawable.img_rt_pause, icon(0));

        // Starting Chirp stops Bell, so only one row shows the pause icon.
        click(1, R.id.ib_ringtone_play);
        assertEquals(R.drawable.img_rt_play, icon(0));
        assertEquals(R.drawable.img_rt_pause, icon(1));

        // Two seconds of looper time pass the 1000 ms end, so Chirp's icon returns to play.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.img_rt_play, icon(1));
    }

    @Test
    public void aRecycledRowShowsItsOwnPreviewState() throws Exception {
        bellAndChirpLastOneSecond();
        click(0, R.id.ib_ringtone_play);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder bellHolder = list.findViewHolderForAdapterPosition(0);

        // Scrolled out, Bell's holder is bound to Drum, and Bell comes back in another holder.
        adapter.bindViewHolder(bellHolder, 3);
        assertEquals(R.drawable.img_rt_play, icon(bellHolder.itemView));
        // Preview state follows the adapter position, not the holder: the fresh holder bound to 0
        // shows Bell playing.
        RecyclerView.ViewHolder newHolder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(newHolder, 0);
        assertEquals(R.drawable.img_rt_pause, icon(newHolder.itemView));

        // Starting Chirp also turns the rebound Bell row back to play.
        click(1, R.id.ib_ringtone_play);
        assertEquals(R.drawable.img_rt_play, icon(newHolder.itemView));
    }

    @Test
    public void settingSetsTheChosenSystemSoundsThenRateAndRecommend() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        Dialog dialog = openSetting(0);
        // With items 1 and 3 chosen, the ringtone and alarm sounds take Bell's file and the
        // notification sound does not.
        tap(dialog, R.id.rt_setting_item1);
        tap(dialog, R.id.rt_setting_item3);
        tap(dialog, R.id.tv_dialog_right_btn);

        assertEquals(fileUri("Bell.wav"), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertEquals(fileUri("Bell.wav"), Settings.System.getString(resolver, Settings.System.ALARM_ALERT));
        assertNotEquals(fileUri("Bell.wav"), Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
        // A confirmed setting, while online and unrated, starts Rate before Recommend, and the
        // other rows unlock again.
        assertEquals(Arrays.asList(RateActivity.class, RecommendActivity.class), started());
        assertTrue(row(1).findViewById(R.id.ib_ringtone_play).isEnabled());
    }

    @Test
    public void settingDialogLocksRowsAndToggles() throws Exception {
        Dialog dialog = openSetting(0);
        // While the dialog is open, the other rows' buttons are disabled.
        assertFalse(row(1).findViewById(R.id.ib_ringtone_play).isEnabled());
        tap(dialog, R.id.rt_setting_item2);
        // Two taps on item 2 leave nothing chosen, so confirming only shows the no-selection toast
        // and the dialog stays open.
        tap(dialog, R.id.rt_setting_item2);
        tap(dialog, R.id.tv_dialog_right_btn);
        assertEquals(activity.getString(R.string.ringtones_setting_no_select), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        tap(dialog, R.id.tv_dialog_left_btn);
        assertFalse(dialog.isShowing());
        assertTrue(row(1).findViewById(R.id.ib_ringtone_play).isEnabled());

        dialog = openSetting(1);
        // Cancelling, like the left button, unlocks the rows and starts nothing.
        dialog.cancel();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(row(1).findViewById(R.id.ib_ringtone_set).isEnabled());
        assertEquals(Arrays.asList(), started());
    }

    @Test
    public void rateScreenOpensOnlyOnlineAndUnrated() throws Exception {
        // Offline, a confirmed setting skips Rate and starts only Recommend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Dialog dialog = openSetting(0);
        tap(dialog, R.id.rt_setting_item2);
        tap(dialog, R.id.tv_dialog_right_btn);
        assertEquals(Arrays.asList(RecommendActivity.class), started());

        // Confirming the rate dialog records the rating, opens the store page for this package and
        // finishes the screen.
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        Dialog rateDialog = ShadowDialog.getLatestDialog();
        rateDialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        shadowOf(rate.getMainLooper()).idle();
        assertTrue(RateUtils.hasRated(activity));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals("market://details?id=com.mw.tiger.happy", store.getDataString());
        assertTrue(rate.isFinishing());

        // Back online but already rated, Rate is still skipped.
        shadowOf(connectivity).setActiveNetworkInfo(ONLINE);
        dialog = openSetting(0);
        tap(dialog, R.id.rt_setting_item2);
        tap(dialog, R.id.tv_dialog_right_btn);
        assertEquals(Arrays.asList(RecommendActivity.class), started());
    }
}
