/*
 * Holds one optional callback that subclasses fire through notifyListener; with none set,
 * notifications are dropped.
 */
package com.zalsatec.sdk.lskj.control;

import com.zalsatec.sdk.lskj.callback.ObjectCallback;

public class ControlBase {
    private ObjectCallback listener;

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    void notifyListener(Object arg) {
        if (listener != null) {
            listener.onValueReceived(arg);
        }
    }
}
