/*
 * A control dialog for one lighting device or a group of them: it lets the user set brightness,
 * colour temperature, RGB colour, effect modes and auxiliary channels, and sends each change
 * through LanCommandSender. The constructors store the devices, and initViews inflates the layout,
 * merges a group into one currentDevice with resolveDevice, hides controls the device type does
 * not support, fills the views from the device and binds the listeners. Slider moves are throttled
 * through uiHandler, while colour picking polls rgbValue from a background thread started by
 * startSyncThread. The sub field is a two-digit hex string read as eight bits: the bit worth 64 is
 * the one rgbModeCheck mirrors, the top two bits are kept by the channel toggles, and the low six
 * bits hold the flags that sub1Check (1), sub2Check (2) and auxAllCheck work on. When the LAN
 * observer reports a code that CalvitoUtils.isSpecialCode accepts, onRelease reloads the devices
 * from the application and refreshes the views.
 */
package cn.calvito.lskj.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogBase;
import cn.calvito.lskj.activity.device_control.ui.ColorPickerView;
import cn.calvito.lskj.activity.device_control.ui.DeviceListCallback;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;

/**
 * The dialog itself is the listener for the mode and channel check boxes, the preset radio group,
 * both sliders and the colour picker, so onClick, onCheckedChanged and onProgressChanged each
 * dispatch by view id.
 */
public class DeviceControlDialog extends DeviceDialogBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, DeviceListCallback {

    private View dialogView;
    private TextView nameText;
    private SeekBar brightnessBar;
    private SeekBar cctBar;
    private TextView brightnessText;
    private TextView cctText;
    private LinearLayout cctLayout;
    private LinearLayout rgbLayout;
    private ColorPickerView colorPicker;
    private RadioGroup colorGroup;
    private RadioButton colorRadio1;
    private RadioButton colorRadio2;
    private RadioButton colorRadio3;
    private RadioButton colorRadio4;
    private LinearLayout modeLayout;
    private CheckBox rgbModeCheck;
    private CheckBox breatheModeCheck;
    private CheckBox musicModeCheck;
    private CheckBox hoppingModeCheck;
    private Button pairButton;
    private Button unpairButton;
    private Button saveButton;
    private Button unsaveButton;
    private View subView;
    private CheckBox sub1Check;
    private CheckBox sub2Check;
    private LinearLayout lightStatusLayout;
    private RadioButton allLightRadio;
    private RadioButton whiteLightRadio;
    private RadioButton yellowLightRadio;
    private RadioButton nightLightRadio;
    private LinearLayout auxLayout;
    private CheckBox auxAllCheck;
    /**
     * Obtained only at the end of initViews, so nothing during view setup may send; the pairing
     * buttons call LanCommandSender.getInstance() themselves instead of using this field.
     */
    LanCommandSender sender;
    /**
     * Loop condition of the startSyncThread threads. onRefresh and onStartTrackingTouch set it,
     * and onRetry and onStopTrackingTouch clear it; the background thread reads it from outside
     * the UI thread.
     */
    protected boolean busy;
    /**
     * Holds the fromUser flag of the latest onProgressChanged. onStopTrackingTouch sends a final
     * value only while it is true, then resets it, so a touch with no user progress change since
     * the last stop sends nothing.
     */
    private boolean seekDragging;
    // 公共设备信息
    DeviceInfo currentDevice;
    // 设备集合
    private ArrayList<DeviceInfo> devices;
    Context context;
    // 当前设备通道
    int channelCount;
    /**
     * Time of the last brightness or CCT command sent by uiHandler messages 11 and 22; messages 1
     * and 2 schedule a send only when more than delayMs has passed since it.
     */
    long lastSendTime;
    /**
     * Throttle window in milliseconds, used both as the gap required since lastSendTime and as the
     * delay before a scheduled send.
     */
    int delayMs = 300;
    /**
     * Brightness in device units, 5 to 1000, taken as slider progress plus 5; the slider
     * callbacks, the presets and refreshState all write it.
     */
    int brightness = 0;
    RadioGroup lightStatusGroup;
    /**
     * Last colour code delivered by onCodeReceived; sendRgbValue and case 3 of the sync thread
     * send it.
     */
    int rgbValue;
    /**
     * Colour temperature, 3000 to 6400, taken as 6400 minus slider progress.
     */
    int cct = 0;

