/*
 * Shows and edits the settings of one sensor device passed in the intent: its name, a brightness
 * level and up to three link slots A, B and C. Each slot is held as a four-char state string whose
 * first char marks it on ("0") or off ("8"), and "FFFF" marks it unset. initViews adapts the
 * layout to the device status and calls bindDevice, which parses the device's control string into
 * fields and views; clicks, checkbox changes and the device picker then edit those fields. The OK
 * button rebuilds a control string from the fields and sends it, and the gateway listener's update
 * code 116 then triggers the rename and closes the screen. Listeners added in initData and
 * onResume are removed in both finish and onDestroy.
 */
package cn.calvito.lskj.activity.security.doorcontact;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Uses DoorContactSettingActivity as its view delegate, returned by getDelegateClass and reached
 * through the inherited delegate field for every widget.
 */
public class DoorContactActivity extends AppCompatActivityPresenter<DoorContactSettingActivity> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Observer {

    /**
     * The device being edited; it is replaced by the matching entry of sensorDevices when the
     * gateway reports update code 116 while not saving.
     */
    DeviceInfo device;
    /**
     * Status taken from the device; "01", "04", "05" and "06" get their own layout and labels. It
     * must be non-null before bindDevice and updateWaterLabel, which call equals on it.
     */
    private String deviceStatus;
    private DeviceSelectDialog linkTask;
    private boolean ready = false;
    String deviceName = "";
    /**
     * Created in initViews only when a device was passed; it is shown once the entered name passes
     * both checks.
     */
    Dialog loadingDialog;
    /**
     * Set when OK is pressed; it tells gatewayListener that update code 116 should complete the
     * save rather than refresh the views. Only the 3 second timeout clears it.
     */
    boolean saving;
    /**
     * Brightness written into the save string as two digits; it comes from the device's RGB, from
     * the seek bar on user moves only, or from the radio group (9 or midnightLevel).
     */
    int level = 0;
    private int pendingCount = 0;
    private String defaultStatus = "01";
    private String pendingLink = "";
    private String pendingFlag = "0";
    /**
     * Slot the device picker is filling; each link text click sets it before the dialog opens, and
     * linkCallback reads it.
     */
    String linkSlot = "A";
    /**
     * Link states cut from the control string; "FFFF" means unset, otherwise the first char is the
     * on/off mark and the rest names the target.
     */
    private String slotAState = "";
    private String slotBState = "";
    private String slotCState = "";
    /**
     * Set once the rename command has gone out; the 3 second timeout checks it to decide whether
     * to report a timeout.
     */
    boolean renamed = false;
    /**
     * Per-slot on flags mirrored by the three slot checkboxes; bindSlot and switchBit use them to
     * choose each state's first char.
     */
    private boolean slotAOn = false;
    private boolean slotBOn = false;
    private boolean slotCOn = false;
    /**
     * Level stored when the midnight radio is chosen; bindDevice also checks that radio for any
     * level at or below it.
     */
    int midnightLevel = 1;


    /**
     * The chosen device id becomes the state of the slot named in linkSlot, so its first char is
     * then set from that slot's current on flag.
     */
    private SelectListener linkCallback = new SelectListener() {
        @Override
        public void onItemSelected(String deviceId, String deviceName) {
            bindSlot(linkSlot, deviceId, deviceName);
        }
    };

