/*
 * Lets the user pick an air-conditioner state (mode, fan speed, vertical and horizontal swing,
 * temperature) or power off for a stored remote, turns it into an infrared key code and puts that
 * code into the scene held by YKSelectInfoListActivity. onCreate loads the remote by id, picks the
 * V3 or V1 command builder, binds the views and then calls applyDefaults. The radio groups and
 * seek bar write the shared selection fields, and the confirm button reads them. A scheduler
 * passed in the intent turns on editing, where the starting temperature is read from preferences
 * under the scheduler's time; the scheduler listener writes that same key after a successful
 * update.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.gizwits.gizwifisdk.api.GizDeviceScheduler;
import com.gizwits.gizwifisdk.enumration.GizScheduleWeekday;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizDeviceSchedulerListener;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvirio.sdk.model.AirEvent;
import com.calvirio.sdk.model.AirV1Command;
import com.calvirio.sdk.model.AirV3Command;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.kyenum.Mode;
import com.calvirio.sdk.model.kyenum.Power;
import com.calvirio.sdk.model.kyenum.Speed;
import com.calvirio.sdk.model.kyenum.Temp;
import com.calvirio.sdk.model.kyenum.WindH;
import com.calvirio.sdk.model.kyenum.WindV;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YKSetSceneActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Progress p on the seek bar maps to Temp.values()[p], and the label shows p + 16 degrees, so
     * ordinal 0 is 16 degrees.
     */
    Temp temp;
    Mode mode;
    Speed speed;
    WindV windV;
    WindH windH;
    /**
     * Built in onCreate from the remote's stored command, as AirV3Command for version 3 and
     * AirV1Command otherwise.
     */
    AirEvent airCommand;
    String remoteName;
    GizDeviceScheduler scheduler;
    private SeekBar tempSeekBar;
    private RadioButton coolRadio, hotRadio, dehumidifierRadio, windModeRadio;
    private RadioButton speed0Radio, speed1Radio, speed2Radio;
    private RadioButton windHOnRadio, windHOffRadio;
    private RadioButton windVOnRadio, windVOffRadio;
    String sourceCode;
    /**
     * True when a scheduler arrives in the intent; applyDefaults then restores the saved
     * temperature instead of 20.
     */
    private boolean editing;
    private Map<Integer, Temp> tempByProgress = new HashMap<>();
    private List<GizScheduleWeekday> weekdays;
    private TextView tipView;
    TextView tempText;
    CheckBox powerOffCheck;
    String logTag = "--------setScene-------";
    /**
     * On success it stores temp.getKey() under the scheduler's time string, then reads it back for
     * the log, where "-1" means nothing was found; applyDefaults later parses this value as a
     * whole number of degrees.
     */
    GizDeviceSchedulerListener schedulerListener = new GizDeviceSchedulerListener() {
        @Override
        public void didUpdateSchedulerInfo(GizDeviceScheduler deviceScheduler, GizWifiErrorCode errorCode) {
            if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Log.e(logTag, "修改成功");
                String msg = "edit 数据保存： ";
                // commit() writes synchronously and returns whether the write succeeded, so the
                // read-back only runs after a good write.
                if (SdkApplication.getInstance().preferences.edit().putString(deviceScheduler.getTime(), temp.getKey()).commit()) {
                    msg += SdkApplication.getInstance().preferences.getString(deviceScheduler.getTime(), "-1") + "℃";
                } else {
                    msg += "失败";
                }
                Logger2.error(msg);
            } else {
                Log.e(logTag, "修改失败" + errorCode.toString());
            }
        }
    };

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Must run after setContentView, and before applyDefaults, which uses the views and fields set
     * here.
     */
    private void bindViews() {
        tempText = (TextView) findViewById(ViewIds.tempText);
        tempSeekBar = (SeekBar) findViewById(ViewIds.tempSeekBar);
        tempSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the thumb live, e.g. progress 4 shows 20.
                tempText.setText(getString(StringIds.tempLabel) + (seekBar.getProgress() + 16));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tempText.setText(getString(StringIds.tempLabel) + (seekBar.getProgress() + 16));
                // temp changes only when a touch ends, so setProgress calls in applyDefaults do
                // not touch it and applyDefaults sets temp itself.
                temp = Temp.values()[seekBar.getProgress()];
            }
        });
        coolRadio = (RadioButton) findViewById(ViewIds.modeCool);
        hotRadio = (RadioButton) findViewById(ViewIds.modeHot);
        dehumidifierRadio = (RadioButton) findViewById(ViewIds.modeDehumidifier);
        windModeRadio = (RadioButton) findViewById(ViewIds.modeWind);

        speed0Radio = (RadioButton) findViewById(ViewIds.speedS0);
        speed2Radio = (RadioButton) findViewById(ViewIds.speedS2);
        speed1Radio = (RadioButton) findViewById(ViewIds.speedS1);

        windHOnRadio = (RadioButton) findViewById(ViewIds.windHOn);
        windHOffRadio = (RadioButton) findViewById(ViewIds.windHOff);
        windVOnRadio = (RadioButton) findViewById(ViewIds.windVOn);
        windVOffRadio = (RadioButton) findViewById(ViewIds.windVOff);

        RadioGroup windMode = (RadioGroup) findViewById(ViewIds.modeGroup);
        RadioGroup speedGroup = (RadioGroup) findViewById(ViewIds.speedGroup);
        RadioGroup windHGroup = (RadioGroup) findViewById(ViewIds.windHGroup);
        RadioGroup windVGroup = (RadioGroup) findViewById(ViewIds.windVGroup);
        // All four groups share this activity as listener, and onCheckedChanged tells them apart
        // by the checked button id.
        windMode.setOnCheckedChangeListener(this);
        speedGroup.setOnCheckedChangeListener(this);
        windHGroup.setOnCheckedChangeListener(this);
        windVGroup.setOnCheckedChangeListener(this);
        powerOffCheck = (CheckBox) findViewById(ViewIds.powerOffCheck);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button id belongs to exactly one group, so at most one branch matches; a cleared
        // group reports -1 and leaves every field unchanged.
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        if (checkedRadioButtonId == ViewIds.modeCool) {
            mode = Mode.COOL;
        } else if (checkedRadioButtonId == ViewIds.modeHot) {
            mode = Mode.HOT;
        } else if (checkedRadioButtonId == ViewIds.modeDehumidifier) {
            mode = Mode.DEHUMIDIFIER;
        } else if (checkedRadioButtonId == ViewIds.modeWind) {
            mode = Mode.WIND;
        } else if (checkedRadioButtonId == ViewIds.speedS0) {
            speed = Speed.S0;
        } else if (checkedRadioButtonId == ViewIds.speedS2) {
            speed = Speed.S2;
        } else if (checkedRadioButtonId == ViewIds.speedS1) {
            speed = Speed.S1;
        } else if (checkedRadioButtonId == ViewIds.windVOn) {
            windV = WindV.ON;
        } else if (checkedRadioButtonId == ViewIds.windVOff) {
            windV = WindV.OFF;
        } else if (checkedRadioButtonId == ViewIds.windHOn) {
            windH = WindH.ON;
        } else if (checkedRadioButtonId == ViewIds.windHOff) {
            windH = WindH.OFF;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySetScene);

        remoteName = getIntent().getStringExtra("name");
        // A missing extra yields -1, which normally matches no row, so the screen shows a toast
        // and closes.
        long remoteId = getIntent().getLongExtra("MyRemoteControlEntry", -1l);
        MyRemoteControlEntry entry = DatabaseManager
                .getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao()
                .load(remoteId);
        if (entry == null) {
            ToastUtil.showText(getString(StringIds.remoteNotFound));
            finish();
            // finish() does not stop onCreate, so without this return the code below would
            // dereference the null entry.
            return;
        }
        airCommand = RemoteKeyUtils.getRemoteControl(entry).getVersion() == 3 ? new AirV3Command(entry.getRemoteControl()
                .getRcCommand()) : new AirV1Command(entry.getRemoteControl()
                .getRcCommand());
        // An existing scheduler under "time" means an entry is being edited; without one a new
        // schedule starts with all seven weekdays.
        scheduler = getIntent().getParcelableExtra("time");
        if (null != scheduler) {
            editing = true;//是否为编辑
        } else {
            weekdays = new ArrayList<>();
            weekdays.add(GizScheduleWeekday.GizScheduleMonday);
            weekdays.add(GizScheduleWeekday.GizScheduleTuesday);
            weekdays.add(GizScheduleWeekday.GizScheduleWednesday);
            weekdays.add(GizScheduleWeekday.GizScheduleThursday);
            weekdays.add(GizScheduleWeekday.GizScheduleFriday);
            weekdays.add(GizScheduleWeekday.GizScheduleSaturday);
            weekdays.add(GizScheduleWeekday.GizScheduleSunday);
        }
        // bindViews needs the content view set above, and applyDefaults at the end needs the bound
        // views.
        bindViews();

        findViewById(ViewIds.hiddenPanel).setVisibility(View.GONE);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YKSetSceneActivity.this.finish();
            }
        });
        tipView = (TextView) findViewById(ViewIds.tipText);
        tipView.setText("");

        findViewById(ViewIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyCode keyCode;
                // Power off ignores every other selection; otherwise the five current fields are
                // combined into one code.
                if (powerOffCheck.isChecked()) {
                    keyCode = airCommand.getAirPower(Power.OFF);
                } else {
                    keyCode = airCommand.getAirCode(mode, speed, windV, windH, temp);
                }

                // A null key code stores nothing, but the screen still closes below.
                if (keyCode != null) {
                    Logger2.error("get Scene ok " + keyCode.getSrcCode());
                    sourceCode = keyCode.getSrcCode();

                    // YKSelectInfoListActivity.currentScene must already be set before confirm is
                    // pressed, since it is dereferenced without a check.
                    if (YKSelectInfoListActivity.currentScene.getExtras().size() > 0) {
                        if (powerOffCheck.isChecked()) {
                            YKSelectInfoListActivity.currentScene.getExtras().put(remoteName + "-" + "关闭", sourceCode);
                        } else {
                            // The key is the remote name followed by mode, speed, vertical swing,
                            // horizontal swing and temperature enum names, e.g.
                            // "Hall-COOL-S0-ON-ON-T20"; power off uses the name plus "-关闭".
                            YKSelectInfoListActivity.currentScene.getExtras().put(remoteName + "-" + mode.name() + "-" + speed.name() + "-" + windV.name() + "-" + windH.name() + "-" + temp.name(), sourceCode);
                        }
                    } else {
                        if (powerOffCheck.isChecked()) {
                            YKSelectInfoListActivity.currentScene.getExtras().put(remoteName + "-" + "关闭", sourceCode);
                        } else {
                            YKSelectInfoListActivity.currentScene.getExtras().put(remoteName + "-" + mode.name() + "-" + speed.name() + "-" + windV.name() + "-" + windH.name() + "-" + temp.name(), sourceCode);
                        }
                    }

                }
                YKSetSceneActivity.this.finish();
            }
        });
        applyDefaults();
    }

    /**
     * Sets the starting selection; checking the radios afterwards goes through onCheckedChanged
     * whenever a check state changes, so speed then follows speed0Radio (S0) rather than the S1
     * set here.
     */
    private void applyDefaults() {
        temp = Temp.T20;
        mode = Mode.COOL;
        speed = Speed.S1;
        windV = WindV.ON;
        windH = WindH.ON;
        if (editing) {
            // The stored value is the temperature in degrees, defaulting to "20"; subtracting 16
            // gives both the enum index and the seek bar progress, e.g. "24" gives
            // Temp.values()[8] and progress 8. A non-numeric value or one outside the Temp range
            // throws here.
            String temperature = SdkApplication.getInstance().preferences.getString(scheduler.getTime(), "20");
            temp = Temp.values()[Integer.valueOf(temperature) - 16];
            tempText.setText(getString(StringIds.tempLabel) + temperature);
            tempSeekBar.setProgress(Integer.valueOf(temperature) - 16);
        } else {
            tempText.setText(getString(StringIds.tempLabel) + "20");
            // Progress 4 corresponds to 20 degrees, matching the T20 default.
            tempSeekBar.setProgress(4);
        }
        coolRadio.setChecked(true);
        speed0Radio.setChecked(true);
        windHOnRadio.setChecked(true);
        windVOnRadio.setChecked(true);

        // init time
        Calendar now = Calendar.getInstance();
        // Formats the current hour and the following minute as two-digit text, e.g. 9:05 gives
        // "09" and "06".
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        String hourText = String.format(Locale.getDefault(), "%02d", hour);
        String minuteText = String.format(Locale.getDefault(), "%02d", minute + 1);

    }

}
