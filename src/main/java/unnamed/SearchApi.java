/*
 * Fetches one page of search results from the configured server and turns each JSON object into a
 * track.
 */
package unnamed;

import org.json.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SearchApi {
    /** The music-search service's address. */
    public static String serverUrl = "http://localhost:8088";

    /** Null when the request fails. */
    public static ArrayList<TrackObject> searchTracks(String keyword, int offset, int limit) {
        // The keyword is URL-encoded as UTF-8, and offset and limit select the page.
        try (InputStream in = new URL(serverUrl + "/search?q=" + URLEncoder.encode(keyword, "UTF-8")
                + "&offset=" + offset + "&limit=" + limit).openStream()) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ArrayList<TrackObject> tracks = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                tracks.add(new TrackObject(array.getJSONObject(i)));
            }
            // An empty JSON array gives an empty list, unlike the null returned on failure.
            return tracks;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
