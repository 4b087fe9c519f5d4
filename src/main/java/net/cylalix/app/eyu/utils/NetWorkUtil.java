/*
 * Classifies the active network connection through ConnectivityManager.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    public static boolean isAvailable(Context context) {
        // Any connected network counts as available, wifi (1) or any other type (0).
        return networkType(context) >= 0;
    }

    /**
     * 1 on wifi, 0 on any other (metered) network, -1 offline.
     */
    public static int networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both reach the -1 return below.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
