/*
 * Shows one multi-channel touch switch and drives it over the LAN through LanCommandSender.
 * onCreate builds the rename dialog, binds views and runs initDevice, which finds the device by SN
 * in the app's switchDevices list. initDevice reads the channel count from the control string and
 * creates one Touchswitchitem per channel. Listeners are wired only if that succeeds. The buttons
 * send text commands for pairing and memory, raw control strings for all-on and all-off, and timer
 * commands after writing the time fields on the device. editMode, renameIndex and nameDialog are
 * package-visible, so SwitchItemClickListener can share the rename flow.
 */
package cn.calvito.lskj.activity.intelligentswitch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.activity.detils.settime.SetTimeActivity;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.view.SetTimeItem;
import cn.calvito.lskj.view.StatusChangeListener;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.DeviceListUtils;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;

public class ToughSwitchActivity extends BaseWatchActivity
        implements View.OnClickListener, StatusChangeListener {

    private TextView tvTitle;
    private TextView tvEdit;
    private TextView tvOpenAll, tvCloseAll;
    private SetTimeItem setTimeItemOpen, setTimeItemClose;
    /**
     * Set once by initDevice. refreshDevice then replaces it with the list entry equal to it, so
     * commands always go to the latest copy.
     */
    DeviceInfo device;

    private Drawable editDrawable, editDrawable2;
    private LinearLayout llTouchSwitchGroup;
    /**
     * Two-character week flags for the on and off timers. Each timer command sends both joined
     * together, for example "FF" + "FF" = "FFFF". SetTimeActivity results overwrite them.
     */
    private String onWeekFlag = "FF", offWeekFlag = "FF";
    Dialog nameDialog;
    /**
     * -1 means the device name itself is being renamed. Any other value is the channel whose label
     * is renamed.
     */
    int renameIndex;
    boolean editMode = false;
    private ArrayList<Touchswitchitem> touchSwitches;
    /**
     * Number of channels, 0 to 15 because only the low nibble is kept. createSwitchItems builds
     * this many items.
     */
    private int switchRange = 0;
    private boolean isHideSetTimeLayout;

    @Override
    public void onDeviceMessage(Object context, int type) {

        // Only type 200 refreshes the screen. Every other message type is ignored.
        switch (type) {
            case 200:
                refreshDevice();
                break;
        }

    }

    private void refreshDevice() {
        // The lookup relies on DeviceInfo equality. If the device is no longer in the list,
        // nothing on screen changes.
        int indexOf = MyApplication.getInstance().switchDevices.indexOf(device);
        if (indexOf != -1) {
            device = MyApplication.getInstance().switchDevices.get(indexOf);
            if (touchSwitches != null) {
                for (int i = 0; i < touchSwitches.size(); i++) {
                    // Each item is rebound to the fresh device with its own channel index, so item
                    // i always shows channel i.
                    touchSwitches.get(i).bind(MyApplication.getInstance().switchDevices.get(indexOf), i);
                }
            }
            updateTimeItems();
        }
    }

    /**
     * Accepts any integer below 32, negatives included. For example "07" is valid, while "32" or a
     * non-numeric string like "--" is not.
     */
    private boolean isTimeNumValid(String s) {
        try {
            int value = Integer.valueOf(s);
            if (value >= 32) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void bindViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvEdit = (TextView) findViewById(R.id.tv_tough_s_edit);
        llTouchSwitchGroup = (LinearLayout) findViewById(R.id.llayout_touch_switch);
        tvOpenAll = (TextView) findViewById(R.id.tv_t_s_all_open);
        tvCloseAll = (TextView) findViewById(R.id.tv_t_s_all_cloes);
        setTimeItemOpen = (SetTimeItem) findViewById(R.id.stv_t_s_open);
        setTimeItemClose = (SetTimeItem) findViewById(R.id.stv_t_s_close);
        // Read here so the timer rows are hidden before initDevice fills them.
        isHideSetTimeLayout =
                getIntent().getBooleanExtra("isHideSetTimeLayout", false);
        if (isHideSetTimeLayout) {
            setTimeItemOpen.setVisibility(View.GONE);
            setTimeItemClose.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when an SN was passed but no device has it, or when the control string could
     * not be read. The activity is then finishing, so the caller must stop before wiring listeners.
     */
    private boolean initDevice() {
        editDrawable = getResources().getDrawable(R.drawable.ic_pen_32px_grey);
        editDrawable2 = getResources().getDrawable(R.drawable.ic_pen_32px_white);
        // Without this extra the device stays null. The control-string read below then throws
        // inside the try, so that case also finishes the activity and returns true.
        String touchSwitchSn = getIntent().getStringExtra("ToughSwitchSn");
        if (touchSwitchSn != null && !touchSwitchSn.equals("")) {
            for (int i = 0; i < MyApplication.getInstance().switchDevices.size(); i++) {
                if (MyApplication.getInstance().switchDevices.get(i).getSn().equals(touchSwitchSn)) {
                    device = MyApplication.getInstance().switchDevices.get(i);
                    break;
                }
            }
            if (device == null) {
                ToastUtil.showText("can't find target");
                finish();
                return true;
            }
            Logger2.error("设备：" + device.getControlStr32());
        }
        try {
            // the low nibble of the second byte holds the number of channels
            switchRange = Integer.valueOf(device.getControlStr32().substring(2, 4), 16);
            // Example: characters "23" parse as 0x23 = 35, and 35 & 0x0f = 3 channels.
            switchRange = switchRange & 0x0f;
            touchSwitches = new ArrayList<>();
            createSwitchItems();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return true;
        }
        updateTitle();
        updateTimeItems();
        return false;
    }

    private void createSwitchItems() {
        int itemCreated = 0;
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dpToPx(this, 8.0f), 0, DensityUtil.dpToPx(this, 8.0f), 0);
        layoutParams.weight = 1.0f;
        int[] icons = new int[]{
                R.drawable.ic_switch_on_256px, R.drawable.ic_switch_off_256px
        };
        while (itemCreated < switchRange) {
            Touchswitchitem item = new Touchswitchitem(ToughSwitchActivity.this, switchRange);
            item.setLayoutParams(layoutParams);
            // Type "B2" devices keep the item's own default icons. All other types get the on/off
            // icon pair.
            if (!device.getType().equals("B2")) {
                item.setIcons(icons);
            }
            item.bind(device, itemCreated);
            touchSwitches.add(item);
            itemCreated++;
        }
        // For this package-name variant the items are added in reverse, so channel 0 ends up last
        // in the row.
        if (MyApplication.getInstance().getPackageName().contains("huayilighting")) {
            for (int j = touchSwitches.size() - 1; j >= 0; j--) {
                llTouchSwitchGroup.addView(touchSwitches.get(j));
            }
        } else {
            for (Touchswitchitem switchItem : touchSwitches) {
                llTouchSwitchGroup.addView(switchItem);
            }
        }
    }



    private void updateTitle() {
        // A name of "?" means the device has none. The SN is then read as hex, so SN "1A" shows
        // the unknown-name text followed by 26.
        if (device.getName().equals("?")) {
            int i = Integer.valueOf(device.getSn(), 16);
            tvTitle.setText(getString(R.string.unkownname) + " " + i);
        } else {
            // Device names are stored with a leading digit, which renameDevice adds as "0", and
            // the digit is removed for display.
            tvTitle.setText(DeviceNameUtils.stripLeadingDigit(device.getName()));
        }
        tvTitle.setOnLongClickListener(new DeviceInfoLongClickListener(device));
        if (touchSwitches != null) {
            for (int i = 0; i < touchSwitches.size(); i++) {
                touchSwitches.get(i).refreshName();
                // Called again after every rename, so each label is refreshed and gets a fresh
                // listener bound to its index.
                touchSwitches.get(i).getNameText().setOnClickListener(new SwitchItemClickListener(this, i));
            }
        }
    }

    private void updateTimeItems() {
        String timeOpen = device.getTimeON();
        String timeClose = device.getTimeOFF();
        // "3200" marks an unset timer and is shown as "----". An hour part of 32 is not below 32,
        // so isTimeNumValid would also reject it.
        if (timeOpen.equals("3200")) {
            setTimeItemOpen.setTime("----");
        } else {
            String openHr = timeOpen.substring(0, 2);
            // This only ever checks the item, never unchecks it. The time is shown whether or not
            // the hour is valid.
            if (isTimeNumValid(openHr)) {
                setTimeItemOpen.setChecked(true);
            }
            setTimeItemOpen.setTime(timeOpen);
        }
        if (timeClose.equals("3200")) {
            setTimeItemClose.setTime("----");
        } else {
            String closeHr = timeClose.substring(0, 2);
            if (isTimeNumValid(closeHr)) {
                setTimeItemClose.setChecked(true);
            }
            setTimeItemClose.setTime(timeClose);
        }
    }

    private void setupListeners() {
        LinearLayout llNewBG = (LinearLayout) findViewById(R.id.ll_new_fun_bg);
        Button btnAllowPair = (Button) findViewById(R.id.btn_allow_pair);
        Button btnAllowSave = (Button) findViewById(R.id.btn_allow_save);
        Button btnAllowUnPair = (Button) findViewById(R.id.btn_allow_un_pair);
        Button btnAllowUnSave = (Button) findViewById(R.id.btn_allow_un_save);
        // The pairing and memory panel is shown only when LED mode is enabled app-wide.
        if (MyApplication.ledModeEnabled) {
            llNewBG.setVisibility(View.VISIBLE);
        } else {
            llNewBG.setVisibility(View.GONE);
        }
        //允许配对
        btnAllowPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trailing code selects the action: 3 allows pairing, 1 cancels it, 4 allows
                // memory and 2 disallows it. Example: SN "1A", type "B2" gives "/C010/1A-B2-3".
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-3");
                ToastUtil.showText("已发送");
            }
        });
        //取消配对
        btnAllowUnPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-1");
                ToastUtil.showText("已发送");
            }
        });
        //允许记忆
        btnAllowSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-4");
                ToastUtil.showText("已发送");
            }
        });

        //不允许记忆
        btnAllowUnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-2");
                ToastUtil.showText("已发送");
            }
        });
        setTimeItemOpen.setOnStatusChangeListener(this);
        setTimeItemClose.setOnStatusChangeListener(this);
        tvTitle.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        //全开、全关
        tvOpenAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.appHelper.play();
                String controlStr = device.getControlStr32();
                // All-on: the first byte becomes "02", characters 4 to 6 become "00", and "FF" is
                // inserted before the tail from character 10. This is the same layout
                // SwitchToggleListener builds.
                LanCommandSender.getInstance().buildRawCommand(device,
                        "02" + controlStr.substring(2, 4) + "00"
                                + controlStr.substring(6, 10) + "FF"
                                + controlStr.substring(10, controlStr.length()));
            }
        });
        tvCloseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.appHelper.play();
                String controlStr = device.getControlStr32();
                // All-off: the same layout as all-on, with "01" as the first byte and "00" as the
                // fill.
                LanCommandSender.getInstance().buildRawCommand(device,
                        "01" + controlStr.substring(2, 4) + "00"
                                + controlStr.substring(6, 10) + "00"
                                + controlStr.substring(10, controlStr.length()));
            }
        });
        setTimeItemOpen.setOnClickListener(this);
        setTimeItemClose.setOnClickListener(this);
        // Both timer rows are left disabled after their listeners are set.
        setTimeItemClose.setEnabled(false);
        setTimeItemOpen.setEnabled(false);

    }

    private void applyOnTime() {
        String time = setTimeItemOpen.getTimeValue();
        // The picked time value gets "00FF" appended. The device's fields are updated before the
        // device is handed to the sender.
        device.setTimeON(time + "00FF");
        device.setWeekFlag(onWeekFlag + offWeekFlag);
        LanCommandSender.getInstance().sendTimeOnCommand(device);
    }

    private void applyOffTime() {
        String time = setTimeItemClose.getTimeValue();
        device.setTimeOFF(time + "00FF");
        device.setWeekFlag(onWeekFlag + offWeekFlag);
        LanCommandSender.getInstance().sendTimeOffCommand(device);
    }

    private void renameDevice() {

        EditText et = (EditText) nameDialog.findViewById(R.id.dialog_edit_name_edit);
        String name = et.getText().toString().trim();
        if (name.equals("")) {
            ToastUtil.showToast(R.string.hint_name_can_not_empty);
            return;
        } else if (name.getBytes().length > 15) {
            et.setVisibility(View.VISIBLE);
            et.setError(getString(R.string.almn_hint_name_too_long));
            return;
        } else if (!CalvitoUtils.isSafeName(name)) {
            et.setVisibility(View.VISIBLE);
            // On an unsafe name the user's input is replaced with the warning text, and nothing is
            // sent.
            et.setText(getResources().getString(R.string.rename_illegality_txt));
            return;
        }
        if (renameIndex == -1) {
            // The "0" prefix is the leading digit that updateTitle strips for display.
            device.setName("0" + name);
            LanCommandSender.getInstance().sendNameCommand(device);
        } else {
            PrefsUtil.getInstance()
                    .putValue(DeviceListUtils.getDeviceKey(device) + renameIndex, (Object) name);
            CommandDispatcher.getInstance().handler.sendEmptyMessage(4005);
        }
        // Refreshes the title and all channel labels before the field is cleared and the dialog is
        // closed.
        updateTitle();
        et.setText("");
        //隐藏对话框
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.dismiss();
        }
    }

    private void enterEditMode() {
        for (int i = 0; i < touchSwitches.size(); i++) {
            touchSwitches.get(i).showEditIcon();
        }
        // Only the title gets a pen icon. Each channel item shows its own through showEditIcon.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable2, null);
    }

    private void exitEditMode() {
        for (int i = 0; i < touchSwitches.size(); i++) {
            touchSwitches.get(i).hideEditIcon();
        }
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void onStatusChanged(View v, boolean checked) {
        // Whichever timer row changed has its timer sent, whatever its new checked state. Views
        // with other ids are ignored.
        switch (v.getId()) {
            case R.id.stv_t_s_open:
                applyOnTime();
                break;
            case R.id.stv_t_s_close:
                applyOffTime();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String value;
        // Request codes 200 and 300 match those used in onClick for the on and off timers. Result
        // 401 means a time was picked. Any other result leaves the row untouched.
        switch (requestCode) {
            case 200:
                if (resultCode == 401) {
                    value = data.getStringExtra("time");
                    onWeekFlag = data.getStringExtra("weekFlag");
                    // The time extra is "HHMM", for example "0730", which is split into "07" and
                    // "30".
                    setTimeItemOpen.setTimeText(
                            value.substring(0, 2),
                            value.substring(2, 4)
                    );
                    setTimeItemOpen.setRepeatText(
                            CalvitoUtils.getRepeatText(this, onWeekFlag)
                    );
                    setTimeItemOpen.setChecked(true);
                    if (setTimeItemOpen.isChecked()) {
                        applyOnTime();
                    }
                }
                break;
            case 300:
                if (resultCode == 401) {
                    value = data.getStringExtra("time");
                    offWeekFlag = data.getStringExtra("weekFlag");
                    setTimeItemClose.setTimeText(
                            value.substring(0, 2), value.substring(2, 4));
                    setTimeItemClose.setRepeatText(CalvitoUtils.getRepeatText(this, offWeekFlag));
                    setTimeItemClose.setChecked(true);
                    if (setTimeItemClose.isChecked()) {
                        applyOffTime();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The edit button toggles editMode. SwitchItemClickListener reads this flag, and so
            // does the title branch below.
            case R.id.tv_tough_s_edit:
                if (!editMode) {
                    editMode = true;
                    tvEdit.setText(R.string.finish_txt);
                    enterEditMode();
                } else {
                    editMode = false;
                    exitEditMode();
                    tvEdit.setText(R.string.edit_txt);
                }
                break;
            case R.id.tv_title:
                if (!editMode) {
                    return;
                }
                // Outside edit mode the title tap returns early. Inside it, -1 targets the device
                // name rather than a channel.
                renameIndex = -1;
                if (nameDialog != null && !nameDialog.isShowing()) {
                    nameDialog.show();

                }
                break;
            case R.id.dialog_edit_btn_ok:
                renameDevice();
                break;
            case R.id.stv_t_s_open:
                // The current week flag and time are passed in, and the week selector is hidden.
                // The result comes back in onActivityResult.
                intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("WeekFlag", onWeekFlag);
                intent.putExtra("HourMin", setTimeItemOpen.getTimeValue());
                intent.putExtra("isHideWeekFlag", true);
                startActivityForResult(intent, 200);
                break;
            case R.id.stv_t_s_close:
                intent = new Intent(this, SetTimeActivity.class);
                intent.putExtra("WeekFlag", offWeekFlag);
                intent.putExtra("HourMin", setTimeItemClose.getTimeValue());
                intent.putExtra("isHideWeekFlag", true);
                startActivityForResult(intent, 300);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_tough_switch);
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The dialog is created before initDevice, because the label listeners attached in
        // updateTitle open it later. Its OK button is routed to onClick, which calls renameDevice.
        nameDialog = DialogUtils.createEditNameDialog(this, getString(R.string.hint_input_name),
                getString(R.string.hint_name_more_than_5));
        nameDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(this);
        // bindViews must run before initDevice, which writes to the title, the timer rows and the
        // switch container.
        bindViews();
        // A true result means the activity is already finishing, so no listeners are wired.
        if (initDevice()) {
            return;
        }
        setupListeners();
    }
}
