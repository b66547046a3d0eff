/*
 * Controls an RGB sub light: a colour picker and four preset colours, plus checkboxes for the RGB
 * sub-state, breathe mode and music mode. Colour choices go into the inherited rgbValue, and
 * applyColor sends them through controller.sendRgbCommand. The checkboxes flip bit 0x40 of the sub
 * byte or change the mode value on deviceInfo, then send a command. deviceInfo is the shared
 * state: every toggle reads it, changes it and then sends, and refresh derives the checkboxes from
 * it again. The picker's DeviceListCallback events store a colour (onCodeReceived), start a sync
 * with tracking set (onRefresh), and clear tracking and send the stored colour (onRetry).
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.device_control.ui.ColorPickerView;
import cn.calvito.lskj.activity.device_control.ui.DeviceListCallback;

import com.deng.zndj.R;

/**
 * RGB子灯选中后的详细弹窗。包含：名字、开关、颜色面板、模式选择、音乐模式
 */

public class RgbSubDialog extends LightControlDialog implements DeviceListCallback {

    /**
     * showSubView and showCct are only stored for the base class. musicVisible is read by
     * setupContent to show or hide the music checkbox.
     */
    public RgbSubDialog(Context context, LanCommandSender controller, DeviceInfo deviceInfo, boolean showSubView,boolean musicVisible,boolean showCct) {
        super(context);
        this.controller = controller;
        this.deviceInfo = deviceInfo;
        this.showSubView = showSubView;
        this.musicVisible = musicVisible;
        this.showCct = showCct;
    }

    private ColorPickerView colorPicker;
    private RadioGroup colorRadioGroup;
    private RadioButton colorRadio1;
    private RadioButton colorRadio2;
    private RadioButton colorRadio3;
    private RadioButton colorRadio4;

    /**
     * These mirror device state: syncCheckBoxes sets them from deviceInfo, and the toggles set
     * them after sending.
     */
    private CheckBox rgbModeCb;
    private CheckBox breatheModeCb;
    private CheckBox musicModeCb;
    /**
     * Decides in setupContent whether the music checkbox is VISIBLE or GONE.
     */
    private boolean musicVisible;


    private void syncCheckBoxes(String subBits) {
        // subBits is the binary form of sub with index 1 standing for bit 6 (0x40), as the +64 in
        // applyColor shows. Sub "45" gives "01000101", which checks the box.
        if (subBits.substring(1, 2).equals("1")) {
            rgbModeCb.setChecked(true);
        } else {
            rgbModeCb.setChecked(false);
        }

        // The mode is a single value, so at most one of breathe ("01") and music ("02") is
        // checked, and "00" clears both.
        if (deviceInfo.getMode().equals("01")) {
            breatheModeCb.setChecked(true);
        } else {
            breatheModeCb.setChecked(false);
        }

        if (deviceInfo.getMode().equals("02")) {
            musicModeCb.setChecked(true);
        } else {
            musicModeCb.setChecked(false);
        }
    }

    /**
     * Apply a color: update deviceInfo, ensure RGB subCmd active, send to device.
     */
    final void applyColor() {
        // The colour and the sub byte are both stored on deviceInfo before sendRgbCommand is
        // called with it.
        deviceInfo.setRGB_Value(rgbValue);

        String currentSub = deviceInfo.getSub();
        String currentBits = CommandUtils.hexToBinary8(currentSub);

        String newSub;
        // 64 is added only when bit 6 is clear, so repeated colour picks never carry into bit 7.
        // Sub "05" becomes 69, sent as "45", while "45" is left alone.
        if (!currentBits.substring(1, 2).equals("1")) {
            // Turn on RGB subCmd bit (bit 6 = +64 = 0x40)
            newSub = CommandUtils.toHex2(CommandUtils.parseHex(currentSub) + 64);
        } else {
            newSub = currentSub;
        }

        deviceInfo.setSub(newSub);
        controller.sendRgbCommand(deviceInfo);
    }

    /**
     * Toggle RGB substate enable/disable.
     */
    final void toggleRgbMode() {
        String currentSub = deviceInfo.getSub();
        String currentBits = CommandUtils.hexToBinary8(currentSub);

        // 64 is subtracted only when the bit is set, so the byte cannot go negative. Turning off
        // also resets status to "01" and mode to "00", and sends through sendDateCommand rather
        // than a raw command.
        if (currentBits.substring(1, 2).equals("1")) {
            // Currently ON → disable by subtracting 64
            String newSub = CommandUtils.toHex2(CommandUtils.parseHex(currentSub) - 64);
            deviceInfo.setSub(newSub);
            deviceInfo.setStatus("01");
            deviceInfo.setMode("00");
            controller.sendDateCommand(deviceInfo);
            rgbModeCb.setChecked(false);
        } else {
            // Currently OFF → enable by adding 64
            String newSub = CommandUtils.toHex2(CommandUtils.parseHex(currentSub) + 64);
            deviceInfo.setSub(newSub);
            // The raw layout is "02", 4 padding, "0000", the sub byte, 6 padding, the mode, then
            // 12 padding, which makes 2+4+4+2+6+2+12 = 32 positions. The mode is left as it was.
            String cmd = "02" + CommandUtils.repeatX(4) + "0000" + deviceInfo.getSub() + CommandUtils.repeatX(6) + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(this.deviceInfo, cmd);
            rgbModeCb.setChecked(true);
        }
    }

