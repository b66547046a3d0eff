/*
 * Receives Wi-Fi state and connectivity broadcasts and passes them to a static list of
 * NetStatusListener objects shared by all receiver instances. getNetworkType reduces each
 * connectivity change to none, Wi-Fi or mobile. Listeners hear about it only when that type
 * differs from the last one seen, and Wi-Fi connection callbacks follow the general change
 * callbacks.
 */
package com.calvito.lskj_base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class NetStatusReceiver extends BroadcastReceiver {
    /**
     * addListener skips a listener already in the list, so each listener is called once per event.
     */
    private static List<NetStatusListener> listeners = new ArrayList<>();

    private final int NET_NONE = 0;
    private final int NET_WIFI = 1;
    private final int NET_MOBILE = 2;
    //用来记录最后一次检测的网络类型，用来防止重复提示（重复连接相同类型的网络）
    private int lastNetType;

    public static void addListener(NetStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NET_NONE;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {//没有网络连接
            return NET_NONE;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NET_MOBILE;
        }
        // Any other active network type also counts as NET_NONE.
        return NET_NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // wifi状态为1时回调
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            int wifiEnable = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Only the exact extra value 1 triggers onWifiEnabled; a missing extra defaults to 0
            // and is ignored.
            if (wifiEnable == 1) {
                for (NetStatusListener listener : listeners) {
                    listener.onWifiEnabled();//回调接口
                }
            }
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int netType = getNetworkType(context);
            //防止重复提示
            if (netType != lastNetType) {
                // lastNetType starts at 0 (NET_NONE), so a first broadcast with no network
                // notifies nobody; going from Wi-Fi to mobile notifies once, and a repeated mobile
                // broadcast notifies no one.
                for (NetStatusListener listener : listeners) {
                    listener.onNetworkChanged();//回调接口
                }
                lastNetType = netType;
                if (netType == NET_WIFI) {//只有wifi连接回调
                    for (NetStatusListener listener : listeners) {
                        listener.onWifiConnected();//回调接口
                    }
                }
            }
        }
    }
}
