/*
 * Lets a dialog ask its host to refresh its device list.
 */
package cn.calvito.ttlock.activity.link;

public interface RefreshCallback {
    void refreshDevices();
}
