package com.nordemex.freemusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import musicsearch.SearchServer;
import unnamed.ExecutorManager;
import unnamed.SearchApi;

/**
 * Starts the app as its host would, under Robolectric: the stand-in search server, MainActivity,
 * the music service it asks for, media for MediaPlayer and the main looper; then saves a picture
 * of the window. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Every stream plays for three minutes, after half a second of preparing. */
    public static final int MEDIA_DURATION = 180000;
    private static String serverUrl;
    private static MusicService service;

    public static MainActivity launch() throws Exception {
        if (serverUrl == null) {
            serverUrl = SearchServer.start(0);
        }
        SearchApi.serverUrl = serverUrl;
        ShadowMediaPlayer.setMediaInfoProvider(
                dataSource -> new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION, 500));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        run(0);
        return activity;
    }

    /**
     * Lets the given time pass, starting the services asked for and finishing background work.
     */
    public static void run(long millis) throws Exception {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private static void settle() throws Exception {
        for (int round = 0; round < 3; round++) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null || service.getApplication() != RuntimeEnvironment.getApplication()) {
                    service = Robolectric.setupService(MusicService.class);
                }
                service.onStartCommand(intent, 0, 0);
            }
            ExecutorManager.getInstance().getBackgroundExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        View window = launch().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