    /**
     * Parses the device's control string into the slot fields and fills the views; it is called
     * from initViews and again from gatewayListener with a fresh DeviceInfo.
     */
    private void bindDevice(DeviceInfo deviceInfo) {
        deviceName = deviceInfo.getName();
        String controlStr = deviceInfo.getControlStr32();
        String showName = DeviceNameUtils.getDeviceDisplayName(this, deviceInfo);
        delegate.nameEdit.setText(showName);
        delegate.nameEdit.setSelection(showName.length());
        String rgb = deviceInfo.getRGB();
        // First two chars of the RGB string read as hex, e.g. "09" gives 9 and "1A" gives 26.
        level = Integer.valueOf(rgb.substring(0, 2), 16);
        delegate.brightSeekBar.setProgress(level);
        // Level 9 checks all-day, and levels up to midnightLevel (0 or 1) check midnight; any
        // other level leaves the radio group as it was.
        if (level == 9) {
            delegate.allDayRadio.setChecked(true);
        } else if (level <= midnightLevel) {
            delegate.midNightRadio.setChecked(true);
        }
        // Slot A sits at chars 2-6, C at 6-10 and B at 20-24; the OK handler writes them back in
        // this same order: status, A, C, then B near the end.
        slotAState = controlStr.substring(2, 6);
        slotBState = controlStr.substring(20, 24);
        slotCState = controlStr.substring(6, 10);

        delegate.batteryView.setVisibility(View.GONE);
        if (delegate.batteryView.getVisibility() != View.GONE) {

            try {
                // Chars 16-18 read as hex and capped at 100, e.g. "64" gives 100 and "7F" (127)
                // also gives 100.
                int batteryPercentage = Integer.parseInt(controlStr.substring(16, 18), 16);
                if (batteryPercentage > 100) {
                    batteryPercentage = 100;
                }
                delegate.batteryView.setLevel(batteryPercentage);
                delegate.batteryText.setText(batteryPercentage + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (deviceStatus.equals("01")) {//门磁
            try {
                // Chars 18-20 are parsed as a decimal number; the value 2 bit decides open, so
                // "02" and "10" show open while "08" and "00" show closed. A non-numeric pair
                // throws, is caught, and leaves the image and text unchanged.
                int wifiBit = Integer.parseInt(controlStr.substring(18, 20));
                if ((wifiBit & 2) == 2) {//开 0000 0010
                    delegate.stateImage.setImageResource(R.drawable.ic_door_contact_open);
                    delegate.stateText.setText(R.string.open_txt);
                } else {
                    if ((wifiBit & 8) == 8) {//关 =08 1000
                        delegate.stateImage.setImageResource(R.drawable.ic_door_contact_close);
                        delegate.stateText.setText(R.string.cloes_txt);
                    } else {
                        delegate.stateImage.setImageResource(R.drawable.ic_door_contact_close);
                        delegate.stateText.setText(R.string.cloes_txt);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (deviceStatus.equals("04")) {//水浸
            // For "04" the link title and the A and B labels switch to the water texts and the
            // state text is hidden; "05" and "06" do the same with their own texts for A only.
            delegate.linkTitleText.setText(R.string.app_water_link_title);
            delegate.doorATxt.setText(R.string.app_water_in);
            delegate.doorBTxt.setText(R.string.app_water_out);
            delegate.stateText.setVisibility(View.GONE);
            delegate.stateImage.setImageResource(R.drawable.ic_water_alarm_bg);
        } else if (deviceStatus.equals("05")) {//烟感
            delegate.linkTitleText.setText(R.string.app_smoke_link_title);
            delegate.doorATxt.setText(R.string.app_warn_txt);
            delegate.stateText.setVisibility(View.GONE);
            delegate.stateImage.setImageResource(R.drawable.ic_smoke_alarm_bg);
        } else if (deviceStatus.equals("06")) {
            delegate.linkTitleText.setText(R.string.app_gas_link_title);
            delegate.doorATxt.setText(R.string.app_warn_txt);
            delegate.stateText.setVisibility(View.GONE);
            delegate.stateImage.setImageResource(R.drawable.ic_gas_alarm_bg);
        }


        // For each slot, "FFFF" shows the not-set text and hides delete; otherwise a leading "0"
        // sets the slot's on flag and bindSlot shows the target name. This method only sets the
        // flags, never clears them.
        if ("FFFF".equals(slotAState)) {
            delegate.linkATxt.setText(R.string.not_set_joint_goals);
            delegate.deleteAImage.setVisibility(View.GONE);
        } else {
            if (slotAState.substring(0, 1).equals("0")) {
                slotAOn = true;
            }
            bindSlot("A", slotAState, DeviceNameUtils.getLinkTargetName(getApplicationContext(), slotAState, null));
        }
        if ("FFFF".equals(slotBState)) {
            delegate.linkBTxt.setText(R.string.not_set_joint_goals);
            delegate.deleteBImage.setVisibility(View.GONE);
        } else {
            if (slotBState.substring(0, 1).equals("0")) {
                slotBOn = true;
            }
            bindSlot("B", slotBState, DeviceNameUtils.getLinkTargetName(getApplicationContext(), slotBState, null));
        }
        if ("FFFF".equals(slotCState)) {
            delegate.linkCTxt.setText(R.string.not_set_joint_goals);
            delegate.deleteCImage.setVisibility(View.GONE);
        } else {
            if (slotCState.substring(0, 1).equals("0")) {
                slotCOn = true;
            }
            bindSlot("C", slotCState, DeviceNameUtils.getLinkTargetName(getApplicationContext(), slotCState, null));
        }
        // bindSlot has just forced the master check on; here it is recomputed from A, B and C.
        delegate.openLinkCheck.setChecked(this.slotAOn || slotBOn || slotCOn);
        // On the first bind these calls run before the listeners below are attached; on a later
        // bind they run onCheckedChanged, which rewrites each slot's first char from the flag just
        // set.
        delegate.infraredStatusACheck.setChecked(this.slotAOn);
        delegate.infraredStatusBCheck.setChecked(slotBOn);
        delegate.infraredStatusCCheck.setChecked(slotCOn);
        // Each bindSlot call also ran this; the call here covers the case where all three slots
        // are "FFFF".
        updateWaterLabel();
        delegate.infraredStatusACheck.setOnCheckedChangeListener(this);
        delegate.infraredStatusBCheck.setOnCheckedChangeListener(this);
        delegate.infraredStatusCCheck.setOnCheckedChangeListener(this);

    }

    private void updateWaterLabel() {
        // Compares A and B after their first char, so the on/off mark does not count: "0A12" and
        // "8A12" match, "0A12" and "0A13" do not. Both states must be non-empty.
        if (deviceStatus.equals("04")) {
            // A、B 联动目标相同与否显示不同文案
            boolean aClosed = slotAState.substring(1).equals(slotBState.substring(1));
            delegate.linkBDescText.setText(aClosed ? R.string.app_water_link_cloes : R.string.app_water_link_cloes_2);
        }
    }

    /**
     * 按总开关的勾选状态改写各已设联动目标的首位: 勾选为 0, 否则为 8.
     */
    private void applySwitchBits() {
        // The master check turns every set slot off; with it on, each slot keeps its own check. It
        // runs just before the save string is built. Unset "FFFF" slots are left alone.
        String prefix = delegate.openLinkCheck.isChecked() ? "0" : "8";
        // With the master check off, "0A12" becomes "8A12" even when slotAOn is true.
        slotAState = switchBit(slotAState, slotAOn, prefix);
        slotBState = switchBit(slotBState, slotBOn, prefix);
        slotCState = switchBit(slotCState, slotCOn, prefix);
    }

    /** The slot's state with its first char set: prefix when on, 8 when off. An unset "FFFF" slot stays. */
    private static String switchBit(String state, boolean on, String prefix) {
        // For example ("0A12", false, "0") gives "8A12", ("8A12", true, "0") gives "0A12", and
        // ("FFFF", true, "0") stays "FFFF".
        return state.equals("FFFF") ? state : (on ? prefix : "8") + state.substring(1);
    }

    @Override
    protected Class<DoorContactSettingActivity> getDelegateClass() {
        return DoorContactSettingActivity.class;
    }

    /**
     * Shows a slot's target name and stores its state; the stored first char is kept when the
     * slot's on flag is set and replaced by "8" when not. It always checks the master switch,
     * which bindDevice recomputes afterwards. slot_value needs at least two chars.
     */
    public void bindSlot(String slot_key, String slot_value, String SlotName) {
        delegate.openLinkCheck.setChecked(true);
        switch (slot_key) {
            case "A":
                // When slot_value's second char is "2" the name is shown through
                // CommandUtils.stripLeadingDigit, otherwise as given; B and C follow the same
                // rule.
                if (!slot_value.substring(1, 2).equals("2")) {
                    delegate.linkATxt.setText(SlotName);
                } else {
                    delegate.linkATxt.setText(CommandUtils.stripLeadingDigit(SlotName));
                }
                if (slotAOn) {
                    slotAState = slot_value;
                } else {
                    slotAState = "8" + slot_value.substring(1);
                }

                // Gives the slot label its bound look; the delete cases in onClick set the unbound
                // colour and background back.
                delegate.doorATxt.setTextColor(getResources().getColor(R.color.white));
                delegate.doorATxt.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                delegate.deleteAImage.setVisibility(View.VISIBLE);
                break;
            case "B":
                if (!slot_value.substring(1, 2).equals("2")) {
                    delegate.linkBTxt.setText(SlotName);
                } else {
                    delegate.linkBTxt.setText(CommandUtils.stripLeadingDigit(SlotName));
                }
                if (slotBOn) {
                    slotBState = slot_value;
                } else {
                    slotBState = "8" + slot_value.substring(1);
                }

                delegate.doorBTxt.setTextColor(getResources().getColor(R.color.white));
                delegate.doorBTxt.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                delegate.deleteBImage.setVisibility(View.VISIBLE);
                break;
            case "C":
                if (!slot_value.substring(1, 2).equals("2")) {
                    delegate.linkCTxt.setText(SlotName);
                } else {
                    delegate.linkCTxt.setText(CommandUtils.stripLeadingDigit(SlotName));
                }
                if (slotCOn) {
                    slotCState = slot_value;
                } else {
                    slotCState = "8" + slot_value.substring(1);
                }

                delegate.doorCTxt.setTextColor(getResources().getColor(R.color.white));
                delegate.doorCTxt.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                delegate.deleteCImage.setVisibility(View.VISIBLE);
                break;
        }
        // Run after every slot change, since a new A or B state can change the water label.
        updateWaterLabel();
    }

    @Override
    protected void initViews() {
        // The content is inflated before the intent is read so the delegate's views exist for the
        // status branches and bindDevice.
        delegate.inflateContent(R.layout.activity_door_contact);

        // Without "TARGET_DEVICES" the screen shows an error toast and finishes; loadingDialog
        // then stays null, which finish checks for.
        device = (DeviceInfo) getIntent().getSerializableExtra("TARGET_DEVICES");
        if (device != null) {
            deviceStatus = device.getStatus();
            // Each status hides the layouts and labels it does not use; a status outside these
            // four keeps the default layout.
            if (deviceStatus.equals("01")) {//门磁
                delegate.setTitle(getString(R.string.title_door_contact_edit));
                delegate.linkCloseLayout.setVisibility(View.GONE);
                delegate.linkADescText.setText(R.string.app_door_link_open);
                delegate.linkBDescText.setVisibility(View.GONE);
                delegate.linkCDescText.setText(R.string.app_door_link_cloes);
            } else if (deviceStatus.equals("04")) {
                delegate.setTitle(getString(R.string.title_door_contact_water_edit));
                delegate.brightLayout.setVisibility(View.GONE);
                delegate.linkButtonLayout.setVisibility(View.GONE);
                delegate.linkADescText.setText(R.string.app_water_link_open);
                delegate.linkBDescText.setText(R.string.app_water_link_cloes);
                delegate.linkCDescText.setVisibility(View.GONE);
            } else if (deviceStatus.equals("05")) {//烟感
                delegate.setTitle(getString(R.string.title_smoke_alarm));
                delegate.brightLayout.setVisibility(View.GONE);
                delegate.linkButtonLayout.setVisibility(View.GONE);
                delegate.linkCloseLayout.setVisibility(View.GONE);
                delegate.linkADescText.setText(R.string.app_smoke_link);
                delegate.linkBDescText.setVisibility(View.GONE);
                delegate.linkCDescText.setVisibility(View.GONE);
                delegate.batteryText.setVisibility(View.GONE);
                delegate.batteryView.setVisibility(View.GONE);
            } else if (deviceStatus.equals("06")) {
                delegate.setTitle(getString(R.string.title_gas_alarm));
                delegate.linkADescText.setText(R.string.app_gas_link);
                delegate.linkBDescText.setVisibility(View.GONE);
                delegate.linkCDescText.setVisibility(View.GONE);
                delegate.brightLayout.setVisibility(View.GONE);
                delegate.linkButtonLayout.setVisibility(View.GONE);
                delegate.linkCloseLayout.setVisibility(View.GONE);
                delegate.batteryText.setVisibility(View.GONE);
                delegate.batteryView.setVisibility(View.GONE);
            }
            // bindDevice reads deviceStatus, so it must come after the status is set above.
            bindDevice(device);
            loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.hint_linking));
            loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            showToast(getString(R.string.hint_unkown_error));
            finish();
        }
    }

    @Override
    protected void initData() {
        delegate.okButton.setOnClickListener(this);
        // change records whether the last progress change came from the user, so setProgress in
        // bindDevice does not alter level.
        delegate.brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean change = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                change = fromUser;
                if (change) {
                    level = seekBar.getProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (change) {
                    level = seekBar.getProgress();
                }
            }
        });
        // Choosing a radio overwrites level, 9 for all-day and midnightLevel for midnight; the
        // seek bar is not moved to match.
        delegate.brightLevelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all_day:
                        level = 9;
                        break;
                    case R.id.rb_mid_night:
                        level = midnightLevel;
                        break;
                }
            }
        });
        delegate.linkATxt.setOnClickListener(this);
        delegate.linkBTxt.setOnClickListener(this);
        delegate.linkCTxt.setOnClickListener(this);
        delegate.deleteAImage.setOnClickListener(this);
        delegate.deleteBImage.setOnClickListener(this);
        delegate.deleteCImage.setOnClickListener(this);
        // Removed again in both finish and onDestroy; java.util.Observable ignores removing an
        // observer that is no longer registered.
        EventNotifier.getInstance().addObserver(this);
    }

    /**
     * Unregisters both listeners and closes a showing loading dialog before closing; loadingDialog
     * may be null when no device was passed.
     */
    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        LanServiceManager.getInstance(getApplicationContext()).removeListener(gatewayListener);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.finish();
    }

    /**
     * Repeats the unregistering for exits that do not go through finish.
     */
    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        LanServiceManager.getInstance(getApplicationContext()).removeListener(gatewayListener);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling a set slot rewrites only its first char: 0 when checked, 8 when not.
        switch (buttonView.getId()) {
            // Only the three slot checkboxes reach this method; the flags set here are used again
            // by applySwitchBits when saving.
            case R.id.cb_infrared_status_a:
                slotAOn = isChecked;
                slotAState = switchBit(slotAState, slotAOn, "0");
                break;
            case R.id.cb_infrared_status_b:
                slotBOn = isChecked;
                slotBState = switchBit(slotBState, slotBOn, "0");
                break;
            case R.id.cb_infrared_status_c:
                slotCOn = isChecked;
                slotCState = switchBit(slotCState, slotCOn, "0");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The slot is remembered before a new picker opens, so linkCallback binds the chosen
            // device to it.
            case R.id.activity_door_contact_a_link_txt:
                linkSlot = "A";
                linkTask = new DeviceSelectDialog(this, linkCallback);
                linkTask.show();
                break;
            case R.id.activity_door_contact_b_link_txt:
                linkSlot = "B";
                linkTask = new DeviceSelectDialog(this, linkCallback);
                linkTask.show();
                break;
            case R.id.activity_door_contact_c_link_txt:
                linkSlot = "C";
                linkTask = new DeviceSelectDialog(this, linkCallback);
                linkTask.show();
                break;

            case R.id.activity_door_contact_ok_btn:
                saving = true;
                String reName = delegate.nameEdit.getText().toString();
                // The limit counts encoded bytes in the platform charset; with Android's UTF-8, 15
                // ASCII chars or 5 three-byte Chinese chars pass, and 16 or 6 do not.
                if (reName.getBytes().length > 15) {
                    delegate.nameEdit.requestFocus();
                    delegate.nameEdit.setError(getString(R.string.hint_door_name_error));
                    return;
                }
                if (CalvitoUtils.isSafeName(reName)) {
                    loadingDialog.show();
                } else {
                    delegate.nameEdit.requestFocus();
                    delegate.nameEdit.setError(getString(R.string.hint_rename_error));
                    return;
                }
                // The control string is only built and sent while there is a current gateway.
                if (MyApplication.instance.currentGateway != null) {
                    // Levels below 10 are padded, so 1 gives "01" and 9 gives "09"; 12 stays "12".
                    String brightness = (level < 10 ? "0" : "") + level;
                    // Must run before the string is built so each slot's first char reflects both
                    // the master check and its own check.
                    applySwitchBits();
                    // Order is status, slot A, slot C, sub, brightness, RGB chars 2-6, mode, slot
                    // B and then "XXXXXXXX"; the slots land where bindDevice reads them.
                    String controlStr = device.getStatus() + slotAState + slotCState +
                            device.getSub() + brightness + device.getRGB().substring(2, 6) + device.getMode() +
                            slotBState + "XXXXXXXX";
                    LanCommandSender.getInstance().buildRawCommand(device, controlStr);

                    // Stored names carry a leading "0", the same form handleUpdate passes to
                    // setName; an unchanged name finishes right after the control string is sent,
                    // with no rename step.
                    String deviceName1 = "0" + delegate.nameEdit.getText().toString();
                    if (deviceName1.equals(deviceName)) {
                        finish();
                        return;
                    }

                    // If no rename has gone out 3000 ms later, the dialog is closed, a timeout
                    // toast is shown and saving is cleared, so later updates refresh the views
                    // again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!renamed) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.showText(getString(R.string.app_link_time_out));
                                saving = false;
                            }
                        }
                    }, 3000);

                }
                break;
            // Clearing a slot stores "FFFF", which switchBit and applySwitchBits leave alone, and
            // restores the unbound look; the slot's on flag and checkbox stay as they were.
            case R.id.iv_door_contact_del_a:
                slotAState = "FFFF";
                delegate.linkATxt.setText(R.string.not_set_joint_goals);
                delegate.deleteAImage.setVisibility(View.GONE);
                delegate.doorATxt.setTextColor(getResources().getColor(R.color.door_unbind_color));
                delegate.doorATxt.setBackgroundResource(R.drawable.shape_btn_type_unbind_switch_bg);
                break;
            case R.id.iv_door_contact_del_b:
                slotBState = "FFFF";
                delegate.linkBTxt.setText(R.string.not_set_joint_goals);
                delegate.deleteBImage.setVisibility(View.GONE);
                delegate.doorBTxt.setTextColor(getResources().getColor(R.color.door_unbind_color));
                delegate.doorBTxt.setBackgroundResource(R.drawable.shape_btn_type_unbind_switch_bg);
                break;
            case R.id.iv_door_contact_del_c:
                slotCState = "FFFF";
                delegate.linkCTxt.setText(R.string.not_set_joint_goals);
                delegate.deleteCImage.setVisibility(View.GONE);
                delegate.doorCTxt.setTextColor(getResources().getColor(R.color.door_unbind_color));
                delegate.doorCTxt.setBackgroundResource(R.drawable.shape_btn_type_unbind_switch_bg);
                break;
        }
    }

    /**
     * Reacts only to update code 116: while saving with a changed name it sends the rename and
     * finishes, and when not saving it refreshes the views from the app's sensorDevices.
     */
    private ObserverAdapter gatewayListener = new ObserverAdapter() {


        @Override
        public void handleUpdate(Object data, int code) {
            if(code == 116){
                if (saving) {
                    // When the name is unchanged nothing happens here, since the OK handler has
                    // already finished in that case.
                    String newName = "0" + delegate.nameEdit.getText().toString();
                    if (!newName.equals(deviceName)) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        device.setName(newName);
                        LanCommandSender.getInstance().sendNameCommand(device);
                        renamed = true;
                        finish();
                    }
                } else {
                    // Posted to the UI thread because bindDevice changes views; each entry whose
                    // Sn equals this device's Sn replaces device and is bound again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < MyApplication.getInstance().sensorDevices.size(); i++) {
                                if (MyApplication.getInstance().sensorDevices.get(i).getSn().equals(device.getSn())) {
                                    device = MyApplication.getInstance().sensorDevices.get(i);
                                    bindDevice(device);
                                }
                            }


                        }
                    });

                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Added on every resume but removed only in finish and onDestroy.
        LanServiceManager.getInstance(getApplicationContext()).addListener(gatewayListener);
        super.onResume();
    }


    @Override
    public void update(Observable o, Object arg) {
        // Only an EventRecord with key "gatewayinfo_disconnect" acts, showing a toast and closing
        // the screen; any other argument is ignored.
        if (arg instanceof EventRecord) {
            EventRecord record = (EventRecord) arg;
            String info = record.key;
            if (info.equals("gatewayinfo_disconnect")) {//断开链接了
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }

}
