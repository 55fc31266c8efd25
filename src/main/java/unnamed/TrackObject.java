/*
 * Wraps a track's JSON object and reads each field on request through org.json's opt getters, so a
 * missing key gives 0 or an empty string instead of an exception; artwork alone gives null.
 */
package unnamed;

import android.net.Uri;

import org.json.JSONObject;

/** A track as the search service sends it, in JSON. */
public class TrackObject {
    private final JSONObject json;

    public TrackObject(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public long getId() {
        return json.optLong("id");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getArtist() {
        return json.optString("artist");
    }

    public long getDuration() {
        return json.optLong("duration");
    }

    public String getArtworkPath() {
        return json.optString("artwork", null);
    }

    public String getLink() {
        return json.optString("link");
    }

    /** On the device rather than on the web. */
    public boolean isLocalTrack() {
        // A missing link reads as an empty string, which does not start with http, so such a track
        // counts as local.
        return !getLink().startsWith("http");
    }

    public Uri getArtworkUri() {
        return json.has("artwork") ? Uri.parse(getArtworkPath()) : null;
    }
}
