package cn.calvito.le_android_sdk.LAN;

public interface CommandCallback {
    void onCommandSent();

    void onDeviceFound(String gateway);

    void onDeviceRemoved(String gateway);

    /** Called when the screen that registered the listener stops; a listener with nothing running ignores it. */
    default void stop() {
    }
}
