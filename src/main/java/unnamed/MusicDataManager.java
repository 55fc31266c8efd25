/*
 * Holds the playlists and playback state shared by the activity and the music service in one
 * process-wide instance. Playlists live in memory after readCache(TYPE_PLAYLIST) loads the stored
 * JSON text and readPlaylists parses it. Each change made through addPlaylist, removePlaylist or
 * savePlaylists writes the whole set back. The service writes the loading, prepared and playing
 * flags and the audio session id. The activity sets the playing list and current track before
 * asking the service to play.
 */
package unnamed;

import android.content.Context;

import org.json.*;

import java.util.ArrayList;
import java.util.stream.Collectors;

/** The playlists, kept as JSON in the app's preferences under "5", and the playing state. */
public class MusicDataManager implements MusicConstants {
    private static MusicDataManager instance;
    private final Context context;
    private String cache;
    private ArrayList<PlaylistObject> playlists;
    private ArrayList<TrackObject> playingList;
    private TrackObject currentTrack;
    private boolean loading;
    private boolean prepared;
    private boolean playing;
    public int audioSessionId;

    private MusicDataManager(Context context) {
        this.context = context;
    }

    /** One manager for each application, so a new process starts with a new one. */
    public static MusicDataManager getInstance(Context applicationContext) {
        // Contexts are compared by reference, so a different context object replaces the instance
        // and drops its loaded playlists and playback state.
        if (instance == null || instance.context != applicationContext) {
            instance = new MusicDataManager(applicationContext);
        }
        return instance;
    }

    public static MusicDataManager getInstance() {
        // Returns null until the context version has run once in this process.
        return instance;
    }

    public void readCache(int type) {
        // A missing key reads as "[]", an empty set of playlists.
        cache = context.getSharedPreferences("cache", Context.MODE_PRIVATE).getString(String.valueOf(type), "[]");
    }

    public void readPlaylists() {
        ArrayList<PlaylistObject> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(cache);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                PlaylistObject playlist = new PlaylistObject(json.getString("name"));
                JSONArray tracks = json.getJSONArray("tracks");
                for (int j = 0; j < tracks.length(); j++) {
                    playlist.getTracks().add(new TrackObject(tracks.getJSONObject(j)));
                }
                // A playlist is added only after all its tracks parse, so one that fails partway
                // through is dropped whole.
                list.add(playlist);
            }
        } catch (JSONException e) {
            // The readable part stays.
        }
        playlists = list;
    }

    public void savePlaylists() {
        JSONArray array = new JSONArray();
        try {
            for (PlaylistObject playlist : playlists) {
                JSONArray tracks = new JSONArray();
                for (TrackObject track : playlist.getTracks()) {
                    tracks.put(track.toJson());
                }
                // Writes each playlist in the same name and tracks shape that readPlaylists
                // parses.
                array.put(new JSONObject().put("name", playlist.getName()).put("tracks", tracks));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // apply saves asynchronously, while the in-memory list is current at once.
        context.getSharedPreferences("cache", Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(TYPE_PLAYLIST), array.toString()).apply();
    }

    /** Null until the playlists are read. */
    public ArrayList<PlaylistObject> getPlaylists() {
        return playlists;
    }

    /** The playlists to show, in a list of their own that the screen may clear. */
    public ArrayList<PlaylistObject> preparePlaylists(Context context, ArrayList<PlaylistObject> list) {
        return new ArrayList<>(list);
    }

    public void addPlaylist(PlaylistObject playlist) {
        playlists.add(playlist);
        savePlaylists();
    }

    public void removePlaylist(PlaylistObject playlist) {
        // Removes by identity, since PlaylistObject defines no equals.
        playlists.remove(playlist);
        savePlaylists();
    }

    /** Null for null, else a new list of the playable tracks. */
    public ArrayList<TrackObject> prepareTracks(Context context, ArrayList<TrackObject> list) {
        // Tracks whose link is null or only whitespace are dropped; the given list is not
        // modified.
        return list == null ? null : list.stream().filter(track -> !StringUtils.isEmptyString(track.getLink()))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public ArrayList<TrackObject> getPlayingList() {
        return playingList;
    }

    public void setPlayingList(ArrayList<TrackObject> playingList) {
        // Stored by reference, so the service walks whatever list the caller passed.
        this.playingList = playingList;
    }

    public TrackObject getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(TrackObject currentTrack) {
        this.currentTrack = currentTrack;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlayState(boolean loading, boolean prepared, boolean playing) {
        // The service uses (true, false, false) while loading, (false, true, playing) once
        // prepared, and all false when stopped.
        this.loading = loading;
        this.prepared = prepared;
        this.playing = playing;
    }
}
