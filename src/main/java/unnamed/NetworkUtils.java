/*
 * Reports whether an active network exists and is connected; with no active network it returns
 * false.
 */
package unnamed;

import android.content.Context;
import android.net.*;

public class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
