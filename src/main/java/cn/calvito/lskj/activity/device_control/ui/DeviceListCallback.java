/*
 * Declares three callbacks: a received integer code, a refresh and a retry.
 */
package cn.calvito.lskj.activity.device_control.ui;

public interface DeviceListCallback {
    void onCodeReceived(int code);

    void onRefresh();

    void onRetry();
}
