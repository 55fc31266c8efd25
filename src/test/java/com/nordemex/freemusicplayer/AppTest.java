/*
 * Drives MainActivity through Robolectric as a user would and checks playback controls, shuffle
 * and repeat, track details and sharing, the equalizer, the sleep timer, playlists kept across
 * restarts, search results and error messages. Each helper performs one action and then calls
 * AppStart.run, so services, background work and the main looper settle before anything is
 * asserted.
 */
package com.nordemex.freemusicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import java.util.ArrayList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private MainActivity activity;
    private ArrayList<TrackObject> tracks;

    @Before
    public void setUp() throws Exception {
        activity = AppStart.launch();
        // The tracks that SearchApi returns for an empty query with arguments 0 and 3; tests refer
        // to these entries by index.
        tracks = SearchApi.searchTracks("", 0, 3);
    }

    private void play(int index) throws Exception {
        activity.playTrack(tracks.get(index), tracks);
        // 600 ms is longer than the 500 ms preparation delay set in AppStart, so the track has
        // been prepared when this returns.
        AppStart.run(600);
    }

    private void click(int id) throws Exception {
        click(activity.findViewById(id));
    }

    private void click(View view) throws Exception {
        view.performClick();
        AppStart.run(0);
    }

    /** The view's text, or the latest toast's for id 0, is the text or string given. */
    private void assertShown(int id, Object text) {
        // An Integer is read as a string resource id. Id 0 compares against the latest toast
        // instead of a view.
        assertEquals(text instanceof Integer ? activity.getString((Integer) text) : text, id == 0
                ? ShadowToast.getTextOfLatestToast() : ((TextView) activity.findViewById(id)).getText().toString());
    }

    private void assertPlaying(int index) {
        assertEquals(tracks.get(index), MusicDataManager.getInstance().getCurrentTrack());
    }

    private void choose(int item) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        AppStart.run(0);
    }

    private void answer(String name) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Passing null leaves the dialog's view untouched, as for the delete confirmation.
        if (name != null) {
            ((EditText) shadowOf(dialog).getView()).setText(name);
        }
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private void menu(View row, int itemId) throws Exception {
        click(row.findViewById(R.id.img_menu));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item found by id, instead of clicking
        // inside the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        AppStart.run(0);
    }

    private View row(int row) {
        // The index is the child's place among the rows now shown, so it gives null past the last
        // row.
        return ((RecyclerView) activity.findViewById(R.id.list_datas)).getChildAt(row);
    }

    private String playlist() {
        return ((TextView) row(1).findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) row(1).findViewById(R.id.tv_info)).getText();
    }

    private RecyclerView search(String query) throws Exception {
        EditText box = activity.findViewById(R.id.search_box);
        box.setText(query);
        // Submits the query through the editor action, as the keyboard's action key would.
        box.onEditorAction(0);
        AppStart.run(0);
        return activity.getFragmentManager().findFragmentByTag("FragmentSearchTrack").getView()
                .findViewById(R.id.list_datas);
    }

    @Test
    public void playsPausesSeeksMovesAndCloses() throws Exception {
        activity.playTrack(tracks.get(0), tracks);
        AppStart.run(0);
        // run(0) leaves the 500 ms preparation unfinished, so the progress bar is still showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        AppStart.run(600);
        assertShown(R.id.btn_play, R.string.icon_pause);
        // The label reads 3:05, which is not the 180000 ms (3:00) the fake player reports.
        assertShown(R.id.tv_duration, "3:05");
        AppStart.run(2000);
        assertShown(R.id.tv_current_time, "0:02");
        for (int key = 0; key < 50; key++) {
            activity.findViewById(R.id.seekBar1).dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        AppStart.run(1000);
        assertShown(R.id.tv_current_time, "1:35");
        click(R.id.fb_play);
        assertShown(R.id.btn_play, R.string.icon_play);
        click(R.id.btn_next);
        assertPlaying(1);
        click(R.id.btn_prev);
        click(R.id.btn_prev);
        assertPlaying(0);
        click(R.id.btn_close);
        // Closing removes the player panel, so its play button is no longer found.
        assertNull(activity.findViewById(R.id.fb_play));
    }

    @Test
    public void shuffleRepeatOneAndAllAreKept() throws Exception {
        play(0);
        click(R.id.cb_shuffle);
        // With shuffle on, prev from track 0 must land on some other track.
        click(R.id.btn_prev);
        assertNotEquals(tracks.get(0), MusicDataManager.getInstance().getCurrentTrack());
        click(R.id.cb_shuffle);
        play(2);
        click(R.id.cb_repeat);
        assertShown(R.id.cb_repeat, R.string.icon_repeat_one);
        // Waiting one media length plus 600 ms lets track 2 end. Repeat-one keeps track 2, and
        // after the second click the end of track 2 wraps to track 0.
        AppStart.run(AppStart.MEDIA_DURATION + 600);
        assertPlaying(2);
        click(R.id.cb_repeat);
        AppStart.run(AppStart.MEDIA_DURATION + 600);
        assertPlaying(0);
        // After a relaunch, the repeat icon and accent color show that the mode was kept.
        activity = AppStart.launch();
        play(0);
        assertShown(R.id.cb_repeat, R.string.icon_repeat);
        assertEquals(activity.getColor(R.color.colorAccent),
                ((TextView) activity.findViewById(R.id.cb_repeat)).getCurrentTextColor());
    }

    @Test
    public void showsAndSharesTheTrack() throws Exception {
        play(0);
        assertShown(R.id.tv_current_song, "Morning Light");
        assertShown(R.id.tv_current_singer, "Anna Berg");
        for (int image : new int[] {R.id.img_track, R.id.img_bg}) {
            // Pixel (1,1) of both the artwork and the background must come from the served artwork
            // image.
            assertEquals(0xFFFF9800, ((BitmapDrawable) ((ImageView) activity.findViewById(image)).getDrawable())
                    .getBitmap().getPixel(1, 1));
        }
        click(R.id.img_share);
        // Sharing opens a chooser whose wrapped intent carries "title - artist", a newline and the
        // link.
        assertEquals("Morning Light - Anna Berg\n" + tracks.get(0).getLink(), shadowOf(activity).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        click(R.id.btn_next);
        // The next track is expected to show the unknown-artist title and the disk placeholder
        // image.
        assertShown(R.id.tv_current_singer, R.string.title_unknown);
        assertEquals(R.drawable.ic_disk, shadowOf(((ImageView) activity.findViewById(R.id.img_track))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playButtonPlaysTheShownTrackWhenNothingIsPrepared() throws Exception {
        activity.playTrack(tracks.get(1), tracks);
        // No run() follows playTrack, so nothing is prepared yet, and the current track is then
        // changed without the view knowing.
        MusicDataManager.getInstance().setCurrentTrack(tracks.get(0));
        click(R.id.fb_play);
        AppStart.run(600);
        assertPlaying(1);
    }

    @Test
    public void equalizerGetsTheAudioSession() throws Exception {
        play(0);
        click(R.id.img_equalizer);
        // While no activity handles the panel intent, a toast is shown.
        assertShown(0, R.string.info_no_equalizer);
        // Registers this activity as a handler for the panel intent, so the second click can start
        // it.
        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
        click(R.id.img_equalizer);
        assertEquals(MusicDataManager.getInstance().audioSessionId, shadowOf(activity)
                .getNextStartedActivity().getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
    }

    @Test
    public void sleepTimerStopsPlaybackAndOffCancelsIt() throws Exception {
        play(0);
        click(R.id.img_sleep_mode);
        // Item 1 sets the timer and item 0 turns it off. Playback must still show pause five
        // minutes later, and stop once the timer is set again.
        choose(1);
        click(R.id.img_sleep_mode);
        choose(0);
        AppStart.run(5 * 60000);
        assertShown(R.id.btn_play, R.string.icon_pause);
        click(R.id.img_sleep_mode);
        choose(1);
        AppStart.run(5 * 60000);
        assertShown(R.id.btn_play, R.string.icon_play);
    }

    @Test
    public void createRenameDeleteAndRestart() throws Exception {
        click(row(0));
        answer("Rock");
        click(row(0));
        // A blank name gives the empty-name toast, and no playlist is created.
        answer(" ");
        assertShown(0, R.string.info_empty_name);
        click(row(0));
        answer("Jazz");
        menu(row(1), R.id.action_rename_playlist);
        answer("Blues");
        menu(row(2), R.id.action_delete_playlist);
        // Confirms the deletion without typing anything.
        answer(null);
        assertNull(row(2));
        MusicDataManager.getInstance(new ContextWrapper(activity));
        activity = AppStart.launch();
        // After relaunch, the renamed playlist remains with 0 songs and the deleted one stays
        // gone.
        assertEquals("Blues 0 songs", playlist());
        assertNull(row(2));
    }

    @Test
    public void addsPlaysAllAndOpensAPlaylist() throws Exception {
        click(row(0));
        answer("Rock");
        menu(row(1), R.id.action_play_all);
        // Playing all of an empty playlist shows a toast instead of playing.
        assertShown(0, R.string.info_nosong_playlist);
        play(1);
        click(R.id.img_add_playlist);
        // Item 0 adds the playing track to the first playlist, so Rock then holds 1 song.
        choose(0);
        click(R.id.btn_close);
        assertEquals("Rock 1 songs", playlist());
        menu(row(1), R.id.action_play_all);
        assertShown(R.id.tv_current_song, "City Lights");
        click(R.id.btn_close);
        // Opening the playlist row and choosing its first song plays track 1 again.
        click(row(1));
        choose(0);
        assertPlaying(1);
    }

    @Test
    public void listsMatchesWithAMenuAndPlaysOne() throws Exception {
        // The query is padded with spaces and still lists two matches.
        RecyclerView results = search(" morning ");
        assertEquals(2, results.getChildCount());
        menu(results.getChildAt(0), R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(results.getChildAt(1));
        assertEquals("Morning Run", MusicDataManager.getInstance().getCurrentTrack().getTitle());
        // Playing a search result makes the two results the playing list.
        assertEquals(2, MusicDataManager.getInstance().getPlayingList().size());
        activity.onBackPressed();
        activity.onBackPressed();
        // Two back presses are expected to leave the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void eachFailureShowsItsMessage() throws Exception {
        search("");
        assertShown(0, R.string.info_empty);
        search("zzz");
        assertShown(R.id.tv_no_result, R.string.title_no_songs);
        // Nothing is expected to answer on port 1, so the request fails as a server error; the
        // next launch restores the URL.
        SearchApi.serverUrl = "http://localhost:1";
        search("morning");
        assertShown(0, R.string.info_server_error);
        // Clearing the active network gives the lost-internet message instead of the server error.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("morning");
        assertShown(0, R.string.info_lose_internet);
    }
}
