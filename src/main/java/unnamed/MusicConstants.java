package unnamed;

/**
 * Numbers and names shared by the screens, the data manager and the music service.
 */
public interface MusicConstants {
    /** The kind of saved data that holds the playlists (readCache). */
    int TYPE_PLAYLIST = 5;
    /** The screens that notifyFragment and showPlaylistDetail name. */
    int FRAGMENT_PLAYLIST = 9;
    int FRAGMENT_DETAIL_PLAYLIST = 12;

    /** Broadcast, after the package name, by which the music service tells the player its state. */
    String ACTION_UPDATE = ".action.UPDATE";
    int STATE_LOADING = 1;
    int STATE_PLAY = 2;
    int STATE_PROGRESS = 3;
    int STATE_RESET = 4;
}