    /**
     * Toggle breathe mode (0x01).
     */
    final void toggleBreatheMode() {
        // Entering breathe also forces the RGB bit on, as applyColor does, and unchecks music,
        // because the mode holds only one value.
        if (!deviceInfo.getMode().equals("01")) {
            deviceInfo.setMode("01");
            String currentSub = deviceInfo.getSub();
            String currentBits = CommandUtils.hexToBinary8(currentSub);

            String newSub;
            if (!currentBits.substring(1, 2).equals("1")) {
                newSub = CommandUtils.toHex2(CommandUtils.parseHex(currentSub) + 64);
            } else {
                newSub = currentSub;
            }
            deviceInfo.setSub(newSub);
            String cmd = "02" + CommandUtils.repeatX(4) + "0000" + deviceInfo.getSub() + CommandUtils.repeatX(6) + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(this.deviceInfo, cmd);
            musicModeCb.setChecked(false);
        } else {
            // Toggle off breathe → set mode to 0x00, send XX command
            deviceInfo.setMode("00");
            // Leaving breathe keeps the sub byte but sends "XX" in the first field instead of
            // "02", with mode "00".
            String cmd = "XX" + CommandUtils.repeatX(4) + "0000" + deviceInfo.getSub() + CommandUtils.repeatX(6) + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(this.deviceInfo, cmd);
        }
    }

    /**
     * Toggle music mode (0x02).
     */
    final void toggleMusicMode() {
        // Works like toggleBreatheMode with mode "02"; entering music unchecks breathe.
        if (!deviceInfo.getMode().equals("02")) {
            deviceInfo.setMode("02");
            String currentSub = deviceInfo.getSub();
            String currentBits = CommandUtils.hexToBinary8(currentSub);

            String newSub;
            if (!currentBits.substring(1, 2).equals("1")) {
                newSub = CommandUtils.toHex2(CommandUtils.parseHex(currentSub) + 64);
            } else {
                newSub = currentSub;
            }
            deviceInfo.setSub(newSub);
            String cmd = "02" + CommandUtils.repeatX(4) + "0000" + deviceInfo.getSub() + CommandUtils.repeatX(6) + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(this.deviceInfo, cmd);
            breatheModeCb.setChecked(false);
        } else {
            // Toggle off music → set mode to 0x00, send XX command
            deviceInfo.setMode("00");
            String cmd = "XX" + CommandUtils.repeatX(4) + "0000" + deviceInfo.getSub() + CommandUtils.repeatX(6) + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(this.deviceInfo, cmd);
        }
    }

    @Override
    public void setupContent(View rootView) {
        colorPicker = rootView.findViewById(R.id.mColorPickerView);
        colorPicker.setListener(this);
        colorRadioGroup = rootView.findViewById(R.id.rg_color_selcet);
        colorRadio1 = rootView.findViewById(R.id.rb_color_1);
        colorRadio2 = rootView.findViewById(R.id.rb_color_2);
        colorRadio3 = rootView.findViewById(R.id.rb_color_3);
        colorRadio4 = rootView.findViewById(R.id.rb_color_4);
        colorRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset reads a colour resource into rgbValue and sends it at once, whereas
                // onCodeReceived only stores a picker colour.
                rgbValue = context.getResources().getColor(R.color.dialog_select_color1);
                applyColor();
            }
        });
        colorRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color2);
                applyColor();
            }
        });
        colorRadio3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color3);
                applyColor();
            }
        });
        colorRadio4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color4);
                applyColor();
            }
        });
        rgbModeCb = rootView.findViewById(R.id.cb_rgb_mode);
        breatheModeCb = rootView.findViewById(R.id.cb_breathe_mode);
        musicModeCb = rootView.findViewById(R.id.cb_musiu_mode);
        // GONE also removes the box from the layout, not just from view.
        if(musicVisible) {
            musicModeCb.setVisibility(View.VISIBLE);
        }else{
            musicModeCb.setVisibility(View.GONE);
        }
        rgbModeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRgbMode();
            }
        });
        breatheModeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBreatheMode();
            }
        });
        musicModeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMusicMode();
            }
        });
        // Called last, after every view and listener exists.
        bindDevice(deviceInfo);
    }

    @Override
    public void onCodeReceived(int code) {
        // Only stores the picked colour; it is sent when onRetry calls applyColor.
        rgbValue = code;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rgb_sub;
    }

    @Override
    protected void refresh() {
        // Same sequence as the infrared dialog's refresh, plus syncCheckBoxes, which reuses the
        // same bit string. The name must be non-empty for charAt(0).
        updateNameView(Character.isDigit(deviceInfo.getName().charAt(0)));
        updateOnOffBox();
        if (!tracking) {
            updateSliders();
        }
        String subBits = CommandUtils.hexToBinary8(deviceInfo.getSub());
        updateSubCheckboxes(subBits);
        syncCheckBoxes(subBits);
    }

    @Override
    public void onRefresh() {
        // Clears the preset radios, then sets tracking before startSync(3); while it stays set,
        // refresh does not rewrite the sliders.
        colorRadioGroup.clearCheck();
        tracking = true;
        startSync(3);
    }

    @Override
    public void onRetry() {
        // Clears tracking so later refreshes update the sliders again, then sends the colour last
        // stored by onCodeReceived or a preset.
        tracking = false;
        applyColor();
    }
}
