/*
 * Drives a light dialog for a colour-capable device. Preset buttons and a colour picker set the
 * RGB value, and checkboxes switch a colour bit in the sub byte plus the breathe, music and
 * hopping modes. Each change is written into the shared deviceInfo and then sent through the
 * controller. The sub value is a two-digit hex byte whose 64 bit (index 1 of its 8-character
 * binary form) marks colour mode, and every action that switches something on sets that bit first.
 * refresh copies deviceInfo back into the checkboxes, and onRefresh/onRetry flip tracking so the
 * sliders are not overwritten while a sync runs.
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

public class RgbSubDialog2 extends LightControlDialog implements DeviceListCallback {

    private CheckBox hoppingModeBox;

    private ColorPickerView colorPicker;

    private RadioGroup colorGroup;

    private RadioButton color1Button;

    private RadioButton color2Button;

    private RadioButton color3Button;

    private RadioButton color4Button;

    private CheckBox rgbModeBox;

    private CheckBox breatheModeBox;

    private CheckBox musicModeBox;

    /**
     * Defaults to false, so the three-argument constructor leaves the music box hidden; it is only
     * read in setupContent.
     */
    private boolean showMusicMode;

    /**
     * Defaults to false; only the six-argument constructor can make the hopping box visible.
     */
    private boolean showHoppingMode;

    public RgbSubDialog2(Context context, LanCommandSender lanCommandSender, DeviceInfo deviceInfo) {
        super(context);
        controller = lanCommandSender;
        this.deviceInfo = deviceInfo;
    }

    /**
     * showSubView is stored in the parent's field, and hopping stays hidden with this constructor.
     */
    public RgbSubDialog2(Context context, LanCommandSender lanCommandSender, DeviceInfo deviceInfo, boolean showSubView, boolean showMusicMode) {
        super(context);
        controller = lanCommandSender;
        this.deviceInfo = deviceInfo;
        this.showSubView = showSubView;
        this.showMusicMode = showMusicMode;
    }

    public RgbSubDialog2(Context context, LanCommandSender lanCommandSender, DeviceInfo deviceInfo, boolean showSubView, boolean showMusicMode, boolean showHoppingMode) {
        super(context);
        controller = lanCommandSender;
        this.deviceInfo = deviceInfo;
        this.showSubView = showSubView;
        this.showMusicMode = showMusicMode;
        this.showHoppingMode = showHoppingMode;
    }

    /**
     * sub is already the 8-character binary string built in refresh, not hex. Index 1 is the 64
     * bit: hex 45 gives 01000101, so the colour box is checked. The other three boxes follow the
     * mode code alone, so at most one of breathe (01), music (02) and hopping (07) ends up
     * checked.
     */
    private void refreshCheckBoxes(String sub) {
        if (sub.substring(1, 2).equals("1")) {
            rgbModeBox.setChecked(true);
        } else {
            rgbModeBox.setChecked(false);
        }
        if (deviceInfo.getMode().equals("01")) {
            breatheModeBox.setChecked(true);
        } else {
            breatheModeBox.setChecked(false);
        }
        if (deviceInfo.getMode().equals("02")) {
            musicModeBox.setChecked(true);
        } else {
            musicModeBox.setChecked(false);
        }
        if (deviceInfo.getMode().equals("07")) {
            hoppingModeBox.setChecked(true);
        } else {
            hoppingModeBox.setChecked(false);
        }
    }


    /**
     * Adds 64 only when the bit is clear. For example, sub 05 is 00000101 with index 1 at 0, so
     * 5+64=69 gives 45; sub 45 already has the bit and is sent unchanged.
     */
    final void sendRgbValue() {
        deviceInfo.setRGB_Value(rgbValue);
        String sub = deviceInfo.getSub();
        // 不是彩光档位 也自动设置彩光档位
        if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
            sub = CommandUtils.toHex2(CommandUtils.parseHex(sub)+64);
        }
        deviceInfo.setSub(sub);
        controller.sendRgbCommand(deviceInfo);
    }

    /**
     * Switching off subtracts 64, resets mode to 00 and sends with sendDateCommand. Switching on
     * adds 64 and sends a raw frame led by 01. The checkbox is set explicitly to match the new sub
     * state.
     */
    final void toggleRgbMode() {
        String sub = deviceInfo.getSub();
        if (CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
            sub = CommandUtils.toHex2(CommandUtils.parseHex(sub)-64);
            deviceInfo.setSub(sub);
            deviceInfo.setMode("00");//模式
            controller.sendDateCommand(deviceInfo);
            rgbModeBox.setChecked(false);
        } else {
            sub = CommandUtils.toHex2(CommandUtils.parseHex(sub)+64);
            deviceInfo.setSub(sub);
            // Frame layout shared by the mode toggles: a leading field, a run of X, the sub byte,
            // another X run, the mode, then a trailing X run.
            String cmd = "01" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
            rgbModeBox.setChecked(true);
        }
    }

    /**
     * Switching breathe off sets mode 00 and sends with a leading XX instead of 01, leaving the
     * sub byte as it is. Switching it on forces the colour bit, sends mode 01 and unchecks music
     * and hopping, because only one mode code is held at a time.
     */
    final void toggleBreatheMode() {
        if (deviceInfo.getMode().equals("01")){
            deviceInfo.setMode("00");//模式
            String cmd = "XX" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
        } else {
            deviceInfo.setMode("01");
            String sub = deviceInfo.getSub();
            // 不是彩光档位 也自动设置彩光档位
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                sub = CommandUtils.toHex2(CommandUtils.parseHex(sub)+64);
            }
            deviceInfo.setSub(sub);
            String cmd = "01" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
            musicModeBox.setChecked(false);
            hoppingModeBox.setChecked(false);
        }

    }

    /**
     * Same pattern with mode 02. Switching it on unchecks only the breathe box; every box is
     * realigned to the mode by refreshCheckBoxes on the next refresh.
     */
    final void toggleMusicMode() {
        if (deviceInfo.getMode().equals("02")){
            deviceInfo.setMode("00");//模式
            String cmd = "XX" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
        } else {
            deviceInfo.setMode("02");
            String sub = deviceInfo.getSub();
            // 不是彩光档位 也自动设置彩光档位
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                sub = CommandUtils.toHex2(CommandUtils.parseHex(sub)+64);
            }
            deviceInfo.setSub(sub);
            String cmd = "01" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
            breatheModeBox.setChecked(false);
        }
    }

    /**
     * Same pattern with mode 07. Switching it on unchecks both the breathe and music boxes.
     */
    final void toggleHoppingMode() {
        //这个是跳变的方式
        if (deviceInfo.getMode().equals("07")){
            deviceInfo.setMode("00");//模式
            String cmd = "XX" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
        } else {
            deviceInfo.setMode("07");
            String sub = deviceInfo.getSub();
            // 不是彩光档位 也自动设置彩光档位
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                sub = CommandUtils.toHex2(CommandUtils.parseHex(sub)+64);
            }
            deviceInfo.setSub(sub);
            String cmd = "01" + CommandUtils.repeatX(8) + deviceInfo.getSub() + CommandUtils.repeatX(6)
                    + deviceInfo.getMode() + CommandUtils.repeatX(12);
            controller.buildRawCommand(deviceInfo, cmd);
            breatheModeBox.setChecked(false);
            musicModeBox.setChecked(false);
        }

    }

    @Override
    public void setupContent(View view) {
        // The picker only reports colours through onCodeReceived and sends nothing itself, while
        // the presets below send at once.
        colorPicker = view.findViewById(R.id.mColorPickerView);
        colorPicker.setListener(this);
        colorGroup = view.findViewById(R.id.rg_color_selcet);
        color1Button = view.findViewById(R.id.rb_color_1);
        color2Button = view.findViewById(R.id.rb_color_2);
        color3Button = view.findViewById(R.id.rb_color_3);
        color4Button = view.findViewById(R.id.rb_color_4);

        // Each preset resolves its colour resource to an int and sends it immediately; the four
        // listeners differ only in the resource they read.
        color1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color1);
                sendRgbValue();
            }
        });
        color2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color2);
                sendRgbValue();
            }
        });
        color3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color3);
                sendRgbValue();
            }
        });
        color4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rgbValue = context.getResources().getColor(R.color.dialog_select_color4);
                sendRgbValue();
            }
        });


        rgbModeBox = view.findViewById(R.id.cb_rgb_mode);
        breatheModeBox = view.findViewById(R.id.cb_breathe_mode);
        musicModeBox = view.findViewById(R.id.cb_musiu_mode);
        hoppingModeBox = view.findViewById(R.id.cb_hopping_mode);
        // Music and hopping boxes are taken out of the layout (GONE) unless the constructor flags
        // enable them; the colour and breathe boxes are always shown.
        if (showMusicMode) {
            musicModeBox.setVisibility(View.VISIBLE);
        } else {
            musicModeBox.setVisibility(View.GONE);
        }
        if (showHoppingMode) {
            hoppingModeBox.setVisibility(View.VISIBLE);
        } else {
            hoppingModeBox.setVisibility(View.GONE);
        }


        rgbModeBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleRgbMode();
            }
        });
        breatheModeBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleBreatheMode();
            }
        });
        musicModeBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleMusicMode();
            }
        });
        hoppingModeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHoppingMode();
            }
        });
        // Kept after every findViewById so the checkbox fields that refresh writes are already
        // assigned.
        bindDevice(deviceInfo);
    }

    @Override
    public void onCodeReceived(int color) {
        rgbValue = color;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rgb_sub;
    }

    @Override
    protected void refresh() {
        // The name view is told whether the name starts with a digit, so the name must be
        // non-empty.
        updateNameView(Character.isDigit(deviceInfo.getName().charAt(0)));
        updateOnOffBox();
        // Sliders are skipped while tracking is true, so values from a sync in progress are not
        // overwritten.
        if (!tracking) {
            updateSliders();
        }
        // The sub byte is converted to binary once and shared by both checkbox updaters.
        String binarySub = CommandUtils.hexToBinary8(deviceInfo.getSub());
        updateSubCheckboxes(binarySub);
        refreshCheckBoxes(binarySub);
    }

    @Override
    public void onRefresh() {
        // Clears the preset radio selection, then sets tracking before starting the sync.
        colorGroup.clearCheck();
        tracking = true;
        startSync(3);
    }

    @Override
    public void onRetry() {
        tracking = false;
        sendRgbValue();
    }
}
