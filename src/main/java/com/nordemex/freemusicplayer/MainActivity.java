/*
 * Hosts every screen as a fragment in one container and relays between the screens and the music
 * service. Playback requests go out as intents whose action is the package name plus a suffix. The
 * service's state broadcasts come back to the receiver here, which forwards them to the player
 * fragment if one is showing. The shared data manager holds the playing list, the current track
 * and the playlists. The dialogs edit playlists through it, save, then run the caller's callback
 * so screens can refresh.
 */
package com.nordemex.freemusicplayer;

import android.app.*;
import android.content.*;
import android.graphics.Typeface;
import android.media.audiofx.AudioEffect;
import android.os.*;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import com.nordemex.freemusicplayer.abtractclass.fragment.DBFragment;
import com.nordemex.freemusicplayer.fragment.*;

import java.util.*;
import java.util.function.IntConsumer;

import unnamed.*;

/** A search box above the playlists, with results and the player opened over them. */
public class MainActivity extends Activity implements MusicConstants {
    public Typeface typefaceBold = Typeface.DEFAULT_BOLD;
    public Typeface typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    public Typeface typefaceNormal = Typeface.DEFAULT;
    public MusicDataManager dataManager;
    private final Handler handler = new Handler();
    /**
     * Runs on this activity's handler when the sleep timer expires and asks the service to stop
     * playback.
     */
    private final Runnable sleepTask = () -> startMusicService(".action.STOP");

    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looked up by tag on each broadcast, because the player fragment is added and removed
            // as the user opens and closes it.
            FragmentPlayerListenMusic player = (FragmentPlayerListenMusic) getFragmentManager()
                    .findFragmentByTag(FragmentPlayerListenMusic.TAG);
            int state = intent.getIntExtra("state", 0);
            if (player == null) {
                return;
            } else if (state == STATE_PROGRESS) {
                // Progress arrives once a second while playing and only moves the position, so it
                // returns before the loading flag is touched.
                player.updateProgress(intent.getLongExtra("value", 0));
                return;
            }
            // Every other state, including a missing one read as 0, sets the loading indicator,
            // which is on only for STATE_LOADING.
            player.setLoadingState(state == STATE_LOADING);
            if (state == STATE_PLAY) {
                // The play state comes from the data manager, which the service updates before it
                // broadcasts, not from the intent.
                player.updatePlayState(dataManager.isPlaying());
            } else if (state == STATE_RESET) {
                player.resetPlayer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = MusicDataManager.getInstance(getApplicationContext());
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy, so it covers the activity's whole life.
        // Because it is not exported, other apps cannot deliver to it.
        registerReceiver(playerReceiver, new IntentFilter(getPackageName() + ACTION_UPDATE),
                RECEIVER_NOT_EXPORTED);
        ((EditText) findViewById(R.id.search_box)).setOnEditorActionListener((view, actionId, event) -> {
            showSearch(view.getText().toString());
            return true;
        });
        // On recreation the fragment manager restores the home fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            // The home screen is added without the back stack, so back presses and the full pop in
            // showSearch leave it in place.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new FragmentPlaylistHome(), FragmentPlaylistHome.TAG).commit();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(playerReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Pops the top fragment first; only when the back stack is empty does the default behavior
        // run.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    private void showSearch(String query) {
        // Clears every back-stack entry, including an open player or an earlier search, so new
        // results sit directly on the home screen.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Bundle arguments = new Bundle();
        arguments.putString("bonus_data", query);
        Fragment fragment = new FragmentSearchTrack();
        fragment.setArguments(arguments);
        showFragment(fragment, FragmentSearchTrack.TAG);
    }

