/*
 * Asks the system ConnectivityManager on every call and caches nothing, so each answer reflects
 * the current active network.
 */
package plugin.systemshare;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, from ConnectivityManager.
 */
public class NetworkConnectionDetector {

    private final Context context;

    public NetworkConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * True only when there is an active network and it is connected.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline, as does a null active network.
        // SystemShareTest uses the null case and expects no share.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
