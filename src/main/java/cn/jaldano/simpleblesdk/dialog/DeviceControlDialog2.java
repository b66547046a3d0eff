/*
 * Shows a control dialog for one BLE light or a light group: its name with on/off state,
 * brightness and colour-temperature sliders, fixed colour-temperature and low-brightness buttons,
 * and an RGB picker with preset colours and two mode buttons. Slider and picker moves are
 * throttled through the Handler: messages 1, 2 and 3 schedule the delayed send messages 11, 22 and
 * 33, which push the latest stored value to the device and stamp lastUpdateTime. The dialog
 * observes EventNotifier while shown, and on a DEVICE_UPDATE item it refreshes its views on the
 * Handler's thread. The constructor must find the views before it reads or binds them.
 */
package cn.jaldano.simpleblesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.ColorRes2;
import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;
import cn.jaldano.simpleblesdk.StyleRes2;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.model.ModelItem;
import cn.calvito.bpmodule.sdk.DeviceManager2;

import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.view.ColorPickerView;
import com.calvito.lskj_base.view.OnColorChangedListener;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own listener for clicks, radio-group changes and both seek bars, and as the observer
 * of device events.
 */
public class DeviceControlDialog2 extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, Observer {
    private TextView deviceNameView;
    private SeekBar brightnessBar;
    private SeekBar cctBar;
    RadioGroup modeGroup;
    private RadioButton cct4700Button;
    private RadioButton cct6400Button;
    private RadioButton cct3000Button;
    private RadioButton lowBrightButton;
    private boolean touching;
    /**
     * Holds whether the latest progress change came from the user; a release sends a value only
     * when this is true.
     */
    private boolean dragging;
    private LinearLayout rgbPanel;
    private ColorPickerView colorPicker;
    private RadioGroup colorGroup;
    RadioGroup presetGroup;
    private RadioButton modeButtonOne;
    private RadioButton modeButtonSeven;
    /**
     * Id of the last clicked view, which updateRadioSelection uses to keep the low-brightness
     * button checked when a preset colour temperature also matches.
     */
    private int lastCheckedId;
    /**
     * Throttle: a fast message schedules a send only when more than delayMillis have passed since
     * the last send. With delayMillis 520, a drag starting at t=0 sends at t=520; events from 521
     * to 1040 schedule nothing, and one at 1041 sends at 1561.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (System.currentTimeMillis() - lastUpdateTime > delayMillis) {
                        sendEmptyMessageDelayed(11, delayMillis);
                    }
                    break;
                case 11:
                    // Earlier fast messages may each have queued a send, so the rest are dropped
                    // and one send happens per window.
                    removeMessages(11);
                    // brightValue is read when the message runs, so the newest slider value is
                    // sent, not the one from scheduling time.
                    device.changeBright(brightValue);
                    lastUpdateTime = System.currentTimeMillis();
                    break;
                case 2:
                    if (System.currentTimeMillis() - lastUpdateTime > delayMillis) {
                        sendEmptyMessageDelayed(22, delayMillis);
                    }
                    break;
                case 22:
                    removeMessages(22);
                    device.changeCCT(cctValue);
                    lastUpdateTime = System.currentTimeMillis();
                    // A colour-temperature change replaces any preset colour, so its selection is
                    // cleared.
                    presetGroup.clearCheck();
                    break;
                case 3:

                    if (System.currentTimeMillis() - lastUpdateTime > delayMillis) {
                        sendEmptyMessageDelayed(33, delayMillis);
                    }
                    break;
                case 33:
                    //RGB颜色
                    removeMessages(33);
                    device.changeRGB(pendingColor);
                    lastUpdateTime = System.currentTimeMillis();
                    // The new RGB colour also unchecks the preset colours and the
                    // colour-temperature buttons.
                    presetGroup.clearCheck();
                    modeGroup.clearCheck();
                    break;
            }
        }
    };
    /**
     * Time of the last throttled send; update() also uses it to avoid moving the sliders within
     * 1000 ms of one.
     */
    long lastUpdateTime;
    long delayMillis = 520;
    /**
     * Brightness as sent to the device, kept in 5..1000.
     */
    int brightValue = 0;
    /**
     * Colour temperature as sent, 3000..6400 since it is 6400 minus a progress of 0..3400.
     */
    int cctValue = 0;
    SimpleBleDevice device;