    private void showFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction().add(R.id.container, fragment, tag).addToBackStack(tag).commit();
        // Runs the transaction at once so the fragment is attached and findable by tag right away;
        // playTrack calls into the player fragment straight after.
        getFragmentManager().executePendingTransactions();
    }

    public void playTrack(TrackObject track, ArrayList<TrackObject> tracks) {
        // The service reads the list and track from the data manager, so both are set before the
        // PLAY intent is sent.
        dataManager.setPlayingList(tracks);
        dataManager.setCurrentTrack(track);
        startMusicService(".action.PLAY");
        FragmentPlayerListenMusic player = (FragmentPlayerListenMusic) getFragmentManager()
                .findFragmentByTag(FragmentPlayerListenMusic.TAG);
        // A player that is already showing is reused and just given the new list, so no second one
        // is stacked.
        if (player == null) {
            player = new FragmentPlayerListenMusic();
            showFragment(player, FragmentPlayerListenMusic.TAG);
        }
        player.setPlaylist(tracks);
    }

    public void closePlayer() {
        // Pops the player's entry together with any entries added above it.
        getFragmentManager().popBackStack(FragmentPlayerListenMusic.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void startMusicService(String action) {
        // Commands without a position send 0, which only SEEK reads.
        startMusicService(action, 0);
    }

    public void seekTo(int position) {
        startMusicService(".action.SEEK", position);
    }

    private void startMusicService(String action, int position) {
        startService(new Intent(this, MusicService.class).setAction(getPackageName() + action)
                .putExtra("position", position));
    }

    public String formatTime(long seconds) {
        // For example, 125 seconds gives "2:05" and 3725 gives "62:05", since minutes are not
        // capped. Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public void shareTrack(TrackObject track) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                track.getTitle() + " - " + track.getArtist() + "\n" + track.getLink());
        startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
    }

    public void showEqualizer() {
        // The session id is the one the service stored when it created its player, and it is 0
        // before any playback.
        Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
                .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, dataManager.audioSessionId)
                .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        // With no activity able to show an effects panel, starting the intent would throw, so a
        // toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 0);
        } else {
            showToast(R.string.info_no_equalizer);
        }
    }

    /** Playback stops after the chosen minutes; the first choice, off, cancels. */
    public void showSleepModeDialog() {
        String[] minutes = getResources().getStringArray(R.array.sleep_minutes);
        showList(getString(R.string.title_sleep_mode), minutes, which -> {
            // Removing first means only the latest choice counts.
            handler.removeCallbacks(sleepTask);
            if (which > 0) {
                // For example, an entry of 15 posts the stop 15 × 60000 = 900000 ms later. Entries
                // past the first must parse as integers.
                handler.postDelayed(sleepTask, Integer.parseInt(minutes[which]) * 60000L);
            }
        });
    }

    private void showList(String title, String[] items, IntConsumer callback) {
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(items, (dialog, which) -> callback.accept(which)).show();
    }

    public void showDialogAddToPlaylist(TrackObject track, ActionCallback callback) {
        ArrayList<PlaylistObject> playlists = dataManager.getPlaylists();
        // Names are mapped in list order, so the tapped index picks the matching playlist.
        showList(getString(R.string.action_add_playlist), playlists.stream().map(PlaylistObject::getName)
                .toArray(String[]::new), which -> {
            // The track goes into the playlist's live list, then the whole set is saved.
            playlists.get(which).getTracks().add(track);
            dataManager.savePlaylists();
            callback.onAction();
        });
    }

    public void showDialogPlaylistName(boolean isEdit, PlaylistObject playlist, ActionCallback callback) {
        EditText input = new EditText(this);
        if (isEdit) {
            input.setText(playlist.getName());
        }
        new AlertDialog.Builder(this).setTitle(R.string.title_playlist_name).setView(input)
                .setPositiveButton(R.string.title_ok, (dialog, which) -> {
                    // The name is trimmed, so one made only of spaces counts as empty and the
                    // dialog closes with nothing changed.
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        showToast(R.string.info_empty_name);
                        return;
                    }
                    if (isEdit) {
                        // Renaming edits the object in place and saves explicitly; addPlaylist
                        // saves on its own.
                        playlist.setName(name);
                        dataManager.savePlaylists();
                    } else {
                        dataManager.addPlaylist(new PlaylistObject(name));
                    }
                    callback.onAction();
                }).setNegativeButton(R.string.title_cancel, null).show();
    }

    public void showConfirmDialog(int titleRes, String message, int okRes, int cancelRes,
                                  ActionCallback callback) {
        new AlertDialog.Builder(this).setTitle(titleRes).setMessage(message)
                .setPositiveButton(okRes, (dialog, which) -> callback.onAction())
                .setNegativeButton(cancelRes, null).show();
    }

    public void showPlaylistDetail(PlaylistObject playlist, int type) {
        ArrayList<TrackObject> tracks = playlist.getTracks();
        // The playing list is a copy, so later edits to the playlist leave the service's queue
        // unchanged.
        showList(playlist.getName(), tracks.stream().map(TrackObject::getTitle).toArray(String[]::new),
                which -> playTrack(tracks.get(which), new ArrayList<>(tracks)));
    }

    public void showTrackMenu(View view, TrackObject track) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.menu_track);
        popupMenu.setOnMenuItemClickListener(item -> {
            // Every menu item other than share opens the add-to-playlist dialog; afterwards the
            // home list refreshes so its track counts update.
            if (item.getItemId() == R.id.action_share) {
                shareTrack(track);
            } else {
                showDialogAddToPlaylist(track, () -> notifyFragment(FRAGMENT_PLAYLIST));
            }
            return true;
        });
        popupMenu.show();
    }

    public void notifyFragment(int type) {
        // Only the playlist type is handled; other values do nothing.
        if (type == FRAGMENT_PLAYLIST) {
            ((DBFragment) getFragmentManager().findFragmentByTag(FragmentPlaylistHome.TAG)).refreshAdapter();
        }
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the decor view's window token, so it works whichever view holds focus.
     */
    public void hideKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
