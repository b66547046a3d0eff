/*
 * Callbacks from a TcpClient, each given that client's id as gatewayMac.
 */
package cn.calvito.le_android_sdk.connection;

public interface ConnectionListener {

    void onText(String gatewayMac, String text);

    void onBytes(String gatewayMac, byte[] data);

    void onConnected(String gatewayMac);

    void onDisconnected(String gatewayMac);
}
