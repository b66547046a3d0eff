/*
 * Toggles a whole switch device with one tap and then closes the IntelligentSwitch confirm dialog
 * if it is open. It rewrites the device's current control string into a raw command in the same
 * layout as the open-all and close-all buttons of ToughSwitchActivity, and hands it to
 * LanCommandSender.
 */
package cn.calvito.lskj.activity.intelligentswitch;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;

class SwitchToggleListener implements View.OnClickListener {
    
    private DeviceInfo device;
    final IntelligentSwitch intelligentSwitch;
    
    public SwitchToggleListener(final IntelligentSwitch intelligentSwitch, final DeviceInfo device) {
        super();
        this.intelligentSwitch = intelligentSwitch;
        this.device = device;
    }
    
    /**
     * The control string must be at least 10 characters, or the substring calls throw.
     */
    @Override
    public void onClick(final View v) {
        MyApplication.appHelper.play();
        String controlStr32;
        LanCommandSender instance;
        DeviceInfo device;
        StringBuilder sb;
        String fill;
        // Status "02" produces the "01"/"00" command, the same one close-all sends. Any other
        // status produces the "02"/"FF" command, the same one open-all sends.
        if (this.device.getStatus().equals("02")) {
            controlStr32 = this.device.getControlStr32();
            instance = LanCommandSender.getInstance();
            device = this.device;
            sb = new StringBuilder();
            sb.append("01");
            sb.append(controlStr32.substring(2, 4));
            sb.append("00");
            sb.append(controlStr32.substring(6, 10));
            fill = "00";
        }
        else {
            controlStr32 = this.device.getControlStr32();
            instance = LanCommandSender.getInstance();
            device = this.device;
            sb = new StringBuilder();
            sb.append("02");
            sb.append(controlStr32.substring(2, 4));
            sb.append("00");
            sb.append(controlStr32.substring(6, 10));
            fill = "FF";
        }
        // The command is built from the leading code, characters 2 to 4 kept, "00" in place of
        // characters 4 to 6, characters 6 to 10 kept, the fill, and then everything from character
        // 10 on.
        instance.buildRawCommand(device, sb.append(fill).append(controlStr32.substring(10, controlStr32.length())).toString());
        if (this.intelligentSwitch.confirmDialog != null && this.intelligentSwitch.confirmDialog.isShowing()) {
            this.intelligentSwitch.confirmDialog.dismiss();
        }
    }
}
