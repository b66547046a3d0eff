/*
 * Minimal light dialog with no controls of its own: setupContent only binds the device, and
 * refresh updates the name, the on/off box, the sliders (skipped while tracking) and the sub
 * checkboxes from the sub byte's 8-bit binary form.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;

public class WySingleSubDialog extends LightControlDialog {

    public WySingleSubDialog(Context context, LanCommandSender lanCommandSender, DeviceInfo deviceInfo) {
        super(context);
        this.controller = lanCommandSender;
        this.deviceInfo = deviceInfo;
    }

    /**
     * showSubView and showCct go to parent fields; the three-argument constructor keeps the parent
     * defaults.
     */
    public WySingleSubDialog(Context context, LanCommandSender lanCommandSender, DeviceInfo deviceInfo, boolean showSubView, boolean showCct) {
        super(context);
        this.controller = lanCommandSender;
        this.deviceInfo = deviceInfo;
        this.showSubView = showSubView;
        this.showCct = showCct;
    }

    protected void setupContent(View contentView) {
        bindDevice(this.deviceInfo);
    }

    protected int getLayoutId() {
        return R.layout.dialog_wy_single_sub;
    }

    protected void refresh() {
        // The name must be non-empty because its first character is tested.
        updateNameView(Character.isDigit(this.deviceInfo.getName().charAt(0)));
        updateOnOffBox();
        if (!this.tracking) {
            updateSliders();
        }
        updateSubCheckboxes(CommandUtils.hexToBinary8(this.deviceInfo.getSub()));
    }
}
