/*
 * A renamable named playlist whose track list is created once and returned live, so callers edit
 * it in place.
 */
package unnamed;

import java.util.ArrayList;

public class PlaylistObject {
    private String name;
    private final ArrayList<TrackObject> tracks = new ArrayList<>();

    public PlaylistObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TrackObject> getTracks() {
        return tracks;
    }
}
