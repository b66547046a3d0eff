package cn.calvito.le_android_sdk.LAN;

public interface CommandCallback {
    void onCommandSent();

    void onDeviceFound(String gateway);

    void onDeviceRemoved(String gateway);
}
