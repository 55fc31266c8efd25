/*
 * Stores shuffle and repeat mode in a "settings" preferences file, apart from the playlist cache.
 */
package unnamed;

import android.content.*;

/** Repeat mode 0 is off, 1 repeats the track, 2 the list. */
public class SettingManager {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isShuffle(Context context) {
        // When nothing is stored, the defaults are no shuffle and repeat off.
        return getPreferences(context).getBoolean("shuffle", false);
    }

    public static void setShuffle(Context context, boolean shuffle) {
        getPreferences(context).edit().putBoolean("shuffle", shuffle).apply();
    }

    public static int getRepeatMode(Context context) {
        return getPreferences(context).getInt("repeat", 0);
    }

    public static void setRepeatMode(Context context, int repeatMode) {
        // apply writes in the background; the service reads these values again at each track
        // change.
        getPreferences(context).edit().putInt("repeat", repeatMode).apply();
    }
}
