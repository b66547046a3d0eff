/*
 * Reports the active connection as a small code taken from the connectivity service's active
 * network info. The service is looked up through the application context rather than the caller's.
 */
package com.calvito.lskj_base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /** 0: no connection, 1: Wi-Fi, 2: any other connected network (mobile data, ethernet...). */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both return 0, the same as a network that
        // is present but not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
