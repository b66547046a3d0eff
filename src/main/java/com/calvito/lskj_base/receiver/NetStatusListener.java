/*
 * Callbacks that NetStatusReceiver fires on every registered listener when network broadcasts
 * arrive.
 */
package com.calvito.lskj_base.receiver;

public interface NetStatusListener {
    //网络改变
    public void onNetworkChanged();

    //wifi状态广播中状态为1时调用
    public void onWifiEnabled();

    //当wifi连接上才调用，如果是手机网络或没网络时不调用
    public void onWifiConnected();
}
