/*
 * Shows the now-playing screen: title, artist, artwork, a background image, play state, elapsed
 * time with a seek slider, and buttons that send actions to the music service through the
 * activity. Most state is read from the MusicDataManager singleton rather than kept here:
 * setupViews pulls the current track, loading and playing flags from it, and the public update
 * methods re-read it when called. A private copy of a playlist in queue lets playTrack start
 * playback when the manager has no prepared list. Shuffle and repeat are stored through
 * SettingManager, and their buttons are recolored after each change.
 */
package com.nordemex.freemusicplayer.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordemex.freemusicplayer.MainActivity;
import com.nordemex.freemusicplayer.R;
import com.nordemex.freemusicplayer.abtractclass.fragment.DBFragment;
import com.nordemex.freemusicplayer.view.CircularProgressBar;
import com.nordemex.freemusicplayer.view.MaterialIconView;
import com.nordemex.freemusicplayer.view.SliderView;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.BackgroundLoader;
import unnamed.ImageDisplayUtils;
import unnamed.MusicConstants;
import unnamed.MusicDataManager;
import unnamed.SettingManager;
import unnamed.StringUtils;
import unnamed.TrackObject;

/**
 * Player fragment
 */
public class FragmentPlayerListenMusic extends DBFragment implements View.OnClickListener, MusicConstants {
    public static final String TAG = FragmentPlayerListenMusic.class.getSimpleName();
    private MainActivity activity;
    private ImageView trackImage;
    private TextView currentSongText;
    private TextView currentSingerText;
    private MaterialIconView playButton;
    private EqualizerView equalizer;
    /**
     * Cached from the manager by setupViews, setPlaylist and updatePlayState. updateProgress and
     * the seek listener read its duration, so they do nothing while it is null.
     */
    private TrackObject currentTrack;
    /**
     * Private copy of the last playlist given to setPlaylist. It is null when none was given or no
     * track was current. playTrack uses it only when the manager's playing list is empty or not
     * prepared.
     */
    private ArrayList<TrackObject> queue;
    /**
     * Id of the track playTrack tries to restart from queue; 0 when there was no current track at
     * setup.
     */
    private long currentTrackId;
    private CircularProgressBar progressBar;
    private TextView currentTimeText;
    private TextView durationText;
    private SliderView seekBar;
    private RelativeLayout controlLayout;
    private LinearLayout contentLayout;
    private MaterialIconView shuffleButton;
    private MaterialIconView repeatButton;
    /**
     * Loads artwork into the full-screen background. It is created in setupViews, so
     * updateBackground skips loading before then.
     */
    private BackgroundLoader backgroundLoader;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_listen_music, container, false);
    }

    @Override
    public void setupViews() {
        activity = (MainActivity) getActivity();
        trackImage = rootView.findViewById(R.id.img_track);
        currentSongText = rootView.findViewById(R.id.tv_current_song);
        currentSongText.setTypeface(activity.typefaceBold);
        currentSingerText = rootView.findViewById(R.id.tv_current_singer);
        currentSingerText.setTypeface(activity.typefaceLight);

        // Returning true consumes every touch on the background image, so touches do not reach
        // views under the player.
        rootView.findViewById(R.id.img_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        TextView nowPlayText = rootView.findViewById(R.id.tv_now_playing);
        nowPlayText.setTypeface(activity.typefaceBold);

        equalizer = rootView.findViewById(R.id.big_equalizer);

        rootView.findViewById(R.id.fb_play).setOnClickListener(this);
        rootView.findViewById(R.id.btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.img_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_next).setOnClickListener(this);
        rootView.findViewById(R.id.btn_prev).setOnClickListener(this);
        rootView.findViewById(R.id.img_add_playlist).setOnClickListener(this);
        rootView.findViewById(R.id.img_equalizer).setOnClickListener(this);
        rootView.findViewById(R.id.img_sleep_mode).setOnClickListener(this);

        progressBar = rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        controlLayout = rootView.findViewById(R.id.layout_control);
        contentLayout = rootView.findViewById(R.id.layout_content);
        playButton = rootView.findViewById(R.id.btn_play);
        currentTimeText = rootView.findViewById(R.id.tv_current_time);
        currentTimeText.setTypeface(activity.typefaceNormal);
        durationText = rootView.findViewById(R.id.tv_duration);
        durationText.setTypeface(activity.typefaceNormal);
        seekBar = rootView.findViewById(R.id.seekBar1);
        seekBar.setProcessColor(getResources().getColor(R.color.colorAccent));
        seekBar.setBackgroundColor(getResources().getColor(R.color.grey));
        seekBar.setOnValueChangedListener(new SliderView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int progress) {
                if (currentTrack != null) {
                    // The slider value is treated as a percentage of the track duration: 25 with a
                    // duration of 200000 seeks to 50000.
                    int pos = (int) (progress * currentTrack.getDuration() / 100f);
                    activity.seekTo(pos);
                }

            }
        });

        shuffleButton = rootView.findViewById(R.id.cb_shuffle);
        shuffleButton.setOnClickListener(this);
        // Both toggle buttons are colored from stored settings right away, before any click.
        updateShuffleButton();

        repeatButton = rootView.findViewById(R.id.cb_repeat);
        repeatButton.setOnClickListener(this);
        updateRepeatButton();

        ImageView bg = rootView.findViewById(R.id.img_bg);
        backgroundLoader = new BackgroundLoader(activity, bg, R.drawable.bg);

        currentTrack = MusicDataManager.getInstance().getCurrentTrack();
        currentTrackId = currentTrack != null ? currentTrack.getId() : 0;

        // setLoadingState always stops the equalizer here, so the play check after it restarts the
        // bars when the manager reports playback.
        setLoadingState(MusicDataManager.getInstance().isLoading());

        if (MusicDataManager.getInstance().isPlaying()) {
            equalizer.animateBars();
        } else {
            equalizer.stopBars();
        }
        updatePlayState(MusicDataManager.getInstance().isPlaying());
        updateCurrentTrackInfo();
    }

    /**
     * Uses the accent color when shuffle is on and the secondary text color when it is off. The
     * null check allows calls before setupViews.
     */
    private void updateShuffleButton() {
        if (shuffleButton != null) {
            shuffleButton.setTextColor(getResources().getColor(SettingManager.isShuffle
                    (activity) ? R.color.colorAccent : R.color.black_secondary_text));
        }
    }

    /**
     * Maps the stored repeat mode to an icon and color. 0 shows the repeat icon in secondary text
     * color, 1 the repeat-one icon in accent, and 2 the repeat icon in accent. Any other value
     * leaves the button unchanged.
     */
    private void updateRepeatButton() {
        if (repeatButton != null) {
            int repeatState = SettingManager.getRepeatMode(activity);
            if (repeatState == 0) {
                repeatButton.setText(Html.fromHtml(activity.getString(R.string.icon_repeat)));
                repeatButton.setTextColor(activity.getResources().getColor(R.color.black_secondary_text));
            } else if (repeatState == 1) {
                repeatButton.setText(Html.fromHtml(activity.getString(R.string.icon_repeat_one)));
                repeatButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            } else if (repeatState == 2) {
                repeatButton.setText(Html.fromHtml(activity.getString(R.string.icon_repeat)));
                repeatButton.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            }
        }
    }

    /**
     * Replaces queue with a shallow clone of playlist, so later changes to the caller's list do
     * not change it. The old queue is cleared and dropped first. A null or empty playlist, or no
     * current track in the manager, leaves queue null. The track display is refreshed only when a
     * copy is kept.
     */
    public void setPlaylist(ArrayList<TrackObject> playlist) {
        if (queue != null) {
            queue.clear();
            queue = null;
        }

        currentTrack = MusicDataManager.getInstance().getCurrentTrack();
        if (playlist != null && playlist.size() != 0 && currentTrack != null) {
            queue = (ArrayList<TrackObject>) playlist.clone();
            updateCurrentTrackInfo();
        }

    }

    /**
     * Reads the current track from the manager into a local that shadows the field, so the field
     * is not updated here. Does nothing when no track is current.
     */
    public void updateCurrentTrackInfo() {
        TrackObject currentTrack = MusicDataManager.getInstance().getCurrentTrack();
        if (currentTrack != null) {
            // Selecting the view lets a marquee ellipsize scroll long titles, if the layout sets
            // one.
            currentSongText.setSelected(true);
            currentSongText.setText(String.format(
                    getString(R.string.format_current_song), currentTrack.getTitle()));
            String singer = currentTrack.getArtist();
            // An empty artist, or the literal "<unknown>" in any letter case, is shown as the
            // localized unknown title.
            if (StringUtils.isEmptyString(singer)
                    || singer.equalsIgnoreCase("<unknown>")) {
                currentSingerText.setText(String.format(
                        getString(R.string.format_current_singer), activity.getString(R.string.title_unknown)));
            } else {
                currentSingerText.setText(String.format(
                        getString(R.string.format_current_singer), currentTrack.getArtist()));
            }

            if (!currentTrack.isLocalTrack()) {
                String imageUrl = currentTrack.getArtworkPath();
                if (!StringUtils.isEmptyString(imageUrl)) {
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "file://" + imageUrl;
                    }
                    ImageDisplayUtils.displayImageUrl(activity, trackImage, imageUrl,
                            R.drawable.ic_disk);
                } else {
                    trackImage.setImageResource(R.drawable.ic_disk);
                }
            } else {
                Uri uri = currentTrack.getArtworkUri();
                if (uri != null) {
                    ImageDisplayUtils.displayImageUri(activity, trackImage, uri,
                            R.drawable.ic_disk);
                } else {
                    trackImage.setImageResource(R.drawable.ic_disk);
                }
            }
            // The background follows the same artwork rules through updateBackground.
            updateBackground();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the bar animation and drops the queue copy.
        super.onDestroy();
        if (equalizer != null) {
            equalizer.stopBars();
        }
        if (queue != null) {
            queue.clear();
            queue = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Next, previous and play send action strings to the music service through the activity.
        // Share and add-to-playlist act only when the manager has a current track.
        switch (v.getId()) {
            case R.id.fb_play:
                playTrack();
                break;
            case R.id.btn_close:
                activity.closePlayer();
                break;
            case R.id.img_share: {
                TrackObject track = MusicDataManager.getInstance().getCurrentTrack();
                if (track != null) {
                    activity.shareTrack(track);
                }
                break;
            }
            case R.id.btn_next:
                activity.startMusicService(".action.NEXT");
                break;
            case R.id.btn_prev:
                activity.startMusicService(".action.PREVIOUS");
                break;
            case R.id.img_add_playlist: {
                TrackObject track = MusicDataManager.getInstance().getCurrentTrack();
                if (track != null) {
                    activity.showDialogAddToPlaylist(track, new ActionCallback() {
                        @Override
                        public void onAction() {
                            // After a track is added, the playlist fragment is notified so it can
                            // refresh.
                            activity.notifyFragment(FRAGMENT_PLAYLIST);
                        }
                    });
                }
                break;
            }
            case R.id.img_equalizer:
                activity.showEqualizer();
                break;
            case R.id.img_sleep_mode:
                activity.showSleepModeDialog();
                break;
            case R.id.cb_shuffle:
                // Flips the stored flag, then recolors the button from the new value.
                boolean isEnableShuffle = SettingManager.isShuffle(activity);
                SettingManager.setShuffle(activity, !isEnableShuffle);
                updateShuffleButton();
                break;
            case R.id.cb_repeat:
                // Cycles the stored repeat mode 0, 1, 2, then back to 0: from 2 the increment
                // gives 3, which wraps to 0.
                int repeatState = SettingManager.getRepeatMode(activity);
                repeatState += 1;
                if (repeatState > 2) {
                    repeatState = 0;
                }
                SettingManager.setRepeatMode(activity, repeatState);
                updateRepeatButton();
                break;
        }
    }

    /**
     * If the manager holds a non-empty list and reports it prepared, this only toggles playback.
     * Otherwise it starts from queue: the manager gets a clone of it, and the track whose id
     * equals currentTrackId becomes current, else the first track. For ids 5, 9, 12 and
     * currentTrackId 9, track 9 plays; with currentTrackId 7, track 5 plays. With queue null or
     * empty, nothing happens.
     */
    public void playTrack() {
        ArrayList<TrackObject> playQueue = MusicDataManager.getInstance().getPlayingList();
        int size = 0;
        if (playQueue != null) {
            size = playQueue.size();
        }
        if (size > 0 && MusicDataManager.getInstance().isPrepared()) {
            activity.startMusicService(".action.TOGGLE_PLAYBACK");
        } else {
            if (queue != null && queue.size() > 0) {
                MusicDataManager.getInstance().setPlayingList((ArrayList<TrackObject>) queue.clone());
                for (TrackObject track : queue) {
                    if (track.getId() == currentTrackId) {
                        MusicDataManager.getInstance().setCurrentTrack(track);
                        activity.startMusicService(".action.PLAY");
                        // Returning here skips the fallback to the first track once a match has
                        // started.
                        return;
                    }
                }
                MusicDataManager.getInstance().setCurrentTrack(queue.get(0));
                activity.startMusicService(".action.PLAY");
            }
        }
    }

    /**
     * The null check makes this a no-op before setupViews. Content is made INVISIBLE so it keeps
     * its space, while the progress bar is made GONE when not loading. The equalizer stops either
     * way. While loading, the track info is refreshed so the new track's details show.
     */
    public void setLoadingState(boolean loading) {
        if (contentLayout != null) {
            contentLayout.setVisibility(loading ? View.INVISIBLE
                    : View.VISIBLE);
            progressBar.setVisibility(loading ? View.VISIBLE
                    : View.GONE);
            equalizer.stopBars();
            if (loading) {
                updateCurrentTrackInfo();
            }
        }
    }

    /**
     * Ignores positions of 0 or less, and calls made before a track or the views are set. The
     * position is divided by 1000 for the time text, so 65000 is passed to formatTime as 65.
     */
    public void updateProgress(long curPosition) {
        if (curPosition > 0) {
            if (currentTrack != null && currentTimeText != null) {
                currentTimeText.setText(activity.formatTime(curPosition / 1000));
                // Percentage of the duration, e.g. 30000 of 120000 gives 25; 0 if it is unknown.
                int progress = currentTrack.getDuration() <= 0 ? 0
                        : (int) ((float) curPosition / currentTrack.getDuration() * 100f);
                seekBar.setValue(progress);
            }
        }
    }

    /**
     * Returns the visible controls to a stopped state at zero and drops the queue copy through
     * setPlaylist(null). Does nothing before setupViews.
     */
    public void resetPlayer() {
        if (playButton != null) {
            playButton.setText(Html
                    .fromHtml(getString(R.string.icon_play)));
            seekBar.setValue(0);
            currentTimeText.setText(activity.formatTime(0));
            durationText.setText(activity.formatTime(0));
            equalizer.stopBars();
            setPlaylist(null);
        }

    }

    /**
     * Besides the play/pause icon and the equalizer, this refreshes currentTrack and
     * currentTrackId from the manager, so a later playTrack picks this track from queue. The
     * duration is divided by 1000 before formatting, as in updateProgress.
     */
    public void updatePlayState(boolean isPlaying) {
        if (playButton != null) {
            playButton
                    .setText(Html.fromHtml(getString(isPlaying ? R.string.icon_pause : R.string.icon_play)));
            currentTrack = MusicDataManager.getInstance().getCurrentTrack();
            if (currentTrack != null) {
                currentTrackId = currentTrack.getId();
                durationText
                        .setText(activity.formatTime(currentTrack
                                .getDuration() / 1000));
            }
            if (isPlaying) {
                equalizer.animateBars();
            } else {
                equalizer.stopBars();
            }
        }
    }

    /**
     * Follows the same path rules as the artwork in updateCurrentTrackInfo, but missing artwork
     * loads the default bg drawable instead. Skips when no track is current or before setupViews
     * created the loader.
     */
    private void updateBackground() {
        TrackObject currentTrack = MusicDataManager.getInstance().getCurrentTrack();
        if (currentTrack != null && backgroundLoader != null) {
            if (!currentTrack.isLocalTrack()) {
                String imageUrl = currentTrack.getArtworkPath();
                if (!StringUtils.isEmptyString(imageUrl)) {
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = "file://" + imageUrl;
                    }
                    backgroundLoader.loadFromUrl(imageUrl);
                } else {
                    backgroundLoader.loadFromResource(R.drawable.bg, true);
                }
            } else {
                Uri uri = currentTrack.getArtworkUri();
                if (uri != null) {
                    backgroundLoader.loadFromUri(uri);
                } else {
                    backgroundLoader.loadFromResource(R.drawable.bg, true);
                }
            }
        }
    }
}
