/*
 * Receives the outcome of UdpClient.init: success after binding, or an error message.
 */
package cn.calvito.le_android_sdk.network;

public interface UdpInitCallback {
    public void onSuccess();

    public void onError(String msg);
}
