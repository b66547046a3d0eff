/*
 * Callback that receives the publishing Subject, the published object and its route ID.
 */
package cn.calvito.le_android_sdk.LAN.observer;

public interface Observer2 {
    void update(Subject subject, Object obj, int routeID);

}
