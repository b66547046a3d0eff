/*
 * Posted by DeviceNameClickListener one second after a click, and re-enables the clicked view on
 * the UI thread.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.view.View;

class EnableViewRunnable implements Runnable {
    final DeviceNameClickListener listener;
    final View view;

    EnableViewRunnable(DeviceNameClickListener deviceNameClickListener, View view) {
        this.listener = deviceNameClickListener;
        this.view = view;
    }

    public void run() {
        this.view.setEnabled(true);
    }
}
