/*
 * Base class for light-control dialogs. show inflates the subclass layout, binds an on/off box,
 * two sub-channel boxes and the brightness and CCT sliders, then hands the rest to setupContent.
 * Checkbox and slider events write into the bound DeviceInfo and send it through controller. While
 * a slider is dragged, a background thread resends any changed value every 300 ms, and the final
 * value is sent on release. refresh and the update helpers copy device state back into the views.
 * deviceInfo and controller must be non-null before any control is touched.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;

public abstract class LightControlDialog extends DeviceDialogBase
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected TextView nameView;
    protected CheckBox cb2;
    protected CheckBox sub1Box;
    protected CheckBox sub2Box;
    private LinearLayout llLayout;
    private LinearLayout cctSeekbarLayout;
    private RelativeLayout cctTextLayout;
    protected SeekBar lightChildLbar;
    protected SeekBar lightChildCbar;
    /**
     * True while a slider is held; the sync thread keeps looping as long as it stays true.
     */
    protected boolean tracking;
    /**
     * Both flags are read only in init, so they must be set before show.
     */
    protected boolean showSubView = false;
    protected boolean showCct = true;
    /**
     * Value sent by sync mode 3; it starts as opaque white.
     */
    protected int rgbValue = Color.argb(255, 255, 255, 255);
    /**
     * Latest slider values in device units. The UI thread writes them and the sync thread reads
     * them.
     */
    int lastBri = 0;
    int lastCct = 0;
    /**
     * Holds the same object that the constructor also passes to the base class.
     */
    protected Context context;
    /**
     * The dialog that show builds. dismiss closes this one rather than the base dialog field.
     */
    protected AlertDialog dialog2;

    public LightControlDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void init(View v) {
        cctSeekbarLayout = (LinearLayout) v.findViewById(R.id.ll_cct_seekbar);
        cctTextLayout = (RelativeLayout) v.findViewById(R.id.rl_cct_text);
        nameView = (TextView) v.findViewById(R.id.tv_contorl_dialog_device_name);
        cb2 = (CheckBox) v.findViewById(R.id.cb_contorl_dialog_device_on_off);
        cb2.setOnClickListener(this);
        sub1Box = (CheckBox) v.findViewById(R.id.cb_contorl_dialog_device_sub1);
        sub1Box.setOnClickListener(this);
        sub2Box = (CheckBox) v.findViewById(R.id.cb_contorl_dialog_device_sub2);
        sub2Box.setOnClickListener(this);

        lightChildLbar = (SeekBar) v.findViewById(R.id.light_child_lbar);
        lightChildLbar.setOnSeekBarChangeListener(this);
        lightChildCbar = (SeekBar) v.findViewById(R.id.light_child_cbar);
        lightChildCbar.setOnSeekBarChangeListener(this);
        llLayout = (LinearLayout) v.findViewById(R.id.ll_sub_view);
        if (showSubView) {
            llLayout.setVisibility(View.VISIBLE);
        } else {
            llLayout.setVisibility(View.GONE);
        }

        if (showCct) {
            cctSeekbarLayout.setVisibility(View.VISIBLE);
            cctTextLayout.setVisibility(View.VISIBLE);
        } else {
            cctSeekbarLayout.setVisibility(View.GONE);
            cctTextLayout.setVisibility(View.GONE);
        }
        // Brightness progress 0–995 maps to 5–1000 by adding 5. CCT progress 0–3400 maps to
        // 6400–3000 by subtracting from 6400, so dragging right lowers the CCT.
        lightChildLbar.setMax(995);
        lightChildCbar.setMax(3400);
    }

    protected void updateNameView(boolean isReverse) {
        nameView.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
    }

    @Override
    public void dismiss() {
        showing = false;
        if (dialog2 != null)
            dialog2.dismiss();
    }

    /**
     * Reverses the slider mapping: brightness 500 gives progress 495, and CCT 4000 gives progress
     * 2400.
     */
    protected void updateSliders() {
        int br = deviceInfo.getBrightness();
        int cct = deviceInfo.getCCT();
        lightChildLbar.setProgress(br - 5);
        lightChildCbar.setProgress(6400 - cct);
    }

    // Sends the latest slider value every 300 ms while the user is dragging.
    public void startSync(final int mode) {
        // Each call starts a new thread, which ends once tracking is cleared. lastValue starts at
        // 0, so the first poll sends the current value unless that value is 0.
        new Thread() {
            @Override
            public void run() {
                int lastValue = 0;
                while (tracking) {
                    try {
                        switch (mode) {
                            case 1:
                                if (lastValue != lastBri) {
                                    lastValue = lastBri;
                                    deviceInfo.setBrightness(lastValue);
                                    controller.sendBrightnessCommand(deviceInfo);
                                }
                                break;
                            case 2:
                                if (lastValue != lastCct) {
                                    lastValue = lastCct;
                                    deviceInfo.setCCT(lastValue);
                                    controller.sendCctCommand(deviceInfo);
                                }
                                break;
                            case 3:
                                if (lastValue != rgbValue) {
                                    lastValue = rgbValue;
                                    deviceInfo.setRGB_Value(lastValue);
                                    String sub1 = deviceInfo.getSub();
                                    // If the bit at index 1 of sub's 8-character binary form is
                                    // not 1, 0x40 is added to set it before sending. For example,
                                    // 0x03 becomes 0x43.
                                    if (!CommandUtils.hexToBinary8(sub1).substring(1, 2)
                                            .equals("1")) {
                                        int subnum = CommandUtils.parseHex(sub1);
                                        sub1 = CommandUtils.toHex2(subnum + 0x40);
                                    }
                                    deviceInfo.setSub(sub1);
                                    controller.sendRgbCommand(deviceInfo);
                                }
                                break;
                        }
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Status "01" is shown as off by updateOnOffBox, so a click calls buildPairingCommand and
     * checks the box; "02" does the reverse. Any other status does nothing, and the status field
     * itself is not changed here.
     */
    private void onOnOffBoxClick() {
        if (deviceInfo.getStatus().equals("01")) {
            controller.buildPairingCommand(deviceInfo);
            cb2.setChecked(true);
        } else if (deviceInfo.getStatus().equals("02")) {
            controller.buildTypedCommand(deviceInfo);
            cb2.setChecked(false);
        }
    }

    /**
     * Character 7 is paired with adding or removing 1, so it toggles the lowest bit: 0x00 becomes
     * 0x01 and the box is checked, while 0x01 becomes 0x00 and the box is unchecked.
     */
    private void onSubBox1Click() {
        String subStateBit = deviceInfo.getSub();
        String bin = CommandUtils.hexToBinary8(subStateBit);
        String subOnOffBit = bin.substring(7, 8);
        String hex;
        if (!subOnOffBit.equals("1")) {
            sub1Box.setChecked(true);

            int subnum = CommandUtils.parseHex(subStateBit);
            hex = CommandUtils.toHex2(subnum + 1);

        } else {
            sub1Box.setChecked(false);
            int subnum = CommandUtils.parseHex(subStateBit);
            hex = CommandUtils.toHex2(subnum - 1);
        }

        deviceInfo.setSub(hex);
        controller.sendDateCommand(deviceInfo);
    }

    private void onSubBox2Click() {
        String subStateBit = deviceInfo.getSub();
        String bin = CommandUtils.hexToBinary8(subStateBit);
        // Character 6 goes with ±2, the bit above sub 1; for example, 0x01 becomes 0x03.
        String subOnOffBit = bin.substring(6, 7);
        String hex;
        if (!subOnOffBit.equals("1")) {
            sub2Box.setChecked(true);
            int subnum = CommandUtils.parseHex(subStateBit);
            hex = CommandUtils.toHex2(subnum + 2);
        } else {
            sub2Box.setChecked(false);
            int subnum = CommandUtils.parseHex(subStateBit);
            hex = CommandUtils.toHex2(subnum - 2);
        }

        deviceInfo.setSub(hex);
        controller.sendDateCommand(deviceInfo);
    }

    @Override
    public void show() {
        showing = true;
        AlertDialog.Builder b = new AlertDialog.Builder(context);

        // init must run before setupContent because it binds the fields that subclass code may
        // use. This dialog stays cancelable, and the listener clears showing however it closes.
        View v = LayoutInflater.from(context).inflate(getLayoutId(), null);
        b.setView(v);
        init(v);
        setupContent(v);
        dialog2 = b.create();
        dialog2.show();
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });
    }

    protected abstract void setupContent(View v);

    protected abstract int getLayoutId();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_contorl_dialog_device_on_off:
                onOnOffBoxClick();
                break;
            case R.id.cb_contorl_dialog_device_sub1:
                onSubBox1Click();
                break;
            case R.id.cb_contorl_dialog_device_sub2:
                onSubBox2Click();
                break;
        }
    }

    /**
     * Expects the 8-character binary string rather than the hex value. Character 7 drives sub1Box
     * and character 6 drives sub2Box, matching the click handlers.
     */
    protected void updateSubCheckboxes(String subStateBit) {
        String subOnOffBit2 = subStateBit.substring(7, 8);
        if (subOnOffBit2.equals("1")) {
            sub1Box.setChecked(true);
        } else {
            sub1Box.setChecked(false);
        }
        String subOnOffBit1 = subStateBit.substring(6, 7);
        if (subOnOffBit1.equals("1")) {
            sub2Box.setChecked(true);
        } else {
            sub2Box.setChecked(false);
        }
    }

    @Override
    protected abstract void refresh();

    protected void updateOnOffBox() {
        if (deviceInfo.getStatus().equals("01")) {
            cb2.setChecked(false);
        } else if (deviceInfo.getStatus().equals("02")) {
            cb2.setChecked(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only records the value; nothing is sent here. fromUser is not checked, so setProgress
        // calls such as updateSliders also overwrite these fields. Clamping: progress 3 gives 8,
        // which becomes 5; progress 986 gives 991, which becomes 1000.
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                lastBri = progress + 5;
                if (lastBri < 10) {
                    lastBri = 5;
                } else if (lastBri > 990) {
                    lastBri = 1000;
                }
                break;
            case R.id.light_child_cbar:
                lastCct = 6400 - progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // tracking must be true before startSync, otherwise the new thread's loop would exit at
        // once.
        tracking = true;
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                lastBri = seekBar.getProgress() + 5;
                startSync(1);
                break;
            case R.id.light_child_cbar:
                lastCct = 6400 - seekBar.getProgress();
                startSync(2);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing tracking ends the sync thread after its current sleep, and the final value is
        // then sent directly. Only the low end is clamped here, so progress 986 sends 991 where
        // onProgressChanged would record 1000.
        tracking = false;
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:
                lastBri = seekBar.getProgress() + 5;
                if (lastBri < 10) {
                    lastBri = 5;
                }
                deviceInfo.setBrightness(lastBri);
                controller.sendBrightnessCommand(deviceInfo);
                break;
            case R.id.light_child_cbar:
                int value = 6400 - seekBar.getProgress();
                deviceInfo.setCCT(value);
                controller.sendCctCommand(deviceInfo);
                break;
        }
    }
}
