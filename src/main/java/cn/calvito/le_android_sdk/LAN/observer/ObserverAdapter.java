/*
 * Observer2 base that drops the Subject argument and forwards only the object and route ID to
 * handleUpdate.
 */
package cn.calvito.le_android_sdk.LAN.observer;

public abstract class ObserverAdapter implements Observer2 {
    @Override
    public void update(Subject subject, Object obj, int routeID) {
        handleUpdate(obj, routeID);
    }

    public abstract void handleUpdate(Object obj, int routeID);
}
