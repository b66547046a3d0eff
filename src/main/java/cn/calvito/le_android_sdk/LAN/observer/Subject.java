package cn.calvito.le_android_sdk.LAN.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer list in the style of java.util.Observable, but each notification also carries an int
 * route ID.
 */
public class Subject {
    List<Observer2> observers = new ArrayList<Observer2>();

    boolean changed = false;

    /**
     * Marks this subject as not changed. A subsequent
     * call to {@link #hasChanged()} will return {@code false}.
     *
     * @see #hasChanged()
     */
    protected void clearChanged() {
        changed = false;
    }

    /**
     * Adds {@code observer} to the list of observers which are
     * notified when this subject changes.
     *
     * @param observer the observer to add.
     */
    public void addObserver(Observer2 observer) {
        // Null is rejected up front, so the list never holds null.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            // Duplicates are ignored, so each observer is called at most once per notification.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public synchronized void deleteObserver(Observer2 observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    public void notifyObservers(Object obj, int routeID) {
        /*
         * Synchronize on 'this' to avoid modification while notification is in
         * progress.
         */
        Observer2[] arrLocal;
        synchronized (this) {
            // Each setChanged yields one notification, because the flag is cleared before any
            // observer runs.
            if (!hasChanged()) {
                return;
            }
            clearChanged();
            // Observers are copied under the lock and called outside it, so an observer may add or
            // remove observers without deadlock. An observer removed after the copy still gets
            // this notification.
            arrLocal = new Observer2[observers.size()];
            observers.toArray(arrLocal);
        }
        for (Observer2 observer : arrLocal) {
            observer.update(this, obj, routeID);
        }
    }


    public boolean hasChanged() {
        return changed;
    }

    protected void setChanged() {
        changed = true;
    }

}
