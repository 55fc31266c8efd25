package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's data: the playlists, kept as JSON in the app's files ("5.json"), and the playing
 * state that the music service keeps up to date.
 */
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
        if (instance == null || instance.context != applicationContext) {
            instance = new MusicDataManager(applicationContext);
        }
        return instance;
    }

    public static MusicDataManager getInstance() {
        return instance;
    }

    /** Reads the saved data of the given type, as text, for the read methods. */
    public synchronized void readCache(int type) {
        try (FileInputStream in = context.openFileInput(type + ".json")) {
            cache = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            cache = "[]";
        }
    }

    public synchronized void readPlaylists() {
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
                list.add(playlist);
            }
        } catch (JSONException e) {
            list.clear();
        }
        playlists = list;
    }

    public synchronized void savePlaylists() {
        try (FileOutputStream out = context.openFileOutput(TYPE_PLAYLIST + ".json", Context.MODE_PRIVATE)) {
            JSONArray array = new JSONArray();
            for (PlaylistObject playlist : playlists) {
                JSONArray tracks = new JSONArray();
                for (TrackObject track : playlist.getTracks()) {
                    tracks.put(track.toJson());
                }
                array.put(new JSONObject().put("name", playlist.getName()).put("tracks", tracks));
            }
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Null until the playlists are read. */
    public ArrayList<PlaylistObject> getPlaylists() {
        return playlists;
    }

    /** The playlists to show, in a list of their own that the screen may clear. */
    public ArrayList<PlaylistObject> preparePlaylists(Context context, ArrayList<PlaylistObject> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    public void addPlaylist(PlaylistObject playlist) {
        playlists.add(playlist);
        savePlaylists();
    }

    public void removePlaylist(PlaylistObject playlist) {
        playlists.remove(playlist);
        savePlaylists();
    }

    /** Null for null, else a new list of the tracks that can be played. */
    public ArrayList<TrackObject> prepareTracks(Context context, ArrayList<TrackObject> list) {
        if (list == null) {
            return null;
        }
        ArrayList<TrackObject> tracks = new ArrayList<>();
        for (TrackObject track : list) {
            if (!StringUtils.isEmptyString(track.getLink())) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    public ArrayList<TrackObject> getPlayingList() {
        return playingList;
    }

    public void setPlayingList(ArrayList<TrackObject> playingList) {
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
        this.loading = loading;
        this.prepared = prepared;
        this.playing = playing;
    }
}
