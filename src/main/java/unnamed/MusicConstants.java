package unnamed;

public interface MusicConstants {
    /**
     * Also the preferences key, as "5", that the playlists are saved under.
     */
    int TYPE_PLAYLIST = 5;
    int FRAGMENT_PLAYLIST = 9;

    /** The music service's broadcast of its state, after the package name. */
    String ACTION_UPDATE = ".action.UPDATE";
    /**
     * Values of the "state" extra.
     */
    int STATE_LOADING = 1;
    int STATE_PLAY = 2;
    int STATE_PROGRESS = 3;
    int STATE_RESET = 4;
}
