package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Client of the online music-search service.
 */
public class SearchApi {
    /** The service's address: a setting, pointed at this machine. */
    public static String serverUrl = "http://localhost:8088";

    /**
     * The tracks whose title or artist holds the keyword, from offset, at most limit of them;
     * null when the request fails.
     */
    public static ArrayList<TrackObject> searchTracks(String keyword, int offset, int limit) {
        try (InputStream in = new URL(serverUrl + "/search?q=" + URLEncoder.encode(keyword, "UTF-8")
                + "&offset=" + offset + "&limit=" + limit).openStream()) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ArrayList<TrackObject> tracks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                tracks.add(new TrackObject(array.getJSONObject(i)));
            }
            return tracks;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
