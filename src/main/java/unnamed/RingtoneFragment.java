/*
 * Lists ringtone files bundled in assets, with one ad row placed among them, and lets the user
 * preview one at a time or apply one as a system sound. loadRingtones copies the assets into files
 * and feeds the adapter. Each row's play button drives the single shared mediaPlayer:
 * playingPosition and playingHolder record which row owns it, and a Timer copies the playback
 * position to that row's progress bar. resetPlaying runs before another row starts, and onPause
 * and onDestroy stop playback. The set button opens RingtoneSettingDialog, locks all row buttons
 * until it closes, and on confirm hands the chosen flags to RingtoneSetter.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mw.nice.entity.Ringtone;
import com.mw.nice.ui.activity.RateActivity;
import com.mw.nice.ui.activity.RecommendActivity;
import com.mw.tiger.happy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RingtoneFragment extends Fragment {

    /**
     * Static, so one timer slot is shared by every instance of this fragment. It ticks while a
     * preview plays and is cancelled by stopPlayback.
     */
    private static Timer progressTimer;
    LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private MediaPlayer mediaPlayer;

    /**
     * Adapter position of the row last started, or -1 before any has started. resetPlaying keeps
     * it, so after a preview ends a tap on the same row starts it again through the null-player
     * branch of the click handler.
     */
    private int playingPosition = -1;
    /**
     * The holder currently showing the playing row, or null once that holder is rebound to another
     * row; the timer writes progress only through it.
     */
    private RingtoneAdapter.RingtoneViewHolder playingHolder;

    /**
     * The timer is cancelled before the player is released, and a running tick holds the same
     * lock, so no tick reads a released player. The tick also checks for null.
     */
    private synchronized void stopPlayback() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void resetPlaying() {
        stopPlayback();

        // Resets only the holder currently tracked; a row bound later is reset by bindRingtone
        // itself.
        if (playingHolder != null) {
            playingHolder.playButton.setImageResource(R.drawable.img_rt_play);
            playingHolder.progressBar.setProgress(0);
        }
    }

    // Attaches a SubtitleController with a handler to the player via reflection
    private MediaPlayer createPlayer() {
        MediaPlayer player = new MediaPlayer();
        // The reflection below runs only from API 19 up; on older versions the plain player is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
                Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");
                Class<?> subtitleControllerAnchorClass = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");
                Constructor constructor = subtitleControllerClass.getConstructor(new Class[] { Context.class,
                        mediaTimeProviderClass, subtitleControllerListenerClass });
                // Built through the three-argument public constructor with a null time provider
                // and a null listener.
                Object subtitleInstance = constructor.newInstance(getActivity(), null, null);

                Field handlerField = subtitleControllerClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                try {
                    // new Handler() binds to the looper of the calling thread, which is the main
                    // thread when a play button is clicked.
                    handlerField.set(subtitleInstance, new Handler());
                } catch (IllegalAccessException e) {
                    // If the field can't be written, the player is returned without a subtitle
                    // anchor.
                    return player;
                } finally {
                    // Runs on both the normal and the early-return paths, restoring the field's
                    // accessibility.
                    handlerField.setAccessible(false);
                }
                Method setSubtitleAnchor = player.getClass().getMethod("setSubtitleAnchor",
                        subtitleControllerClass, subtitleControllerAnchorClass);
                // Installs the controller on the player with a null anchor. A failure in any step
                // is caught, and the player is still returned.
                setSubtitleAnchor.invoke(player, subtitleInstance, null);
            } catch (Exception e) {
            }
        }
        return player;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ringtone, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_ringtones);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        RingtoneAdapter adapter = new RingtoneAdapter();
        adapter.ringtones = loadRingtones();
        // Example: 5 ringtones put the ad at index 2, so it is the third of 6 rows. A single
        // ringtone puts the ad after it, and none makes the ad the only row.
        adapter.adPosition = Math.min(2, adapter.ringtones.size());
        adapter.adIndex = 0;
        adapter.adManager = new NativeAdManager(getActivity());
        Ringtone adRow = new Ringtone();
        // Type 1 selects the ad layout in onCreateViewHolder; the adapter builds holders only for
        // types 0 and 1.
        adRow.type = 1;
        // The ad shares the ringtones list, so every adapter position, the ad included, indexes
        // this list directly.
        adapter.ringtones.add(adapter.adPosition, adRow);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * The ringtones shipped in the assets' ringtones folder, copied into the files folder on first
     * use so that each has a real file path.
     */
    private ArrayList<Ringtone> loadRingtones() {
        ArrayList<Ringtone> ringtones = new ArrayList<Ringtone>();
        Context context = getActivity();
        try {
            // An IOException at any point ends the loop, and the ringtones built so far are
            // returned.
            for (String fileName : context.getAssets().list("ringtones")) {
                File file = new File(context.getFilesDir(), fileName);
                // An existing file of the same name is reused and never rewritten.
                if (!file.exists()) {
                    InputStream in = context.getAssets().open("ringtones/" + fileName);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    // Copies in 8 KB chunks until read returns -1 at the end of the asset.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                }
                Ringtone ringtone = new Ringtone();
                int dot = fileName.lastIndexOf('.');
                // Drops only the last extension: bell.mp3 gives bell and a.b.mp3 gives a.b, while
                // .mp3, with its dot at index 0, stays as it is.
                ringtone.name = dot > 0 ? fileName.substring(0, dot) : fileName;
                ringtone.path = file.getPath();
                ringtone.fileSize = Formatter.formatFileSize(context, file.length());
                ringtones.add(ringtone);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ringtones;
    }

    private void openRecommend() {
        FragmentActivity activity = getActivity();
        // The rating screen opens only when a network is available and no rating is recorded; the
        // recommend screen opens in every case.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!RateUtils.hasRated(activity)) {
                Intent rateIntent = new Intent(activity, RateActivity.class);
                IntentUtils.safeStartActivity(activity, rateIntent);
            }
        }

        Intent intent = new Intent(activity, RecommendActivity.class);
        startActivity(intent);

        // Sets the enter and exit animations for the activity switch just started.
        this.getActivity().overridePendingTransition(R.anim.slideout, R.anim.slidein);
    }

    private class RingtoneAdapter extends RecyclerView.Adapter {

        private ArrayList<Ringtone> ringtones;
        private int adPosition;
        /**
         * True while a setting dialog is open; each rebind then disables both buttons on every
         * ringtone row.
         */
        private boolean buttonsLocked;
        /**
         * Passed with adPosition to the ad manager as the slot of the single ad row.
         */
        private int adIndex;

        NativeAdManager adManager;

        private void bindRingtone(final RingtoneViewHolder viewHolder, final int position) {
            // Both buttons are set on every bind, so a recycled holder always matches the current
            // lock state.
            if (buttonsLocked) {
                viewHolder.playButton.setEnabled(false);
                viewHolder.setButton.setEnabled(false);
            } else {
                viewHolder.playButton.setEnabled(true);
                viewHolder.setButton.setEnabled(true);
            }
            Ringtone ringtone = ringtones.get(position);
            viewHolder.nameView.setText(ringtone.name);
            viewHolder.sizeView.setText(ringtone.fileSize);
            // A recycled holder shows the preview state of the row it is bound to, and only the
            // holder that shows the playing row is the playing holder.
            if (position == playingPosition && mediaPlayer != null) {
                playingHolder = viewHolder;
                viewHolder.progressBar.setMax(mediaPlayer.getDuration());
                viewHolder.playButton.setImageResource(mediaPlayer.isPlaying() ? R.drawable.img_rt_pause : R.drawable.img_rt_play);
            } else {
                if (playingHolder == viewHolder) playingHolder = null;
                viewHolder.playButton.setImageResource(R.drawable.img_rt_play);
                viewHolder.progressBar.setProgress(0);
            }
            // Captured so that preparePlayer sets the maximum on the progress bar of the clicked
            // row's holder.
            final ProgressBar progressBar = viewHolder.progressBar;
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {

                private void startRingtone() {
                    // A new player is created for every start. The previous one has already been
                    // released by resetPlaying, by completion, or by an error.
                    mediaPlayer = createPlayer();
                    mediaPlayer.setLooping(false);
                    String path = ringtones.get(position).path;
                    File fileRingtone = new File(path);
                    // If the file is missing or can't be prepared, nothing plays, the row state is
                    // left as it was and the player is released.
                    if (fileRingtone.exists() && preparePlayer(path)) {
                        playingPosition = position;
                        viewHolder.playButton.setImageResource(R.drawable.img_rt_pause);
                        playingHolder = viewHolder;
                    } else {
                        stopPlayback();
                    }
                }

                private boolean preparePlayer(String path) {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(path);
                        // prepare is synchronous and blocks the calling thread until the file is
                        // ready or an exception is thrown.
                        mediaPlayer.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // The bar's maximum is the duration in milliseconds, which matches
                    // getCurrentPosition, so a 30000 ms tone at 15000 ms shows the bar half full.
                    progressBar.setMax(mediaPlayer.getDuration());
                    progressTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (RingtoneFragment.this) {
                                if (mediaPlayer != null && playingHolder != null) {
                                    playingHolder.progressBar.setProgress(mediaPlayer.getCurrentPosition());
                                }
                            }
                        }
                    };

                    // The first tick runs immediately and then every 200 ms, so the bar updates
                    // five times a second.
                    progressTimer.schedule(task, 0, 200);
                    mediaPlayer.start();
                    // Completion and error both release the player and reset the row through
                    // resetPlaying.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            resetPlaying();
                        }
                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            resetPlaying();
                            return false;
                        }
                    });
                    return true;
                }

                @Override
                public void onClick(View view) {
                    // On the same row, the button pauses if playing, starts anew if the player was
                    // released, and otherwise resumes from the paused position.
                    if (playingPosition == position) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            viewHolder.playButton.setImageResource(R.drawable.img_rt_play);
                        } else if (mediaPlayer == null) {
                            startRingtone();
                        } else {
                            mediaPlayer.start();
                            viewHolder.playButton.setImageResource(R.drawable.img_rt_pause);
                        }
                    } else {
                        // A different row first stops and releases the current preview, then
                        // starts its own.
                        resetPlaying();
                        startRingtone();
                    }
                }
            });

            viewHolder.setButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Locks all rows so that no preview or second dialog starts while this dialog
                    // is open.
                    lockButtons();

                    RingtoneSettingDialog dialog = new RingtoneSettingDialog(RingtoneFragment.this.getActivity());
                    dialog.setListener(new CommonDialog.ButtonListener() {

                        @Override
                        public void onButtonClick(CommonDialog dialog, int which, String result) {
                            // Only the right button reports positive, and the dialog lets it
                            // through only when at least one flag is chosen.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Context appContext = RingtoneFragment.this.getActivity().getApplicationContext();

                                RingtoneSetter.setRingtone(appContext, ringtones.get(position).path,
                                        ringtones.get(position).name, ((RingtoneSettingDialog) dialog).selectedFlags);

                                openRecommend();
                            }
                            // Reached for either button; the dismiss listener then unlocks a
                            // second time.
                            unlockButtons();
                        }
                    });
                    dialog.showWithDismissListener(RingtoneFragment.this.getActivity(), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            unlockButtons();
                        }
                    });
                }
            });
        }

        private void lockButtons() {
            buttonsLocked = true;
            // A full rebind is what applies the lock state to every visible row.
            this.notifyDataSetChanged();
        }

        private void unlockButtons() {
            buttonsLocked = false;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ringtones == null ? 0 : ringtones.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type field decides the layout: 0 for a ringtone row and 1 for the ad.
            return ringtones.get(position).type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad holders need no binding; their content is set up in onCreateViewHolder.
            if (holder != null) {
                if (holder instanceof RingtoneViewHolder) {
                    bindRingtone((RingtoneViewHolder) holder, position);
                } else if (holder instanceof AdHolder) {

                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = null;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 0) {
                rootView = inflater.inflate(R.layout.item_ringtone, parent, false);
                viewHolder = new RingtoneViewHolder(rootView);
            } else if (viewType == 1) {

                ViewGroup adContainer = (ViewGroup) inflater.inflate(
                        R.layout.header_fb_native_ad, parent, false);
                viewHolder = new AdHolder(adContainer);
                // Each new ad holder repeats the manager setup in this order: slot, container,
                // prepare, then load.
                adManager.setSlot(adPosition, adIndex);
                adManager.setContainer(adContainer);
                adManager.prepare();
                adManager.loadAd();
            }
            return viewHolder;
        }

        protected final class AdHolder extends RecyclerView.ViewHolder {

            public AdHolder(View itemView) {
                super(itemView);
            }
        }

        protected final class RingtoneViewHolder extends RecyclerView.ViewHolder {

            ImageButton playButton;
            TextView nameView;
            TextView sizeView;
            ImageButton setButton;
            ProgressBar progressBar;

            public RingtoneViewHolder(View itemView) {
                super(itemView);
                playButton = (ImageButton) itemView.findViewById(R.id.ib_ringtone_play);
                nameView = (TextView) itemView.findViewById(R.id.tv_ringtone_name);
                sizeView = (TextView) itemView.findViewById(R.id.tv_ringtone_filesize);
                setButton = (ImageButton) itemView.findViewById(R.id.ib_ringtone_set);
                progressBar = (ProgressBar) itemView.findViewById(R.id.pb_ringtone_play);
            }
        }
    }

    @Override
    public void onDestroy() {
        // If onPause has already run, both fields are null and this stop does nothing.
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Leaving the foreground stops the preview and resets the playing row's controls.
        resetPlaying();
        super.onPause();
    }
}
