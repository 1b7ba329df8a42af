package yyds.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/* network state */
public class NetworkUtils {

    /**
     * True when the device has an active network that is connected. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