    /**
     * Sizes the window to 7/8 of the screen width, e.g. 945 px on a 1080 px screen, with content
     * height.
     */
    public DeviceControlDialog2(@NonNull Context context, SimpleBleDevice device) {
        super(context, StyleRes2.control_dialog_style);
        this.device = device;
        setContentView(LayoutRes2.dialog_device_control);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = (int) (DensityUtil.getScreenWidth(getContext()) * 7.0f / 8.0f);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
        initViews();
        updateViews(false);
        updateRadioSelection();

        bindListeners();

        EventNotifier.getInstance().addObserver(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Registers again so the dialog rejoins the observers after onStop removed it.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onStop();
    }

    private void bindListeners() {
        deviceNameView.setOnClickListener(this);
        brightnessBar.setOnSeekBarChangeListener(this);
        cctBar.setOnSeekBarChangeListener(this);

        cct4700Button.setOnClickListener(this);
        cct6400Button.setOnClickListener(this);
        cct3000Button.setOnClickListener(this);
        lowBrightButton.setOnClickListener(this);
        // Each colour change is stored and throttled through message 3; ending the pick drops
        // pending throttle messages and sends the final colour after delayMillis.
        colorPicker.setColorListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                //颜色经Handler延迟发送到设备
                pendingColor = color;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onColorPickStart() {
            }

            @Override
            public void onColorPickEnd() {
                handler.removeMessages(3);
                handler.removeMessages(33);
                handler.sendEmptyMessageDelayed(33, delayMillis);
            }
        });
    }

    /**
     * Last colour from the picker, read when message 33 runs.
     */
    int pendingColor;

    /**
     * With onlyUpdateText true only the name and its background change, leaving the sliders where
     * the user left them.
     */
    private void updateViews(boolean onlyUpdateText) {
        deviceNameView.setText(device.get_name());
        if (device.isOpen()) {
            deviceNameView.setBackgroundResource(DrawableRes.device_name_open_bg);
        } else {
            deviceNameView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }

        if (!onlyUpdateText) {
            brightValue = device.getBright();
            // Device brightness 5..1000 maps to progress 0..995; e.g. 500 becomes 495, and 5 or
            // less becomes 0.
            brightnessBar.setProgress(brightValue <= 5 ? 0 : brightValue - 5);
            // Inverted scale: a CCT of 4700 gives progress 1700.
            cctBar.setProgress(6400 - device.getCCT());

            updateRadioSelection();
        }

        //模式单独处理
        if (device.getModeId() == 1) {
            modeButtonOne.setChecked(true);
            modeGroup.clearCheck();
        } else if (device.getModeId() == 7) {
            modeButtonSeven.setChecked(true);
            modeGroup.clearCheck();
        } else {
            presetGroup.clearCheck();
        }
    }

    /**
     * Checks are in order, so a brightness of 5 with a preset temperature is tested before the
     * temperature alone. For CCT 4700 and brightness 5, the low button stays checked if it was the
     * last click, otherwise the 4700 button is checked. The last branch reads the brightValue
     * field, not the device brightness.
     */
    final void updateRadioSelection() {
        int cctW = device.getCCT();
        int bright = device.getBright();

        if (cctW == 4700 && bright == 5) {
            if (lastCheckedId == lowBrightButton.getId()) {
                lowBrightButton.setChecked(true);
            } else {
                cct4700Button.setChecked(true);
            }
        } else if (cctW == 6400 && bright == 5) {
            if (lastCheckedId == lowBrightButton.getId()) {
                lowBrightButton.setChecked(true);
            } else {
                cct6400Button.setChecked(true);
            }
        } else if (cctW == 3000 && bright == 5) {
            if (lastCheckedId == lowBrightButton.getId()) {
                lowBrightButton.setChecked(true);
            } else {
                cct3000Button.setChecked(true);
            }
        } else if (cctW == 4700) {
            //根据色温选择按钮
            cct4700Button.setChecked(true);
        } else if (cctW == 6400) {
            cct6400Button.setChecked(true);
        } else if (cctW == 3000) {
            cct3000Button.setChecked(true);
        } else if (brightValue == 5) {
            lowBrightButton.setChecked(true);
        } else {
            modeGroup.clearCheck();
        }
    }

    /**
     * Looks up every view and hides the colour-temperature label, panel and buttons when
     * device.isY() is false, giving the lone low button its single background.
     */
    private void initViews() {
        deviceNameView = findViewById(IdRes2.device_name_btn);
        brightnessBar = findViewById(IdRes2.bright_seek_bar);
        cctBar = findViewById(IdRes2.cct_seek_bar);

        modeGroup = findViewById(IdRes2.modes_radio_group);

        cct4700Button = findViewById(IdRes2.device_25m_btn);
        cct6400Button = findViewById(IdRes2.device_60m_btn);
        cct3000Button = findViewById(IdRes2.device_30m_btn);

        lowBrightButton = findViewById(IdRes2.device_low_btn);

        rgbPanel = findViewById(IdRes2.rgb_content_panel);
        colorPicker = findViewById(IdRes2.color_picker);
        colorGroup = findViewById(IdRes2.rgb_color_picker_group);
        presetGroup = findViewById(IdRes2.preset_color_picker_group);


        modeButtonOne = findViewById(IdRes2.mode_one_btn);
        modeButtonSeven = findViewById(IdRes2.mode_seven_btn);


        RadioButton pickerRedBtn = findViewById(IdRes2.rgb_red_btn);
        RadioButton pickerGreenBtn = findViewById(IdRes2.rgb_green_btn);
        RadioButton pickerBlueBtn = findViewById(IdRes2.rgb_blue_btn);
        RadioButton pickerBlueTwoBtn = findViewById(IdRes2.rgb_blue_two_btn);

        // The RGB panel is shown only for RGB devices.
        if (device.isRGB()) {
            rgbPanel.setVisibility(View.VISIBLE);
        }
        if (!device.isY()) {
            findViewById(IdRes2.color_temperature_label).setVisibility(View.GONE);
            findViewById(IdRes2.group_cct_panel).setVisibility(View.GONE);
            cct3000Button.setVisibility(View.GONE);
            cct6400Button.setVisibility(View.GONE);

            cct4700Button.setVisibility(View.GONE);
            lowBrightButton.setBackgroundResource(DrawableRes.device_low_btn_single_bg);
        }

        // Max 995 so that progress + 5 spans 5..1000.
        brightnessBar.setMax(1000 - 5);
        // Max 3400 so that 6400 minus progress spans 6400 down to 3000.
        cctBar.setMax(3400);

        //RGB组
        colorGroup.setOnCheckedChangeListener(this);
        presetGroup.setOnCheckedChangeListener(this);


    }

    /**
     * A preset colour is sent at once, not throttled, and clears the other selections. clearCheck
     * reports an id of -1 here, which no branch matches, so it sends nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == IdRes2.rgb_red_btn) {
            //红
            device.changeRGB(getContext().getResources().getColor(ColorRes2.rgb_red));
            presetGroup.clearCheck();
            modeGroup.clearCheck();
        } else if (checkedId == IdRes2.rgb_green_btn) {
            //绿
            device.changeRGB(getContext().getResources().getColor(ColorRes2.rgb_green));
            presetGroup.clearCheck();
            modeGroup.clearCheck();
        } else if (checkedId == IdRes2.rgb_blue_btn) {
            //蓝
            device.changeRGB(getContext().getResources().getColor(ColorRes2.rgb_blue));
            presetGroup.clearCheck();
            modeGroup.clearCheck();
        } else if (checkedId == IdRes2.rgb_blue_two_btn) {
            //天空蓝
            device.changeRGB(getContext().getResources().getColor(ColorRes2.rgb_sky_blue));
            presetGroup.clearCheck();
            modeGroup.clearCheck();
        } else if (checkedId == IdRes2.mode_one_btn) {
            //模式1
            device.sendCmd(0x11, new byte[]{0x01});
        } else if (checkedId == IdRes2.mode_seven_btn) {
            //模式7
            device.sendCmd(0x20, new byte[]{0x01});
        }
    }

    /**
     * Each button acts only when it is checked after the click, and every click, the name
     * included, becomes lastCheckedId.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes2.device_name_btn) {
            // Clicking the name toggles the device on or off.
            device.turnOnOff();
        } else if (viewId == IdRes2.device_25m_btn) {
            //仅在选中时更改值
            if (cct4700Button.isChecked()) {
                device.changeCCT(4700);
                BaseApplication.appHelper.play();
            }
        } else if (viewId == IdRes2.device_60m_btn) {
            if (cct6400Button.isChecked()) {
                BaseApplication.appHelper.play();
                device.changeCCT(6400);
            }
        } else if (viewId == IdRes2.device_30m_btn) {
            //仅在选中时更改值
            if (cct3000Button.isChecked()) {
                BaseApplication.appHelper.play();
                device.changeCCT(3000);
            }
        } else if (viewId == IdRes2.device_low_btn) {
            //仅在选中时更改值
            if (lowBrightButton.isChecked()) {
                BaseApplication.appHelper.play();
                // The low button sets the minimum brightness of 5 without changing the colour
                // temperature.
                device.changeBright(5);
            }
        }
        lastCheckedId = viewId;
    }

    /**
     * Only user moves send values. Brightness is progress + 5, snapped to 5 below 10 and to 1000
     * above 990: progress 3 gives 8 and then 5, and progress 990 gives 995 and then 1000.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        dragging = fromUser;
        if (dragging) {
            if (seekBar.getId() == IdRes2.bright_seek_bar) {
                brightValue = progress + 5;
                if (brightValue < 10) {
                    brightValue = 5;
                } else if (brightValue > 990) {
                    brightValue = 1000;
                }
                handler.sendEmptyMessage(1);
            } else if (seekBar.getId() == IdRes2.cct_seek_bar) {
                // Progress 1700 gives 4700.
                cctValue = 6400 - progress;
                handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Records the starting value without sending anything.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        touching = true;
        if (seekBar.getId() == IdRes2.bright_seek_bar) {
            brightValue = seekBar.getProgress() + 5;
            if (brightValue < 10) {
                brightValue = 5;
            } else if (brightValue > 990) {
                brightValue = 1000;
            }
        } else if (seekBar.getId() == IdRes2.cct_seek_bar) {
            cctValue = 6400 - seekBar.getProgress();
        }
    }

    /**
     * On release after a user drag the final value is sent after delayMillis, and pending throttle
     * messages are dropped first so it is not sent twice. Progress 990 or more gives 995 or more
     * here and becomes 1000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touching = false;
        if (dragging) {
            dragging = false;
            if (seekBar.getId() == IdRes2.bright_seek_bar) {
                brightValue = seekBar.getProgress() + 5;
                if (brightValue < 5) {
                    brightValue = 5;
                } else if (brightValue >= 995) {
                    brightValue = 1000;
                }
                handler.removeMessages(11);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(11, delayMillis);
            } else if (seekBar.getId() == IdRes2.cct_seek_bar) {
                int cct = 6400 - seekBar.getProgress();
                // Colour temperature goes out at once on release and again through message 22,
                // which sends cctValue from the last progress change.
                device.changeCCT(cct);
                handler.removeMessages(2);
                handler.removeMessages(22);
                handler.sendEmptyMessageDelayed(22, delayMillis);
            }

        }
    }

    /**
     * Runs the refresh through the Handler so views are changed on its thread.
     */
    @Override
    public void update(Observable o, final Object arg) {
        if (arg instanceof ModelItem) {
            ModelItem modelItem = (ModelItem) arg;
            if (modelItem.name.equals("DEVICE_UPDATE")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean onlyText = false;
                        // This address marks the dialog's device as a group, whose values come
                        // from the group's first SimpleBleDevice.
                        if (device.get_macAddress().equals("FFFFFFFF")) {
                            //群组
                            int gId = device.getGroupId();
                            BaseGroup group = DeviceManager2.getInstance().getGroups().get(gId);
                            SimpleBleDevice newDevice = findDevice(group);
                            if (newDevice != null) {
                                device.setBright(newDevice.getBright());
                                device.setCctY(newDevice.getCctY());
                                device.setCctW(newDevice.getCctW());

                                // Within 1000 ms of a send only the text is refreshed, so a device
                                // echo does not move the slider back under the user's finger.
                                if (System.currentTimeMillis() - lastUpdateTime < 1000) {
                                    onlyText = true;
                                }
                                updateViews(onlyText);
                                updateRadioSelection();
                            }
                        } else {
                            //单个设备
                            BaseDevice bleDevice = DeviceManager2.getInstance().getDevices().get(device.get_id());

                            if (bleDevice == null) {
                                // A device no longer in the manager's map leaves the dialog as it
                                // is.
                                return;
                            }
                            if (bleDevice instanceof SimpleBleDevice) {
                                // Checks the held device, before it is replaced, and closes the
                                // dialog when that device is off.
                                if (!device.isOpen()) {
                                    dismiss();
                                } else {
                                    // Swaps in the manager's instance so later reads and commands
                                    // use its current state.
                                    device = (SimpleBleDevice) bleDevice;
                                    if (System.currentTimeMillis() - lastUpdateTime < 1000) {
                                        onlyText = true;
                                    }
                                    updateViews(onlyText);
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    //取群组中的第一个SimpleBleDevice
    @Nullable
    private SimpleBleDevice findDevice(BaseGroup group) {
        // Returns null for an empty group or one with no SimpleBleDevice; otherwise the first
        // match in list order.
        if (group.getDevicesList().size() <= 0) {
            return null;
        }
        for (BaseDevice device : group.getDevicesList()) {
            if (device instanceof SimpleBleDevice) {
                return (SimpleBleDevice) device;
            }
        }
        return null;
    }
}