    /**
     * Registered with LanServiceManager in show and removed on dismiss. It posts onRelease through
     * uiHandler, so the view refresh runs on the thread that built the dialog, whatever thread
     * delivers the update.
     */
    ObserverAdapter lanObserver = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int msgEnum) {
            if (CalvitoUtils.isSpecialCode(msgEnum)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRelease();
                    }
                });
            }
        }
    };

    /**
     * The device goes into a new one-element list, so resolveDevice returns that same object and
     * every change made here lands on the caller's DeviceInfo.
     */
    public DeviceControlDialog(Context context, DeviceInfo deviceInfo) {
        this.context = context;
        devices = new ArrayList<>();
        devices.add(deviceInfo);
        initViews();
    }

    /**
     * Keeps the caller's list itself; onRelease replaces its entries in place. The list must hold
     * at least one device, because resolveDevice and allSameType read element 0.
     */
    public DeviceControlDialog(Context context, ArrayList<DeviceInfo> deviceList) {
        this.context = context;
        devices = deviceList;
        initViews();
    }

    /**
     * Used by the three full-brightness presets: stores both values, clears the bit worth 64 in
     * sub so the device leaves RGB mode, sets mode "00" and status "02", sends one combined
     * command, then moves both sliders to match. Example for 1000 and 4700 with sub "4A": 74 minus
     * 64 gives 10, written back with toHex2, and the sliders go to 995 and 1700.
     */
    private void applyBrightnessCct(int bright, int cctValue) {
        currentDevice.setBrightness(bright);
        currentDevice.setCCT(cctValue);
        String sub = currentDevice.getSub();
        if (sub == null) {
            sub = "00";
        }
        if (CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
            sub = CommandUtils.toHex2(CommandUtils.parseHex(sub) - 64);
        }
        currentDevice.setMode("00");
        currentDevice.setSub(sub);
        currentDevice.setStatus("02");
        sender.sendDateCommand(currentDevice);
        // These setProgress calls reach onProgressChanged with fromUser false, which returns
        // early, so moving the sliders here sends nothing more.
        brightnessBar.setProgress(currentDevice.getBrightness() - 5);
        cctBar.setProgress(6400 - currentDevice.getCCT());
    }

    /**
     * Takes the eight-character binary form of sub, not the hex string. The RGB box follows the
     * bit worth 64, but any of modes "01", "02" or "07" also checks it, so an effect mode shows
     * RGB as on even while that bit is clear.
     */
    private void updateRgbModeChecks(String sub) {
        if (sub.substring(1, 2).equals("1")) {
            rgbModeCheck.setChecked(true);
        } else {
            rgbModeCheck.setChecked(false);
        }
        if (currentDevice.getMode().equals("01")) {
            breatheModeCheck.setChecked(true);
            rgbModeCheck.setChecked(true);
        } else {
            breatheModeCheck.setChecked(false);
        }

        if (currentDevice.getMode().equals("02")) {
            musicModeCheck.setChecked(true);
            rgbModeCheck.setChecked(true);
        } else {
            musicModeCheck.setChecked(false);
        }
        if (currentDevice.getMode().equals("07")) {
            hoppingModeCheck.setChecked(true);
            rgbModeCheck.setChecked(true);
        } else {
            hoppingModeCheck.setChecked(false);
        }
    }

    /**
     * Copies currentDevice into the views. With no current gateway in the application only the
     * name background changes. When the gateway mode is 2 and isBlock is true, as from onRelease,
     * sliders and check boxes keep their state and only the labels are rewritten; at start-up
     * isBlock is false, so everything is filled.
     */
    private void refreshState(boolean isBlock) {
        if (CalvitoUtils.isDeviceActive(currentDevice)) {
            nameText.setBackgroundResource(R.drawable.shape_lamp_status_bg);
        } else {
            nameText.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }
        if (MyApplication.getInstance2().currentGateway != null) {
            if (MyApplication.getInstance2().currentGateway.getMode() != 2 || !isBlock) {
                brightness = currentDevice.getBrightness();
                // Brightness at or below 5 puts the slider at 0; otherwise progress is brightness
                // minus 5, so 500 gives 495 on the 0 to 995 scale.
                if (brightness <= 5) {
                    brightnessBar.setProgress(0);
                } else {
                    brightnessBar.setProgress(brightness - 5);
                }
                cct = currentDevice.getCCT();
                cctBar.setProgress(6400 - currentDevice.getCCT());
                // Character 7 is the bit worth 1 for sub1Check, character 6 the bit worth 2 for
                // sub2Check, and the aux box is checked when any of the low six bits is set.
                // Example: "43" is 01000011, so both boxes and the aux box are checked and the RGB
                // bit is set.
                String binary8 = CommandUtils.hexToBinary8(currentDevice.getSub());
                if (binary8.substring(7, 8).equals("1")) {
                    sub1Check.setChecked(true);
                } else {
                    sub1Check.setChecked(false);
                }
                if (binary8.substring(6, 7).equals("1")) {
                    sub2Check.setChecked(true);
                } else {
                    sub2Check.setChecked(false);
                }
                auxAllCheck.setChecked(hasAnySubOn(binary8));

                updateRgbModeChecks(binary8);
                updateLightStatus();
            }
            updateLabels(true);
            updateLabels(false);
        }
    }

    /**
     * Sets the name label and hides controls by device type. It also sets channelCount, which
     * bindNameClick and toggleAux read, so it must run before bindListeners. Type "FF", which
     * resolveDevice gives a group of mixed types, shows the all-lights name, hides RGB, sub and
     * aux, and leaves channelCount unchanged.
     */
    private void hideDomain(DeviceInfo deviceInfo) {
        if (deviceInfo.getType().equals("FF")) {
            nameText.setText(R.string.adatper_all_light);
            rgbLayout.setVisibility(View.GONE);
            subView.setVisibility(View.GONE);
            auxLayout.setVisibility(View.GONE);
        } else {
            nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
            channelCount = CalvitoUtils.getDeviceKind(deviceInfo);
            // With no channels the sub and aux controls are hidden and night light is shown; with
            // channels sub2Check is hidden, the aux row shown and night light removed. A negative
            // kind changes neither.
            if (channelCount == 0) {
                subView.setVisibility(View.GONE);
                auxLayout.setVisibility(View.GONE);
                nightLightRadio.setVisibility(View.VISIBLE);
            } else if (channelCount > 0) {
                sub2Check.setVisibility(View.GONE);
                auxLayout.setVisibility(View.VISIBLE);
                nightLightRadio.setVisibility(View.GONE);
                yellowLightRadio.setBackgroundResource(R.drawable.selector_security_right);
            }
            if (isSpecialType(deviceInfo)) {
                cctText.setVisibility(View.GONE);
                cctLayout.setVisibility(View.GONE);
                whiteLightRadio.setVisibility(View.GONE);
                yellowLightRadio.setVisibility(View.GONE);
            }
            // Types that CalvitoUtils.isControllableType rejects lose the RGB area and skip the
            // remaining checks through this early return, so their mode boxes stay as laid out.
            if (!isSupportedDevice(deviceInfo)) {
                rgbLayout.setVisibility(View.GONE);
                return;
            }
            // Type "03" is also in isSpecialType, so it loses the CCT row and the white and yellow
            // presets above as well as the whole preset group here.
            if (isType03(deviceInfo)) {
                allLightRadio.setVisibility(View.GONE);
                nightLightRadio.setVisibility(View.GONE);
                rgbModeCheck.setVisibility(View.GONE);
                lightStatusGroup.setVisibility(View.GONE);
            }
            if (!CalvitoUtils.isDimmableType(deviceInfo)) {
                musicModeCheck.setVisibility(View.GONE);
            }
            if (!CalvitoUtils.isSwitchType(deviceInfo)) {
                hoppingModeCheck.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rewrites one label with a level number, only when MyApplication.ledModeEnabled is set. Both
     * divisions are integer divisions, so the result is truncated before Math.ceil sees it:
     * brightness 537 gives 53, anything below 10 is raised to 10 and gives 1; cct 4700 gives (6400
     * - 4700) / 34 = 50, and 3000 gives 100.
     */
    private void updateLabels(boolean isBright) {
        if (!MyApplication.ledModeEnabled) {
            return;
        }
        if (isBright) {
            int brightText = brightness;
            if (brightText < 10) {
                brightText = 10;
            }
            brightnessText.setText(context.getString(R.string.dialog_control_bright) + "(" + ((int) Math.ceil(brightText / 10)) + ")");
            return;
        }
        cctText.setText(context.getString(R.string.dialog_control_colour) + "(" + ((int) Math.ceil((6400 - cct) / 34)) + ")");
    }

    /**
     * Looks only at characters 2 to 7, the six low bits, so the two top bits, including the RGB
     * bit worth 64, never count as a channel being on.
     */
    private boolean hasAnySubOn(String binary8) {
        return binary8.substring(2, binary8.length()).contains("1");
    }

    /**
     * The slider maxima set here fix the scales used everywhere: brightness progress 0 to 995 maps
     * to 5 to 1000, and cct progress 0 to 3400 maps to 6400 down to 3000. Order matters:
     * currentDevice must be resolved before hideDomain and refreshState read it, and hideDomain
     * must set channelCount before bindListeners chooses the name click handler.
     */
    private void initViews() {
        dialogView = View.inflate(context, R.layout.hyzm_dialog_control_dialog, null);
        nameText = (TextView) dialogView.findViewById(R.id.almn_tv_control_name);
        brightnessBar = (SeekBar) dialogView.findViewById(R.id.light_child_lbar);
        cctBar = (SeekBar) dialogView.findViewById(R.id.light_child_cbar);
        brightnessText = (TextView) dialogView.findViewById(R.id.tv_brighness_text);
        cctText = (TextView) dialogView.findViewById(R.id.tv_cct_text);
        cctLayout = (LinearLayout) dialogView.findViewById(R.id.ll_cct_seekbar);
        rgbLayout = (LinearLayout) dialogView.findViewById(R.id.almn_llayout_control_rgb);
        colorPicker = (ColorPickerView) dialogView.findViewById(R.id.almn_cp_control);
        colorGroup = (RadioGroup) dialogView.findViewById(R.id.rg_color_selcet);
        colorRadio1 = (RadioButton) dialogView.findViewById(R.id.rb_color_1);
        colorRadio2 = (RadioButton) dialogView.findViewById(R.id.rb_color_2);
        colorRadio3 = (RadioButton) dialogView.findViewById(R.id.rb_color_3);
        colorRadio4 = (RadioButton) dialogView.findViewById(R.id.rb_color_4);
        modeLayout = (LinearLayout) dialogView.findViewById(R.id.ll_mode_view);
        rgbModeCheck = (CheckBox) dialogView.findViewById(R.id.cb_rgb_mode);
        breatheModeCheck = (CheckBox) dialogView.findViewById(R.id.cb_breathe_mode);
        musicModeCheck = (CheckBox) dialogView.findViewById(R.id.cb_musiu_mode);
        hoppingModeCheck = (CheckBox) dialogView.findViewById(R.id.cb_hopping_mode);
        LinearLayout ll_new_fun_bg = (LinearLayout) dialogView.findViewById(R.id.ll_new_fun_bg);
        pairButton = (Button) dialogView.findViewById(R.id.btn_allow_pair);
        unpairButton = (Button) dialogView.findViewById(R.id.btn_allow_un_pair);
        saveButton = (Button) dialogView.findViewById(R.id.btn_allow_save);
        unsaveButton = (Button) dialogView.findViewById(R.id.btn_allow_un_save);
        if (MyApplication.ledModeEnabled) {
            ll_new_fun_bg.setVisibility(View.VISIBLE);
        } else {
            ll_new_fun_bg.setVisibility(View.GONE);
        }
        subView = dialogView.findViewById(R.id.ll_sub_view);
        sub1Check = (CheckBox) dialogView.findViewById(R.id.cb_contorl_dialog_device_sub1);
        sub2Check = (CheckBox) dialogView.findViewById(R.id.cb_contorl_dialog_device_sub2);
        lightStatusLayout = (LinearLayout) dialogView.findViewById(R.id.llayout_light_status);
        lightStatusGroup = (RadioGroup) dialogView.findViewById(R.id.rg_light_status);
        allLightRadio = (RadioButton) dialogView.findViewById(R.id.rbtn_all_light);
        whiteLightRadio = (RadioButton) dialogView.findViewById(R.id.rbtn_white_light);
        yellowLightRadio = (RadioButton) dialogView.findViewById(R.id.rbtn_yellow_light);
        nightLightRadio = (RadioButton) dialogView.findViewById(R.id.rbtn_night_light);
        auxLayout = (LinearLayout) dialogView.findViewById(R.id.llayout_aux_view);
        auxAllCheck = (CheckBox) dialogView.findViewById(R.id.cb_aux_all);
        brightnessBar.setMax(990 + 5);
        cctBar.setMax(3400);
        currentDevice = resolveDevice();
        hideDomain(currentDevice);
        refreshState(false);
        bindListeners();
        sender = LanCommandSender.getInstance();
    }

    /**
     * Stores the value on currentDevice and sends a brightness-only command. Values under 5 are
     * raised to 5 and exactly 999 becomes 1000; every other value goes out as given.
     */
    private void sendBrightness(int progress) {
        if (progress < 5) {
            progress = 5;
        } else if (progress == 999) {
            progress = 1000;
        }
        currentDevice.setBrightness(progress);
        sender.sendBrightnessCommand(currentDevice);
    }

    /**
     * For these five type codes hideDomain hides the CCT row and the white and yellow presets.
     */
    private boolean isSpecialType(DeviceInfo deviceInfo) {
        return deviceInfo.getType().equals("05") || deviceInfo.getType().equals("0B") || deviceInfo.getType().equals("0D") || deviceInfo.getType().equals("03") || deviceInfo.getType().equals("0A");
    }

    private boolean isSupportedDevice(DeviceInfo deviceInfo) {
        return CalvitoUtils.isControllableType(deviceInfo);
    }

    /**
     * Checks the preset radio that matches the device's values, but only while the RGB bit is
     * clear; in RGB mode the group is left as it is. The listener is detached first so these
     * programmatic checks do not reach onCheckedChanged and send a preset command, and reattached
     * at the end. Matches: 1000/4700 all, 1000/6400 white, 1000/3000 yellow, brightness 5 night;
     * anything else clears the group.
     */
    private void updateLightStatus() {
        lightStatusGroup.setOnCheckedChangeListener(null);
        String sub = currentDevice.getSub();
        if (sub == null) {
            sub = "00";
        }
        if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
            if (currentDevice.getBrightness() == 1000 && currentDevice.getCCT() == 4700) {
                allLightRadio.setChecked(true);
            } else if (currentDevice.getBrightness() == 1000 && currentDevice.getCCT() == 6400) {
                whiteLightRadio.setChecked(true);
            } else if (currentDevice.getBrightness() == 1000 && currentDevice.getCCT() == 3000) {
                yellowLightRadio.setChecked(true);
            } else if (currentDevice.getBrightness() == 5) {
                nightLightRadio.setChecked(true);
            } else {
                lightStatusGroup.clearCheck();
            }
        }
        lightStatusGroup.setOnCheckedChangeListener(this);
    }

    private boolean isType03(DeviceInfo deviceInfo) {
        if (deviceInfo.getType().equals("03")) {
            return true;
        }
        return false;
    }

    /**
     * A tap on the name toggles power. With no channels DeviceToggleClickListener handles it;
     * otherwise the inline listener reads the currentDevice field at click time. The toggle and
     * long-click listeners are built around the device object of the moment, which is why
     * onRelease calls this again after replacing currentDevice.
     */
    private void bindNameClick() {
        if (channelCount == 0) {
            nameText.setOnClickListener(new DeviceToggleClickListener(currentDevice));
        } else {
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning off sends status "01" with sub "00", clearing every bit including
                    // the RGB bit. Turning on keeps the top two bits (mask 192) and sets the low
                    // channelCount bits: with channelCount 2 and sub "40", 64 plus 1 plus 2 gives
                    // 67, sent as "43".
                    if (CalvitoUtils.isDeviceActive(currentDevice)) {
                        currentDevice.setStatus("01");
                        currentDevice.setSub("00");
                    } else {
                        int sub = CommandUtils.parseHex(currentDevice.getSub()) & 192;
                        for (int i = 0; i < channelCount; i++) {
                            sub = (int) (sub + Math.pow(2.0d, i));
                        }
                        String subHex = CommandUtils.toHex2(sub);
                        currentDevice.setSub(subHex);
                        currentDevice.setStatus("02");
                    }
                    sender.sendDateCommand(currentDevice);
                    MyApplication.appHelper.play();
                }
            });
        }
        nameText.setOnLongClickListener(new DeviceInfoLongClickListener(currentDevice));
    }

    /**
     * The mode, sub and aux boxes share onClick, both sliders share the tracking callbacks, the
     * colour picker reports through this dialog's DeviceListCallback methods, and each colour
     * radio gets a ColorCheckListener holding this dialog and one colour resource.
     */
    private void bindListeners() {
        bindNameClick();
        brightnessBar.setOnSeekBarChangeListener(this);
        cctBar.setOnSeekBarChangeListener(this);
        colorPicker.setListener(this);
        rgbModeCheck.setOnClickListener(this);
        breatheModeCheck.setOnClickListener(this);
        musicModeCheck.setOnClickListener(this);
        hoppingModeCheck.setOnClickListener(this);
        sub1Check.setOnClickListener(this);
        sub2Check.setOnClickListener(this);
        colorRadio1.setOnClickListener(new ColorCheckListener(this, R.color.dialog_select_color1));
        colorRadio2.setOnClickListener(new ColorCheckListener(this, R.color.dialog_select_color2));
        colorRadio3.setOnClickListener(new ColorCheckListener(this, R.color.dialog_select_color3));
        colorRadio4.setOnClickListener(new ColorCheckListener(this, R.color.dialog_select_color4));
        lightStatusGroup.setOnCheckedChangeListener(this);
        auxAllCheck.setOnClickListener(this);
        // The four pairing buttons send a raw "/C010/" command built from the device sn and type,
        // differing only in the final digit (3, 1, 4 and 2); for a group the sn is the joined
        // value from resolveDevice. Each toast appears as soon as the command is handed off,
        // without waiting for a reply.
        pairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanCommandSender.getInstance().sendCommand(currentDevice, "/C010/" + currentDevice.getSn() + "-" + currentDevice.getType() + "-3");
                ToastUtil.showText("已发送");
            }
        });
        unpairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanCommandSender.getInstance().sendCommand(currentDevice, "/C010/" + currentDevice.getSn() + "-" + currentDevice.getType() + "-1");
                ToastUtil.showText("已发送");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanCommandSender.getInstance().sendCommand(currentDevice, "/C010/" + currentDevice.getSn() + "-" + currentDevice.getType() + "-4");
                ToastUtil.showText("已发送");
            }
        });
        unsaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanCommandSender.getInstance().sendCommand(currentDevice, "/C010/" + currentDevice.getSn() + "-" + currentDevice.getType() + "-2");
                ToastUtil.showText("已发送");
            }
        });
    }

    /**
     * Sends the latest rgbValue as a colour command, first setting the bit worth 64 in sub if it
     * is clear, so a colour change also switches the device into RGB mode: sub "03" becomes 67,
     * "43". onRetry calls it when picking ends.
     */
    final void sendRgbValue() {
        currentDevice.setRGB_Value(rgbValue);
        String sub = currentDevice.getSub();
        if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
            sub = CommandUtils.toHex2(CommandUtils.parseHex(sub) + 64);
        }
        currentDevice.setSub(sub);
        sender.sendRgbCommand(currentDevice);
    }

    /**
     * Throttles slider commands. Messages 1 and 2 come from onProgressChanged, refresh the
     * matching label and schedule message 11 or 22 only when more than delayMs has passed since
     * lastSendTime. Example after a send at time 0: a move at 100 ms schedules nothing, a move at
     * 400 ms schedules message 11 for 700 ms and a move at 500 ms schedules another; the first to
     * run removes the other and sends the latest brightness once.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isBright;
            switch (msg.what) {
                case 1:
                    isBright = true;
                    if (System.currentTimeMillis() - lastSendTime > delayMs) {
                        this.sendEmptyMessageDelayed(11, delayMs);
                    }
                    break;
                case 2:
                    isBright = false;
                    if (System.currentTimeMillis() - lastSendTime > delayMs) {
                        this.sendEmptyMessageDelayed(22, delayMs);
                    }
                    break;
                case 11:
                    // Removing the other queued copies collapses a burst of scheduled sends into
                    // one command carrying the current value; onStopTrackingTouch relies on this
                    // when it posts 11 or 22 for immediate delivery.
                    removeMessages(11);
                    sendBrightness(brightness);
                    lastSendTime = System.currentTimeMillis();
                    return;
                case 22:
                    removeMessages(22);
                    // Sends the cct field, not the slider position, so the value from the last
                    // onProgressChanged is what goes out.
                    currentDevice.setCCT(cct);
                    sender.sendCctCommand(currentDevice);
                    lastSendTime = System.currentTimeMillis();
                    return;
                default:
                    return;
            }
            updateLabels(isBright);
        }
    };

    /**
     * A single device is returned as is. For a group the first device is cloned, its sn replaced
     * by the joined sns of all devices, its type set to "FF" when the types differ, and its status
     * set to "02" if any member is active or "01" otherwise. If cloning throws, the trace is
     * printed and null returned; a later failure returns the partly built clone.
     */
    private DeviceInfo resolveDevice() {
        DeviceInfo deviceInfo;
        DeviceInfo tempDeviceInfo = null;
        if (devices.size() == 1) {
            tempDeviceInfo = devices.get(0);
        } else {
            try {
                tempDeviceInfo = (DeviceInfo) devices.get(0).clone();
                String tempSn = DeviceNameUtils.joinShortSns(devices);
                tempDeviceInfo.setSn(tempSn);
                if (!allSameType()) {
                    tempDeviceInfo.setType("FF");
                }
                if (anyDeviceOn()) {
                    deviceInfo = tempDeviceInfo;
                    deviceInfo.setStatus("02");
                    return tempDeviceInfo;
                }
                deviceInfo = tempDeviceInfo;
                deviceInfo.setStatus("01");
            } catch (Exception e) {
                e.printStackTrace();
                return tempDeviceInfo;
            }
        }
        return tempDeviceInfo;
    }

    /**
     * Returns true at the first device that CalvitoUtils.isDeviceActive accepts, false when none
     * does.
     */
    private boolean anyDeviceOn() {
        for (int i = 0; i < devices.size(); i++) {
            if (CalvitoUtils.isDeviceActive(devices.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares every type with the first device's using equals, so a single device always counts
     * as same-typed.
     */
    private boolean allSameType() {
        String type = devices.get(0).getType();
        // 循环遍历
        for (DeviceInfo deviceInfo : devices) {
            // 不一样则返回false
            if (!type.equals(deviceInfo.getType())) {
                return false;
            }
        }
        return true;
    }

    // 切换辅助通道 1
    private void toggleSub1() {
        // Adds or subtracts 1 depending on the lowest bit, so only that bit changes and the rest
        // of sub is kept: "43" (67) becomes 66, "42", and back. The box is set from the old bit,
        // not from its own click state.
        String sub = currentDevice.getSub();
        int newSub;
        if (!CommandUtils.hexToBinary8(sub).substring(7, 8).equals("1")) {
            sub1Check.setChecked(true);
            newSub = CommandUtils.parseHex(sub) + 1;
        } else {
            sub1Check.setChecked(false);
            newSub = CommandUtils.parseHex(sub) - 1;
        }
        String newSubHex = CommandUtils.toHex2(newSub);
        currentDevice.setSub(newSubHex);
        sender.sendDateCommand(currentDevice);
    }

    // 切换辅助通道 2
    private void toggleSub2() {
        // Same as toggleSub1 for the bit worth 2: "41" (65) becomes 67, "43".
        String sub = currentDevice.getSub();
        int newSub;
        if (!CommandUtils.hexToBinary8(sub).substring(6, 7).equals("1")) {
            sub2Check.setChecked(true);
            newSub = CommandUtils.parseHex(sub) + 2;
        } else {
            sub2Check.setChecked(false);
            newSub = CommandUtils.parseHex(sub) - 2;
        }
        String newSubHex = CommandUtils.toHex2(newSub);
        currentDevice.setSub(newSubHex);
        sender.sendDateCommand(currentDevice);
    }

    // 切换辅助通道 all
    private void toggleAux() {
        // All or nothing: if any of the low six bits is set they are all cleared, keeping only the
        // top two bits (mask 192); otherwise the low channelCount bits are set. With channelCount
        // 3, "40" becomes 64 + 1 + 2 + 4 = 71, "47", and the next press returns "40". auxAllCheck
        // is not set here; its state comes from the click and from refreshState.
        String sub = currentDevice.getSub();
        if (sub == null) {
            sub = "00";
        }
        int subInt;
        String binary8 = CommandUtils.hexToBinary8(sub);
        int baseSub = CommandUtils.parseHex(sub) & 192;
        if (hasAnySubOn(binary8)) {
            subInt = baseSub;
        } else {
            subInt = baseSub;
            for (int i = 0; i < channelCount; i++) {
                subInt = (int) (subInt + Math.pow(2.0d, i));
            }
        }
        String newSubHex = CommandUtils.toHex2(subInt);
        currentDevice.setSub(newSubHex);
        sender.sendDateCommand(currentDevice);
    }

    // RGB模式
    private void toggleRgbMode() {
        // clearCheck reports -1 to onCheckedChanged, which returns without sending. Leaving RGB
        // clears the bit worth 64, resets mode to "00", sends a full command and unchecks every
        // mode box. Entering sets the bit and sends a raw command in which only the sub and mode
        // fields are filled, the rest built by CommandUtils.repeatX, and the current mode is sent
        // unchanged.
        lightStatusGroup.clearCheck();
        String sub = currentDevice.getSub();
        String s;
        if (CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
            s = CommandUtils.toHex2(CommandUtils.parseHex(sub) - 64);
            currentDevice.setSub(s);
            currentDevice.setMode("00");
            sender.sendDateCommand(currentDevice);
            rgbModeCheck.setChecked(false);
            musicModeCheck.setChecked(false);
            hoppingModeCheck.setChecked(false);
            breatheModeCheck.setChecked(false);
        } else {
            s = CommandUtils.toHex2(CommandUtils.parseHex(sub) + 64);
            currentDevice.setSub(s);
            sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
            rgbModeCheck.setChecked(true);
        }
    }

    // 切换呼吸模式
    private void toggleBreatheMode() {
        // Entering breathe mode "01" also sets the RGB bit if needed and sends sub and mode
        // together in one raw command; pressing again only sets mode "00" and sends it, leaving
        // the RGB bit and rgbModeCheck as they were. The device holds one mode value at a time, so
        // entering this one unchecks the music and hopping boxes.
        String sub;
        lightStatusGroup.clearCheck();
        if (!currentDevice.getMode().equals("01")) {
            currentDevice.setMode("01");
            sub = currentDevice.getSub();
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                sub = CommandUtils.toHex2(CommandUtils.parseHex(sub) + 64);
            }
            currentDevice.setSub(sub);
            sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
            rgbModeCheck.setChecked(true);
            musicModeCheck.setChecked(false);
            hoppingModeCheck.setChecked(false);
            return;
        }
        currentDevice.setMode("00");
        sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
    }

    // 音乐模式
    private void toggleMusicMode() {
        // Same pattern for music mode "02"; entering it unchecks the breathe box and leaves the
        // hopping box as it is.
        lightStatusGroup.clearCheck();
        String sub;
        if (!currentDevice.getMode().equals("02")) {
            currentDevice.setMode("02");
            sub = currentDevice.getSub();
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                sub = CommandUtils.toHex2(CommandUtils.parseHex(sub) + 64);
            }
            currentDevice.setSub(sub);
            sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
            rgbModeCheck.setChecked(true);
            breatheModeCheck.setChecked(false);
            return;
        }
        currentDevice.setMode("00");
        sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
    }

    // 跳转模式
    private void toggleHoppingMode() {
        // Same pattern for hopping mode "07"; entering it unchecks breathe and music and does not
        // touch rgbModeCheck.
        lightStatusGroup.clearCheck();
        String sub;
        if (!currentDevice.getMode().equals("07")) {
            currentDevice.setMode("07");
            sub = currentDevice.getSub();
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                sub = CommandUtils.toHex2(CommandUtils.parseHex(sub) + 64);
            }
            currentDevice.setSub(sub);
            sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
            breatheModeCheck.setChecked(false);
            musicModeCheck.setChecked(false);
            return;
        }
        currentDevice.setMode("00");
        sender.buildRawCommand(currentDevice, "XX" + CommandUtils.repeatX(8) + currentDevice.getSub() + CommandUtils.repeatX(6) + currentDevice.getMode() + CommandUtils.repeatX(12));
    }

    // 开启循环检测阻塞线程
    public void startSyncThread(final int i) {
        // While busy stays true, the thread checks every 500 ms whether the field chosen by i
        // changed and sends only then: 1 for brightness, 2 for cct, 3 for rgbValue. oldValue
        // starts at 0, so the first pass sends whenever the value is not 0. Case 3 also sets the
        // RGB bit as sendRgbValue does. Any exception, including an interrupted sleep, is printed
        // and the loop continues.
        new Thread() {
            public void run() {
                // 发送数据
                int oldValue = 0;
                while (busy) {
                    try {
                        switch (i) {
                            // 调节亮度
                            case 1:
                                if (oldValue != brightness) {
                                    oldValue = brightness;
                                    sendBrightness(oldValue);
                                }
                                break;
                            // 调节cct
                            case 2:
                                if (oldValue != cct) {
                                    oldValue = cct;
                                    currentDevice.setCCT(oldValue);
                                    sender.sendCctCommand(currentDevice);
                                }
                                break;
                            // 调节颜色
                            case 3:
                                if (oldValue != rgbValue) {
                                    oldValue = rgbValue;
                                    currentDevice.setRGB_Value(oldValue);
                                    String sub = currentDevice.getSub();
                                    if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                                        sub = CommandUtils.toHex2(CommandUtils.parseHex(sub) + 64);
                                    }
                                    currentDevice.setSub(sub);
                                    sender.sendRgbCommand(currentDevice);
                                }
                                break;
                            default:
                                break;
                        }
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Builds a new AlertDialog around the already inflated view on each call, sized to eleven
     * twelfths of the screen width (990 pixels on a 1080 pixel screen) with wrapped height. The
     * LAN listener is added before showing; on dismiss, showing is cleared, queued throttle
     * messages are dropped so no send fires after close, and the LAN listener is removed.
     */
    @Override
    public void show() {
        showing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        dialog = builder.create();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (DensityUtil.getScreenWidth(context) * 11.0f / 12.0f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        LanServiceManager.getInstance(context).addListener(lanObserver);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showing = false;
                uiHandler.removeCallbacksAndMessages(null);
                LanServiceManager.getInstance(context).removeListener(lanObserver);
            }
        });
    }

    /**
     * Only records the colour; the sync thread or onRetry sends it.
     */
    @Override
    public void onCodeReceived(int code) {
        rgbValue = code;
    }

    /**
     * Replaces each dialog device with the gateway device that has the same sn. For the list
     * constructor this writes into the caller's list. currentDevice is then rebuilt and the views
     * refreshed with isBlock true.
     */
    @Override
    public void onRelease() {
        // Each sn is compared with every device the application holds; if several share an sn, the
        // last match is the one kept.
        for (int i = 0; i < devices.size(); i++) {
            for (int j = 0; j < MyApplication.instance.getAllDevices().size(); j++) {
                if (devices.get(i).getSn().equals(MyApplication.instance.getAllDevices().get(j).getSn())) {
                    devices.set(i, MyApplication.instance.getAllDevices().get(j));
                }
            }
        }
        currentDevice = resolveDevice();
        refreshState(true);
        bindNameClick();
    }

    /**
     * Clears both radio groups (clearCheck reports -1, so no preset is sent), then sets busy and
     * starts a polling thread for rgbValue. Each call starts a new thread, and each one ends once
     * busy turns false.
     */
    @Override
    public void onRefresh() {
        lightStatusGroup.clearCheck();
        colorGroup.clearCheck();
        busy = true;
        startSyncThread(3);
    }

    /**
     * Stops the polling threads by clearing busy, then sends the current rgbValue at once, so the
     * last colour goes out even if a thread's 500 ms wait has not come round.
     */
    @Override
    public void onRetry() {
        busy = false;
        sendRgbValue();
    }

    /**
     * Fires for user taps and for programmatic checks while the listener is attached; each preset
     * runs only when its radio is now checked. The three colour presets send brightness and cct
     * together through applyBrightnessCct, while night light sends only brightness 5 and leaves
     * cct and sub as they were. The brightness and cct fields are set afterwards so the labels
     * show the new values.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_all_light:
                if (allLightRadio.isChecked()) {
                    applyBrightnessCct(1000, 4700);
                    brightness = 1000;
                    cct = 4700;
                    break;
                } else {
                    return;
                }
            case R.id.rbtn_white_light:
                if (whiteLightRadio.isChecked()) {
                    applyBrightnessCct(1000, 6400);
                    brightness = 1000;
                    cct = 6400;
                    break;
                } else {
                    return;
                }
            case R.id.rbtn_yellow_light:
                if (yellowLightRadio.isChecked()) {
                    applyBrightnessCct(1000, 3000);
                    brightness = 1000;
                    cct = 3000;
                    break;
                } else {
                    return;
                }
            case R.id.rbtn_night_light:
                if (nightLightRadio.isChecked()) {
                    // setProgress(0) reaches onProgressChanged with fromUser false and returns
                    // there, so only the command below goes out.
                    brightnessBar.setProgress(0);
                    currentDevice.setBrightness(5);
                    sender.sendBrightnessCommand(currentDevice);
                    brightness = 5;
                    break;
                } else {
                    return;
                }
            default:
                return;
        }
        updateLabels(true);
        updateLabels(false);
    }

    /**
     * Routes the check boxes registered in bindListeners by view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_breathe_mode:  // 呼吸模式
                toggleBreatheMode();
                break;
            case R.id.cb_musiu_mode:  // 音乐模式
                toggleMusicMode();
                break;
            case R.id.cb_hopping_mode:  // 跳转模式
                toggleHoppingMode();
                break;
            case R.id.cb_rgb_mode:  // rgb模式
                toggleRgbMode();
                break;
            case R.id.cb_contorl_dialog_device_sub1:  // 辅助通道1
                toggleSub1();
                break;
            case R.id.cb_contorl_dialog_device_sub2:  // 辅助通道2
                toggleSub2();
                break;
            case R.id.cb_aux_all:  // 辅助通道All
                toggleAux();
                break;
            default:
                break;
        }
    }

    /**
     * Programmatic changes return at once, so only user drags send. Brightness is progress plus 5,
     * raised to 5 below 10 and set to 1000 above 990: progress 3 gives 5, 500 gives 505, 990 gives
     * 1000. CCT is 6400 minus progress, so 1700 gives 4700. uiHandler throttles the send, and
     * updateLightStatus then checks a matching preset radio without sending.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        seekDragging = fromUser;
        if (!seekDragging) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                brightness = progress + 5;
                if (brightness >= 10) {
                    if (brightness > 990) {
                        brightness = 1000;
                    }
                } else {
                    brightness = 5;
                }
                uiHandler.sendEmptyMessage(1);
                break;
            case R.id.light_child_cbar:
                cct = 6400 - progress;
                uiHandler.sendEmptyMessage(2);
                break;
        }
        updateLightStatus();
    }

    /**
     * Sets busy and takes the field from the slider's current position with the same mapping as
     * onProgressChanged, but sends nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        busy = true;
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                brightness = seekBar.getProgress() + 5;
                if (brightness >= 10) {
                    if (brightness > 990) {
                        brightness = 1000;
                        return;
                    }
                    return;
                }
                brightness = 5;
                return;
            case R.id.light_child_cbar:
                cct = 6400 - seekBar.getProgress();
                return;
            default:
                return;
        }
    }

    /**
     * Clears busy and, when the user moved the slider, sends the final value at once after
     * dropping any throttled send still queued. Brightness here uses only the floor of 5 and a
     * ceiling of 1000 from 995, so progress 3 gives 8. For CCT the device is set from the slider,
     * and message 22 then sends the cct field that the last onProgressChanged set with the same
     * mapping.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        busy = false;
        if (!seekDragging) {
            return;
        }
        seekDragging = false;
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                brightness = seekBar.getProgress() + 5;
                if (brightness < 5) {
                    brightness = 5;
                } else if (brightness >= 995) {
                    brightness = 1000;
                }
                uiHandler.removeMessages(11);
                uiHandler.sendEmptyMessage(11);
                break;
            case R.id.light_child_cbar:
                int stopCct = 6400 - seekBar.getProgress();
                currentDevice.setCCT(stopCct);
                uiHandler.removeMessages(22);
                uiHandler.sendEmptyMessage(22);
                break;
        }
        updateLightStatus();
    }
}
