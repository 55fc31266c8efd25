/*
 * Launches MainActivity under Robolectric against a local search server started once per JVM, and
 * makes every media source report 180000 ms with a 500 ms preparation delay. run() then drives the
 * app forward: it hands queued service starts to a MusicService, waits on the background executor
 * and advances the main looper. The start test draws the launched window into a PNG.
 */
package com.nordemex.freemusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;

import musicsearch.SearchServer;
import unnamed.*;

/**
 * Starts the app as its host would: the stand-in search server, MainActivity, the services it
 * asks for, three-minute media and time; then saves a picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final int MEDIA_DURATION = 180000;
    private static String serverUrl;
    private static MusicService service;

    public static MainActivity launch() throws Exception {
        if (serverUrl == null) {
            serverUrl = SearchServer.start(0);
        }
        SearchApi.serverUrl = serverUrl;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 500));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Starts any services that onCreate asked for, before the activity is returned.
        run(0);
        return activity;
    }

    /** Lets the time pass, starting the services asked for and finishing background work. */
    public static void run(long millis) throws Exception {
        for (int round = 0; round < 6; round++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // Robolectric builds a new application for each test, so a service from an earlier
                // test is replaced rather than reused.
                if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) {
                    service = Robolectric.setupService(MusicService.class);
                }
                service.onStartCommand(intent, 0, 0);
            }
            // Blocks until an empty task submitted to the background executor has run.
            ExecutorManager.getInstance().getBackgroundExecutor().submit(() -> { }).get();
            // Only round 2 moves the clock by millis; the other rounds run only what is already
            // due, so callbacks fired by the time jump still get three more rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(round == 2 ? millis : 0));
        }
    }

    @Test
    public void start() throws Exception {
        View window = launch().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screenshot.png"));
        System.out.println("Screenshot: target/screenshot.png");
    }
}
