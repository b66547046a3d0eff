/*
 * Background thread started by DeviceColorChangeClickListener. It makes two LAN command calls for
 * that listener's device, 1.5 seconds apart, and the wait stays off the UI thread.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;

class ColorChangeThread extends Thread {
    final DeviceColorChangeClickListener deviceColorChangeClickListener;

    ColorChangeThread(DeviceColorChangeClickListener deviceColorChangeClickListener) {
        this.deviceColorChangeClickListener = deviceColorChangeClickListener;
    }

    public void run() {
        try {
            LanCommandSender.getInstance().buildTypedCommand(this.deviceColorChangeClickListener.device);
            // If the thread is interrupted during this wait, the pairing call is skipped and only
            // the stack trace is printed.
            sleep(1500);
            LanCommandSender.getInstance().buildPairingCommand(this.deviceColorChangeClickListener.device);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
