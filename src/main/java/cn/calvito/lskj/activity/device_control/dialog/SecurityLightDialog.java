/*
 * Controls a security light whose mode and value share one byte: mode in the top three bits and
 * value in the low five. Two radio buttons pick mode 2 or mode 1 and send that byte at characters
 * 20–21 of a 32-character X-filled frame. refresh decodes the same slice of getControlStr32 back
 * into mode, value and the button states.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import com.deng.zndj.R;

public class SecurityLightDialog extends LightControlDialog {
    int mode;
    private int value;
    private RadioButton firstModeButton;
    private RadioButton secondModeButton;

    public SecurityLightDialog(Context context, LanCommandSender lanCommandSender, DeviceInfo deviceInfo) {
        super(context);
        showCct = false;
        controller = lanCommandSender;
        this.deviceInfo = deviceInfo;
    }

    /**
     * Packs mode*32+value as lowercase hex padded to two digits. For example, mode 2 and value 10
     * give 74, which is hex 4a.
     */
    final void sendModeValue() {
        String h = Integer.toHexString((mode * 32) + value);
        if (h.length() == 1) {
            h = "0" + h;
        } else if (h.length() == 0) {
            h += "00";
        }
        controller.buildRawCommand(deviceInfo, "XXXXXXXXXXXXXXXXXXXX" + h + "XXXXXXXXXX");
    }

    protected void setupContent(View view) {
        firstModeButton = view.findViewById(R.id.dialog_security_mode_1);
        secondModeButton = view.findViewById(R.id.dialog_security_mode_2);
        firstModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click is ignored when the mode already matches, so no repeat frame is sent.
                if (mode != 2) {
                    mode = 2;
                    sendModeValue();
                }
            }
        });
        secondModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mode != 1) {
                    mode = 1;
                    sendModeValue();
                }
            }
        });
        bindDevice(deviceInfo);
    }

    public int getLayoutId() {
        return R.layout.dialog_security_light;
    }

    public void refresh() {
        updateNameView(Character.isDigit(this.deviceInfo.getName().charAt(0)));
        updateOnOffBox();
        if (!tracking) {
            updateSliders();
        }
        if (this.deviceInfo != null) {
            // Decodes only when both characters are real digits. For example, 4a gives 74, so
            // value = 74&31 = 10 and mode = (74&224)>>5 = 2, which checks the first button; any
            // other mode checks the second.
            String code = this.deviceInfo.getControlStr32().substring(20, 22);
            if (!code.contains("X")) {
                int value = Integer.valueOf(code, 16);
                this.value = (byte) (value & 31);
                this.mode = (byte) ((value & 224) >> 5);
                if (this.mode == 2) {
                    this.firstModeButton.setChecked(true);
                    this.secondModeButton.setChecked(false);
                    return;
                }
                this.firstModeButton.setChecked(false);
                this.secondModeButton.setChecked(true);
            }
        }
    }
}
