/*
 * Shows the device's timed on/off settings, lets the user rename it and choose a relay type, and
 * sends any changes to the device through the LAN sender. show() inflates a fresh view and dialog
 * each time and binds every widget again. It also fills the texts and check boxes from the
 * device's four-character time strings and records the name and times it started with. An hour of
 * 32 or more in those strings marks a disabled timer and is shown as the hour minus 32. On
 * confirm, the name is sent at once; a Handler then sends the on time, the off time and the
 * dismiss as delayed messages, and each time is skipped when it still matches the recorded value.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.CalvitoUtils;
import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.HashMap;

/**
 * 定时功能
 */

public class TimerSwitchDialog extends DeviceDialogBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Read from resources at the end of the constructor; only refreshTimePicker uses these two
     * colors, and it runs only after a click.
     */
    private final int selectedColor;
    private final int normalColor;
    DeviceInfo device;
    // 编辑状态  1代表未编辑 2代表编辑中
    private int editState = 1;
    // 重命名名称
    private EditText nameEdit;
    // 编辑图标
    private ImageView editIcon;
    // 定开布局,定开日期,定开复选框
    private LinearLayout openLayout;
    private TextView openLabel;
    TextView openTimeText;
    CheckBox openCheck;
    // 定关布局,定关日期,定关复选框
    private LinearLayout closeLayout;
    private TextView closeLabel;
    TextView closeTimeText;
    CheckBox closeCheck;
    private TextView hintText;
    private ImageView openIcon;
    private ImageView closeIcon;
    // 时间选择控件
    private TimePicker timePicker;
    //错误提示
    private LinearLayout errorLayout;
    private TextView errorText;
    //继电器类型选择
    private ImageView typeInfoIcon;
    private RadioButton lightRadio;
    private RadioButton socketRadio;
    private RadioButton otherRadio;
    LinearLayout helpLayout;
    LinearLayout editContentLayout;

    private TextView cancelButton;
    private TextView okButton;
    //继电器类型
    private String typeCode = "0";
    private RadioGroup typeGroup;
    private TextView typeSelectText;

    // 是否已提示过名称含灯的警告
    private boolean lampWarningShown = false;
    /**
     * True when the device type is not "B1"; the type radio group is then hidden, and both the
     * lamp-name warning and the missing-type check are skipped.
     */
    private boolean typeFixed = false;

    /**
     * Which timer the picker edits: 0 for the on time, 1 for the off time. The picker listener
     * writes into the text of this side, so it must be set before the picker is moved.
     */
    int selectedSide = 0;
    /**
     * Last formatted "HH:mm" values built by refreshTimeTexts, with the +32 disabled offset
     * already removed.
     */
    private String openTime = "00:00";
    private String closeTime = "00:00";
    /**
     * Eight-character command values last built by the handler: four time digits followed by
     * "00FF".
     */
    String openValue = "";
    String closeValue = "";

    /**
     * Stores the device in this class's own field as well, because the click handlers and the
     * Handler read this.device.
     */
    @Override
    public void bindDevice(DeviceInfo device) {
        this.device = device;
        super.bindDevice(device);
    }

    /**
     * Builds a first dialog from a freshly inflated view; show() later replaces both the view and
     * the dialog, so the state set here only lasts until the first show().
     */
    public TimerSwitchDialog(Context context, LanCommandSender controller, DeviceInfo device) {
        super(context);
        this.controller = controller;
        this.device = device;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View resView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        builder.setView(resView);
        bindViews(resView);
        refresh();
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
            }
        });
        // Assigned after bindViews and refresh; that order works because neither of them reads the
        // colors.
        selectedColor = context.getResources().getColor(R.color.theme_item_select_color);
        normalColor = context.getResources().getColor(R.color.base_txt666);
    }

    private void bindViews(View resView) {
        nameEdit = (EditText) resView.findViewById(R.id.et_device_name);
        editIcon = (ImageView) resView.findViewById(R.id.iv_edit_icon);
        // The name can't be edited until the edit icon is pressed and editState becomes 2.
        nameEdit.setFocusable(false);
        nameEdit.setFocusableInTouchMode(false);

        openLayout = (LinearLayout) resView.findViewById(R.id.dialog_open_llayout);
        closeLayout = (LinearLayout) resView.findViewById(R.id.dialog_cloes_llayout);
        openLabel = (TextView) resView.findViewById(R.id.dialog_open_txt0);
        closeLabel = (TextView) resView.findViewById(R.id.dialog_cloes_txt0);
        openTimeText = (TextView) resView.findViewById(R.id.dialog_open_txt);
        closeTimeText = (TextView) resView.findViewById(R.id.dialog_cloes_txt);
        hintText = (TextView) resView.findViewById(R.id.dialog_hint_txt);
        openIcon = (ImageView) resView.findViewById(R.id.dialog_intelligent_open_iv);
        closeIcon = (ImageView) resView.findViewById(R.id.dialog_intelligent_cloes_iv);
        openCheck = (CheckBox) resView.findViewById(R.id.cb_dialog_open);
        closeCheck = (CheckBox) resView.findViewById(R.id.cb_dialog_cloes);

        timePicker = (TimePicker) resView.findViewById(R.id.dialog_time_pricker);
        errorLayout = (LinearLayout) resView.findViewById(R.id.llayout_hint_error);
        errorText = (TextView) resView.findViewById(R.id.tv_hint_error_txt);

        typeInfoIcon = (ImageView) resView.findViewById(R.id.ic_intelligent_switch_type_info);
        lightRadio = (RadioButton) resView.findViewById(R.id.rbtn_light);
        socketRadio = (RadioButton) resView.findViewById(R.id.rbtn_socket);
        otherRadio = (RadioButton) resView.findViewById(R.id.rbtn_other);

        cancelButton = (TextView) resView.findViewById(R.id.dialog_canlce_btn);
        okButton = (TextView) resView.findViewById(R.id.dialog_ok_btn);
        typeGroup = (RadioGroup) resView.findViewById(R.id.rgroup_switch_type);
        helpLayout = (LinearLayout) resView.findViewById(R.id.llayout_help_content);
        editContentLayout = (LinearLayout) resView.findViewById(R.id.all_edit_content);
        // The info icon and the back link swap the edit content and the help text within the same
        // dialog view.
        typeInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editContentLayout.setVisibility(View.GONE);
                helpLayout.setVisibility(View.VISIBLE);
            }
        });
        resView.findViewById(R.id.tv_back_to_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editContentLayout.setVisibility(View.VISIBLE);
                helpLayout.setVisibility(View.GONE);
            }
        });
        typeSelectText = (TextView) resView.findViewById(R.id.tv_div_select_type);

        typeGroup.setOnCheckedChangeListener(this);

        editIcon.setOnClickListener(this);
        timePicker.setIs24HourView(true);
        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        openCheck.setOnClickListener(this);
        closeCheck.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        // Runs when the user turns the picker and also when code calls setCurrentHour or
        // setCurrentMinute with a new value. For example, 7 and 5 give "07:05" in the text of the
        // selected side.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String time = "";
                if (selectedSide == 0) {
                    time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
                    openTimeText.setText(time);
                } else {
                    time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
                    closeTimeText.setText(time);
                }
                //如果开状态和关闭状态一样,则弹出提醒
                if (openCheck.isChecked() && closeCheck.isChecked() && openTimeText.getText().toString().replace(":", "").equals(closeTimeText.getText().toString().replace(":", ""))) {
                    setHintVisible(true);
                } else {
                    setHintVisible(false);
                }
            }
        });

        // Only "B1" devices, compared without case, keep the relay-type chooser.
        if (!device.getType().toUpperCase().equals("B1")) {
            typeFixed = true;
            typeGroup.setVisibility(View.GONE);
            typeSelectText.setVisibility(View.GONE);
        }
        // Runs after the RadioGroup listener is attached, so each radio it checks also passes
        // through onCheckedChanged and sets the same typeCode.
        selectTypeFromName();

        LinearLayout llNewFun = resView.findViewById(R.id.ll_new_fun_bg);
        Button btnAllowPair = resView.findViewById(R.id.btn_allow_pair);
        Button btnAllowSave = resView.findViewById(R.id.btn_allow_save);
        Button btnAllowUnPair = resView.findViewById(R.id.btn_allow_un_pair);
        Button btnAllowUnSave = resView.findViewById(R.id.btn_allow_un_save);

        // The four pairing and saving buttons are shown only when the application-wide flag is on.
        // Each one sends a "/C010/<sn>-<type>-N" command with a different trailing digit.
        llNewFun.setVisibility(MyApplication.newFunctionEnabled ? View.VISIBLE : View.GONE);
        btnAllowPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-3");
                ToastUtil.showText("已发送");
            }
        });
        btnAllowUnPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-1");
                ToastUtil.showText("已发送");
            }
        });
        btnAllowSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-4");

                ToastUtil.showText("已发送");
            }
        });
        btnAllowUnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanCommandSender.getInstance().sendCommand(device, "/C010/" + device.getSn() + "-" + device.getType() + "-2");
                ToastUtil.showText("已发送");
            }
        });
    }


    /**
     * Fills the name box only while not in edit mode (editState 1), so a refresh never overwrites
     * text the user is typing. The long-click listener is attached on every call, including
     * mid-edit.
     */
    private void refreshName(boolean hasType) {
        if (device.getName() == null) {
            return;
        }
        if (nameEdit == null) {
            return;
        }
        if (editState == 1) {
            if (device.getName().equals("?")) {
                // An unnamed device shows the unknown-name label plus its serial read as hex and
                // printed in decimal; for example, sn "1A" shows as 26.
                int sn = Integer.valueOf(device.getSn(), 16);
                nameEdit.setText(context.getString(R.string.unkownname) + " " + sn);
            } else {
                if (!hasType) {
                    nameEdit.setText(device.getName());
                } else {
                    // Drops the leading type digit, so a stored name "3Kitchen" is shown as
                    // "Kitchen".
                    nameEdit.setText(device.getName().substring(1));
                }
            }
        }
        nameEdit.setOnLongClickListener(new DeviceInfoLongClickListener(device));
    }

    /**
     * Shows or hides the warning that the on and off times are the same.
     */
    final void setHintVisible(boolean isVisible) {
        hintText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the relay type from the first character of the stored name: "3" is light, "2" is
     * socket, "1" is other. A "0" sets typeCode to "0" without checking any radio, and any other
     * digit leaves typeCode unchanged.
     */
    private void selectTypeFromName() {
        if (device.getName() != null && device.getName().length() > 0 && Character.isDigit(device.getName().toUpperCase().charAt(0))) {
            String firstStr = device.getName().toUpperCase().substring(0, 1);
            if (firstStr.equals("3")) {
                typeCode = firstStr;
                lightRadio.setChecked(true);
            } else if (firstStr.equals("2")) {
                typeCode = firstStr;
                socketRadio.setChecked(true);
            } else if (firstStr.equals("1")) {
                typeCode = firstStr;
                otherRadio.setChecked(true);
            } else if (firstStr.equals("0")) {
                typeCode = "0";
            }
        }
    }

    private int getLayoutId() {
        return R.layout.dialog_intelligent_switch;
    }

    /**
     * Set once OK passes validation, and reset by show(). While it is true, refresh() returns
     * early so device updates can't overwrite the values the Handler is about to send.
     */
    private boolean saving;

    /**
     * Rebuilds the view and the dialog on every call, so bindViews and refresh run again against
     * the device's current data.
     */
    @Override
    public void show() {
        this.showing = true;
        saving = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View resView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        builder.setView(resView);
        bindViews(resView);
        refresh();
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showing = false;
                // Clearing the recorded values on dismiss means the next show() records a new
                // baseline.
                if (originalValues != null) {
                    originalValues.clear();
                }
            }
        });
        // Moves the picker to the stored on time, removing the +32 disabled offset; for example,
        // "3330" puts the picker at 01:30.
        if (device != null) {
            String timeON = device.getTimeON();
            if (timeON != null && timeON.length() == 4) {
                Integer hh = Integer.valueOf(timeON.substring(0, 2));
                if (hh >= 32) {
                    timePicker.setCurrentHour(hh - 32);
                } else {
                    timePicker.setCurrentHour(hh);
                }
                timePicker.setCurrentMinute(Integer.valueOf(timeON.substring(2, 4)));
            }
        }

        // Only the cancel and OK buttons close the dialog; a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        //记录本次的设置，防止重复设置
        originalValues = new HashMap<>();
        // The recorded name includes its leading type digit, matching the typeCode + name value
        // built on OK. The times are stored as raw four-character strings, matching the first four
        // characters of the values the Handler builds.
        originalValues.put("name", device.getName());
        originalValues.put("TimeOn", device.getTimeON());
        originalValues.put("TimeOff", device.getTimeOFF());
    }

    /**
     * Redraws the name, the time texts and the check boxes from the device. It does nothing while
     * a save is pending.
     */
    @Override
    protected void refresh() {
        if (saving) {
            return;
        }
        String firstStr = device.getName();
        firstStr = firstStr.substring(0, 1).toUpperCase();
        // A name that starts with a digit carries a type prefix, which refreshName strips before
        // showing it.
        refreshName(Character.isDigit(device.getName().charAt(0)));

        //刷新日期
        refreshTimeTexts();

        refreshCheckStates();

    }

    /**
     * A timer counts as enabled only when its string is exactly four characters and its hour field
     * is below 32; for example, "0730" is checked and "3930" is not.
     */
    private void refreshCheckStates() {
        if (device.getTimeON() != null && device.getTimeON().length() == 4
                && Integer.valueOf(device.getTimeON().substring(0, 2)) < 32) {
            openCheck.setChecked(true);
        } else {
            openCheck.setChecked(false);
        }

        if (device.getTimeOFF() != null && device.getTimeOFF().length() == 4
                && Integer.valueOf(device.getTimeOFF().substring(0, 2)) < 32) {
            closeCheck.setChecked(true);
        } else {
            closeCheck.setChecked(false);
        }

        if (typeFixed == false) {
            // A name containing the lamp word while the type is not light shows the lamp warning
            // and marks it as shown. Once marked, the next OK press goes through.
            if (nameEdit.getText().toString().toLowerCase().trim().contains(context.getString(R.string.lamp_one_txt)) && !typeCode.equals("3")) {
                lampWarningShown = true;
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(R.string.hint_switch_is_lamp);
            } else {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts stored times to "HH:mm". For example, "0730" gives "07:30", and "3930" gives 39 -
     * 32 = 7, so also "07:30". A missing or short value shows the not-set text instead.
     */
    private void refreshTimeTexts() {
        String timeOn = device.getTimeON();
        String timeOff = device.getTimeOFF();
        if (timeOn != null && timeOn.length() >= 4) {
            //时间判断和转义
            Integer hh = Integer.valueOf(timeOn.substring(0, 2));
            if (hh < 32) {
                openTime = (hh < 10 ? "0" + hh : hh) + ":" + timeOn.substring(2, 4);
            } else {
                //转义
                int newhh = (hh - 32);
                openTime = (newhh < 10 ? "0" + newhh : (newhh + "")) + ":" + timeOn.substring(2, 4);
            }

            openTimeText.setText(openTime);
        } else {
            openTimeText.setText(R.string.un_setting);
        }

        if (timeOff != null && timeOff.length() >= 4) {
            //时间判断和转义
            Integer hh = Integer.valueOf(timeOff.substring(0, 2));
            if (hh < 32) {
                closeTime = (hh < 10 ? "0" + hh : hh) + ":" + timeOff.substring(2, 4);
            } else {
                //转义
                int newhh = (hh - 32);
                closeTime = (newhh < 10 ? "0" + newhh : (newhh + "")) + ":" + timeOff.substring(2, 4);
            }
            closeTimeText.setText(closeTime);
        } else {
            closeTimeText.setText(R.string.un_setting);
        }
    }

    /**
     * Highlights the side chosen by selectedSide, greys the other, and loads that side's stored
     * time into the picker. Moving the picker can fire its listener, which rewrites that side's
     * text.
     */
    private void refreshTimePicker() {
        if (selectedSide == 0) {
            openLabel.setTextColor(selectedColor);
            openTimeText.setTextColor(selectedColor);
            openIcon.setBackgroundColor(selectedColor);
            closeLabel.setTextColor(normalColor);
            closeTimeText.setTextColor(normalColor);
            closeIcon.setBackgroundColor(normalColor);
            if (device.getTimeON() != null && device.getTimeON().length() == 4) {
                Integer hh = Integer.valueOf(device.getTimeON().substring(0, 2));
                Integer mm = Integer.valueOf(device.getTimeON().substring(2, 4));

                if (hh >= 32) {
                    timePicker.setCurrentHour(hh - 32);
                } else {
                    timePicker.setCurrentHour(hh);
                }

                timePicker.setCurrentMinute(mm);
            }
        } else {
            openTimeText.setTextColor(normalColor);
            openLabel.setTextColor(normalColor);
            openIcon.setBackgroundColor(normalColor);
            closeTimeText.setTextColor(selectedColor);
            closeLabel.setTextColor(selectedColor);
            closeIcon.setBackgroundColor(selectedColor);
            if (device.getTimeOFF() != null && device.getTimeOFF().length() == 4) {
                Integer hh = Integer.valueOf(device.getTimeOFF().substring(0, 2));
                Integer mm = Integer.valueOf(device.getTimeOFF().substring(2, 4));

                if (hh >= 32) {
                    timePicker.setCurrentHour(hh - 32);
                } else {
                    timePicker.setCurrentHour(hh);
                }
                timePicker.setCurrentMinute(mm);
            }
        }
    }

    /**
     * Maps the checked radio to typeCode: light "3", socket "2", other "1". If none is checked,
     * typeCode keeps its value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (lightRadio.isChecked()) {
            typeCode = "3";
        } else if (socketRadio.isChecked()) {
            typeCode = "2";
        } else if (otherRadio.isChecked()) {
            typeCode = "1";
        }
    }

    /**
     * Handles the edit icon, the two timer rows, the two check boxes, cancel and OK.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_icon:
                // The first press enters edit mode and opens the soft keyboard. The second press
                // validates the name, saves it and leaves edit mode.
                if (editState == 1) {
                    editState = 2;
                    nameEdit.setFocusable(true);
                    nameEdit.setFocusableInTouchMode(true);
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                    nameEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    editIcon.setImageResource(R.drawable.ic_finish);
                } else {
                    String name = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        nameEdit.setError(context.getString(R.string.hint_name_can_not_empty));
                        nameEdit.requestFocus();
                        return;
                    }
                    // The limit counts encoded bytes, not characters, so multi-byte characters use
                    // it up faster.
                    if (name.getBytes().length > 15) {
                        nameEdit.setError(context.getString(R.string.hint_name_more_than_5));
                        nameEdit.requestFocus();
                        return;
                    }
                    if (!CalvitoUtils.isSafeName(name)) {
                        nameEdit.setError(context.getResources().getString(R.string.rename_illegality_txt));
                        nameEdit.requestFocus();
                        return;
                    }
                    // Clears the lamp warning only when the new name no longer contains the lamp
                    // word or the type is already light.
                    if (!nameEdit.getText().toString().toLowerCase().trim().contains(context.getString(R.string.lamp_one_txt)) || typeCode.equals("3")) {
                        errorLayout.setVisibility(View.GONE);
                    }
                    InputMethodManager imm = (InputMethodManager) nameEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
                    editState = 1;
                    // The stored name always carries the current type digit in front, and it is
                    // sent straight away, separately from the OK flow.
                    device.setName(typeCode + name);
                    controller.sendNameCommand(device);
                    // 设置为不可编辑状态
                    nameEdit.setFocusable(false);
                    nameEdit.setFocusableInTouchMode(false);
                    editIcon.setImageResource(R.drawable.ic_pen);
                }
                break;
            case R.id.dialog_open_llayout:
                selectedSide = 0;
                refreshTimePicker();
                break;
            case R.id.dialog_cloes_llayout:
                selectedSide = 1;
                refreshTimePicker();
                break;
            // The check box has already toggled when this runs. If the two times match, the toggle
            // is undone and the hint shown, so both timers can't be enabled at the same time.
            case R.id.cb_dialog_open:
                selectedSide = 0;
                if (openTimeText.getText().toString().replace(":", "").equals(closeTimeText.getText().toString().replace(":", ""))) {
                    setHintVisible(true);
                    openCheck.setChecked(!openCheck.isChecked());
                } else {
                    openCheck.setChecked(openCheck.isChecked());
                }
                break;
            case R.id.cb_dialog_cloes:
                selectedSide = 1;
                if (openTimeText.getText().toString().replace(":", "").equals(closeTimeText.getText().toString().replace(":", ""))) {
                    setHintVisible(true);
                    closeCheck.setChecked(!closeCheck.isChecked());
                } else {
                    closeCheck.setChecked(closeCheck.isChecked());
                }
                break;
            // Cancel goes through the same dismiss message the save flow uses, with no delay.
            case R.id.dialog_canlce_btn:
                handler.sendEmptyMessage(3);
                break;
            case R.id.dialog_ok_btn:
                // Refuses to save until a type is chosen. If the name contains the lamp word but
                // the type is not light, the first press only shows the warning and the second
                // press proceeds.
                if (!typeFixed) {
                    if (typeCode.equals("0")) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.hint_not_set_type);
                        return;
                    } else if (!lampWarningShown && nameEdit.getText().toString().toLowerCase().trim().contains(
                            context.getString(R.string.lamp_one_txt)) && !typeCode.equals("3")) {
                        lampWarningShown = true;
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.hint_switch_is_lamp);
                        return;
                    }
                }
                //不能同时开关
                String openT = openTimeText.getText().toString().replace(":", "");
                String closeT = closeTimeText.getText().toString().replace(":", "");
                // Both timers enabled at the same time is rejected; if either box is unchecked,
                // equal times are allowed.
                if (openCheck.isChecked() && closeCheck.isChecked() && openT.equals(closeT)) {
                    setHintVisible(true);
                } else {
                    //点击停止,避免重复点击导致命令重复发送
                    saving = true;
                    okButton.setEnabled(false);

                    // The name is resent only if typeCode plus the trimmed text differs from the
                    // name recorded in show().
                    String nameVal = typeCode + nameEdit.getText().toString().trim();
                    if (!nameVal.equals(originalValues.get("name"))) {
                        device.setName(nameVal);
                        controller.sendNameCommand(device);
                    }

                    // Spaces the on-time command, the off-time command and the dismiss 200 ms
                    // apart, so they run one after another in that order.
                    handler.sendEmptyMessageDelayed(1, 200);
                    handler.sendEmptyMessageDelayed(2, 400);
                    handler.sendEmptyMessageDelayed(3, 500);

                }
                break;
        }
    }

    /**
     * Created when the dialog object is built, so it runs on that thread's looper. Messages 1 and
     * 2 send the timers; message 3 closes the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Builds the on-time value and sends it only if it differs from the value recorded
                // in show().
                case 1:
                    //需要判断是否有修改，没有则不发送
                    if (openCheck.isChecked()) {
                        // An enabled time is sent as its digits plus "00FF"; for example, "07:30"
                        // becomes "073000FF".
                        openValue = openTimeText.getText().toString().replace(":", "") + "00FF";
                    } else {
                        String hhmm = openTimeText.getText().toString().replace(":", "");
                        if (!hhmm.matches("\\d{4}")) {
                            break;
                        }
                        // A disabled time has 32 added to its hour; for example, "07:30" becomes
                        // 39 and "30", giving "393000FF". A text that is not four digits, such as
                        // the not-set label, sends nothing.
                        openValue = (Integer.valueOf(hhmm.substring(0, 2)) + 32) + hhmm.substring(2, 4) + "00FF";
                    }
                    Logger2.error("定時開时间 " + openValue);
                    // Only the first four characters are compared, since that is the form show()
                    // recorded.
                    if (!openValue.substring(0, 4).equals(originalValues.get("TimeOn"))) {
                        device.setTimeON(openValue);
                        controller.sendTimeOnCommand(device);
                    }
                    break;
                case 2:
                    // Same encoding as the on time: "00FF" is appended, and the hour gets +32 when
                    // the box is unchecked.
                    if (closeCheck.isChecked()) {
                        closeValue = closeTimeText.getText().toString().replace(":", "") + "00FF";
                    } else {
                        String hhmm = closeTimeText.getText().toString().replace(":", "");
                        if (!hhmm.matches("\\d{4}")) {
                            break;
                        }
                        closeValue = (Integer.valueOf(hhmm.substring(0, 2)) + 32) + hhmm.substring(2, 4) + "00FF";
                    }
                    Logger2.error("定時关时间 " + closeValue);
                    if (!closeValue.substring(0, 4).equals(originalValues.get("TimeOff"))) {
                        device.setTimeOFF(closeValue);
                        controller.sendTimeOffCommand(device);
                    }
                    break;
                // Dismisses only a dialog that is still showing, so a cancel already done or a
                // late message does nothing.
                case 3:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;

            }
        }
    };
    //记录本次的设置，防止重复设置
    HashMap<String, String> originalValues;

}
