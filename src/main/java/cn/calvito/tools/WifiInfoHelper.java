/*
 * Keeps the given context, and on each getSsid call asks the application-wide Wi-Fi service for
 * the current connection, so the SSID is read fresh every time.
 */
package cn.calvito.tools;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The SSID of the connected Wi-Fi, as the platform gives it (it may be in double quotes). */
public class WifiInfoHelper {
    private final Context context;

    public WifiInfoHelper(Context context) {
        this.context = context;
    }

    public String getSsid() {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }
}
