/*
 * Handles the OK button of IntelligentSwitchItem's confirmation dialog by sending one LAN command
 * per non-null merged device, in field order device1 to device4. A status of "02" selects
 * buildTypedCommand and any other status selects buildPairingCommand. Consecutive sends are spaced
 * 200 ms apart. Afterwards it dismisses the owner's dialog and calls
 * MyApplication.appHelper.play().
 */
package cn.calvito.lskj.activity.home.items;

import android.os.SystemClock;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;

class SwitchOnClickListener implements View.OnClickListener {
    /**
     * Tells whether the next send waits 200 ms. It starts true, turns false only when device1 is
     * null, and turns true again after device2 or device3 is sent.
     */
    private boolean needsDelay;
    /**
     * These hold the merged copies from the owner, in the order it passed them; any of them may be
     * null.
     */
    private DeviceInfo device1, device2, device3, device4;
    final IntelligentSwitchItem owner;

    public SwitchOnClickListener(IntelligentSwitchItem owner, DeviceInfo device1, DeviceInfo device2, DeviceInfo device3, DeviceInfo device4) {
        this.owner = owner;

        needsDelay = true;
        this.device1 = device1;
        this.device2 = device2;
        this.device3 = device3;
        this.device4 = device4;
    }

    @Override
    public void onClick(View v) {
        if (device1 != null) {
            if (device1.getStatus().equals("02")) {
                LanCommandSender.getInstance().buildTypedCommand(device1);
            } else {
                LanCommandSender.getInstance().buildPairingCommand(device1);
            }
        } else {
            // With no device1, the first command actually sent goes out at once. For example, with
            // only device2 and device4, device2 is sent immediately, then 200 ms pass, then
            // device4.
            needsDelay = false;
        }

        if (device2 != null) {
            if (needsDelay) {
                // SystemClock.sleep blocks the thread handling the click, up to 600 ms when all
                // four devices are present.
                SystemClock.sleep(200);
            }
            if (device2.getStatus().equals("02")) {
                LanCommandSender.getInstance().buildTypedCommand(device2);
            } else {
                LanCommandSender.getInstance().buildPairingCommand(device2);
            }
            needsDelay = true;
        }

        if (device3 != null) {
            if (needsDelay) {
                SystemClock.sleep(200);
            }
            if (device3.getStatus().equals("02")) {
                LanCommandSender.getInstance().buildTypedCommand(device3);
            } else {
                LanCommandSender.getInstance().buildPairingCommand(device3);
            }
            needsDelay = true;
        }

        if (device4 != null) {
            if (needsDelay) {
                SystemClock.sleep(200);
            }
            if (device4.getStatus().equals("02")) {
                LanCommandSender.getInstance().buildTypedCommand(device4);
            } else {
                LanCommandSender.getInstance().buildPairingCommand(device4);
            }
        }
        // The dialog is dismissed only after all commands are sent, and only if it still exists
        // and is showing.
        if (owner.confirmDialog != null && owner.confirmDialog.isShowing()) {
            owner.confirmDialog.dismiss();
        }
        MyApplication.appHelper.play();
    }
}
