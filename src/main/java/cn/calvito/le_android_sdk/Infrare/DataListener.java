/*
 * Receives each decrypted device payload from InfrareCenter, with the device id passed as mac.
 */
package cn.calvito.le_android_sdk.Infrare;

public interface DataListener {
    void onDataReceived(String mac, String result);

}
