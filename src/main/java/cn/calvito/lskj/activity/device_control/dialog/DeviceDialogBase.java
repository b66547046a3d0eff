/*
 * Holds the state that device dialogs share: context, the bound DeviceInfo, the LAN sender and the
 * built AlertDialog. Subclasses implement show and usually store their dialog in dialog, which
 * dismiss closes if set. bindDevice replaces the DeviceInfo and then calls the refresh hook, which
 * does nothing here.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

public abstract class DeviceDialogBase {
    /**
     * This class never changes it; LightControlDialog sets it in show and clears it on dismiss.
     */
    public boolean showing = false;
    protected AlertDialog dialog;
    protected LanCommandSender controller;
    protected Context context;
    protected DeviceInfo deviceInfo;

    protected DeviceDialogBase() {
    }

    public DeviceDialogBase(Context context) {
        this.context = context;
    }

    protected void refresh() {

    }

    public abstract void show();

    /**
     * Does nothing when show has not built a dialog yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onRelease() {

    }

    public void bindDevice(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        refresh();
    }
}
