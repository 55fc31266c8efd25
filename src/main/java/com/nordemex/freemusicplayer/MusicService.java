package com.nordemex.freemusicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import unnamed.MusicConstants;
import unnamed.MusicDataManager;
import unnamed.SettingManager;
import unnamed.TrackObject;

/**
 * Plays the data manager's current track out of its playing list, keeps the manager's play state,
 * and tells the player screen by broadcast (ACTION_UPDATE).
 */
public class MusicService extends Service implements MusicConstants, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    private final Handler handler = new Handler();
    private final Random random = new Random();
    private MusicDataManager dataManager;
    private MediaPlayer player;
    private final Runnable progressTask = this::sendProgress;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dataManager = MusicDataManager.getInstance();
        switch (intent.getAction().substring(getPackageName().length())) {
            case ".action.PLAY":
                play();
                break;
            case ".action.TOGGLE_PLAYBACK":
                if (dataManager.isPrepared()) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    setState(false, true, player.isPlaying());
                }
                break;
            case ".action.NEXT":
                moveBy(1);
                break;
            case ".action.PREVIOUS":
                moveBy(-1);
                break;
            case ".action.SEEK":
                if (dataManager.isPrepared()) {
                    player.seekTo(intent.getIntExtra("position", 0));
                }
                break;
            case ".action.STOP":
                stopSelf();
                stop();
                break;
        }
        return START_NOT_STICKY;
    }

    private void play() {
        TrackObject track = dataManager.getCurrentTrack();
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            dataManager.audioSessionId = player.getAudioSessionId();
        }
        player.reset();
        setState(true, false, false);
        try {
            player.setDataSource(this, Uri.parse(track.getLink()));
            player.prepareAsync();
        } catch (IOException e) {
            stop();
        }
    }

    /**
     * Moves step tracks through the playing list, as the settings say: repeat one plays the same
     * track again, shuffle another one at random; past either end the list wraps round on repeat
     * all, and playback stops at the end on repeat off.
     */
    private void moveBy(int step) {
        ArrayList<TrackObject> list = dataManager.getPlayingList();
        int index = list.indexOf(dataManager.getCurrentTrack());
        int repeatMode = SettingManager.getRepeatMode(this);
        if (repeatMode == 1) {
            play();
            return;
        }
        if (SettingManager.isShuffle(this) && list.size() > 1) {
            index = (index + 1 + random.nextInt(list.size() - 1)) % list.size();
        } else {
            index += step;
            if (index < 0 || index >= list.size()) {
                if (repeatMode == 0) {
                    player.pause();
                    setState(false, true, false);
                    return;
                }
                index = (index + list.size()) % list.size();
            }
        }
        dataManager.setCurrentTrack(list.get(index));
        play();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        setState(false, true, true);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        moveBy(1);
    }

    private void setState(boolean loading, boolean prepared, boolean playing) {
        dataManager.setPlayState(loading, prepared, playing);
        sendState(loading ? STATE_LOADING : STATE_PLAY, 0);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void sendProgress() {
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
        sendBroadcast(new Intent(getPackageName() + ACTION_UPDATE).setPackage(getPackageName())
                .putExtra("state", state).putExtra("value", value));
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            stop();
        }
        super.onDestroy();
    }
}
