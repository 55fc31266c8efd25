/*
 * A started, unbound service that owns one MediaPlayer and turns action intents into playback.
 * PLAY loads the data manager's current track, NEXT and PREVIOUS move through its playing list,
 * and a finished track moves forward by itself. Each state change is written to the data manager
 * first and then broadcast to this package. While a track is playing, a handler task broadcasts
 * the position every second.
 */
package com.nordemex.freemusicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.*;

/** Plays the data manager's tracks and broadcasts the play state. */
public class MusicService extends Service implements MusicConstants, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    private final Handler handler = new Handler();
    private final Runnable progressTask = this::sendProgress;
    private MusicDataManager dataManager;
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dataManager = MusicDataManager.getInstance();
        // Strips the package-name prefix that callers put before each action, leaving the suffix
        // compared below.
        String action = intent.getAction().substring(getPackageName().length());
        if (action.equals(".action.PLAY")) {
            play();
        } else if (action.equals(".action.NEXT") || action.equals(".action.PREVIOUS")) {
            moveBy(action.equals(".action.NEXT") ? 1 : -1);
        } else if (action.equals(".action.STOP")) {
            // Ends the service and releases the player, so a later PLAY builds a fresh player and
            // audio session.
            stopSelf();
            stop();
        } else if (!dataManager.isPrepared()) {
            return START_NOT_STICKY;
        } else if (action.equals(".action.SEEK")) {
            player.seekTo(intent.getIntExtra("position", 0));
        } else if (player.isPlaying()) {
            player.pause();
            setState(false, false);
        } else {
            player.start();
            setState(false, true);
        }
        return START_NOT_STICKY;
    }

    private void play() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            // Stored so the activity's equalizer opens on this player's session.
            dataManager.audioSessionId = player.getAudioSessionId();
        }
        // Reset returns the player to its idle state so a new data source can be set, even in the
        // middle of a track.
        player.reset();
        setState(true, false);
        try {
            player.setDataSource(this, Uri.parse(dataManager.getCurrentTrack().getLink()));
            player.prepareAsync();
        } catch (IOException e) {
            // A track that cannot be opened stops playback entirely instead of skipping to the
            // next one.
            stop();
        }
    }

    /** Repeat one plays the track again, shuffle another; past an end repeat all wraps, off stops. */
    private void moveBy(int step) {
        ArrayList<TrackObject> list = dataManager.getPlayingList();
        int index = list.indexOf(dataManager.getCurrentTrack());
        int repeatMode = SettingManager.getRepeatMode(this);
        // Repeat one keeps the index, so the same track plays again.
        if (repeatMode == 1) {
            step = 0;
        } else if (SettingManager.isShuffle(this) && list.size() > 1) {
            // The step falls in 1..size-1, so the new index is never the current one. For example,
            // size 4, index 2 and step 3 give (2+3+4) % 4 = 1.
            step = 1 + (int) (Math.random() * (list.size() - 1));
        } else if ((index + step < 0 || index + step >= list.size()) && repeatMode == 0) {
            stop();
            return;
        }
        // Adding the size before the modulo keeps PREVIOUS from index 0 in range: (0-1+4) % 4 = 3,
        // the last track under repeat all.
        dataManager.setCurrentTrack(list.get((index + step + list.size()) % list.size()));
        play();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        setState(false, true);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A finished track is treated like NEXT, so repeat and shuffle both apply.
        moveBy(1);
    }

    private void setState(boolean loading, boolean playing) {
        // Loading means not prepared; any other call marks the player prepared, either playing or
        // paused.
        dataManager.setPlayState(loading, !loading, playing);
        sendState(loading ? STATE_LOADING : STATE_PLAY, 0);
        // Removing before posting keeps only one progress chain running, and the post sends a
        // first update at once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void sendProgress() {
        // The chain ends itself once playing is false, for example after a pause.
        if (dataManager.isPlaying()) {
            sendState(STATE_PROGRESS, player.getCurrentPosition());
            handler.postDelayed(progressTask, 1000);
        }
    }

    private void stop() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        dataManager.setPlayState(false, false, false);
        sendState(STATE_RESET, 0);
    }

    private void sendState(int state, long value) {
        // Addressed to this package, so only this app receives the state.
        sendBroadcast(new Intent(getPackageName() + ACTION_UPDATE).setPackage(getPackageName())
                .putExtra("state", state).putExtra("value", value));
    }
}
