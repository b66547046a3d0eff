/*
 * Controls a bedroom lamp's brightness, colour temperature, wake and sleep music, wake time and
 * sleep mode through the LAN SDK. The DeviceInfo passed in as "current_lamp" is the shared state:
 * refreshUi paints the views from it, user actions build command strings from it and send them
 * through LanCommandSender, and deviceListener replaces it with the copy held in SdkApplication
 * when an update arrives. While a finger is on a seek bar, a background thread streams its value,
 * and the final value is sent on release. A single music dialog backed by MusicAdapter serves both
 * wake and sleep selection, with activePicker and pickerKind recording which row and category are
 * open.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.ColorTempUtils;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.tools.UiUtils;

import com.deng.zndj.R;

public class MusicLampActivity extends ActivityPresenter<MusicLampView> implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Progress plus 5, so 5..1000 on the 0..995 bar; written on the UI thread and read by the sync
     * thread.
     */
    int brightness = 0;
    /**
     * 6400 minus progress, so 6400 down to 3000 on the 0..3400 bar.
     */
    int colorTemp = 0;
    /**
     * Category of the open music list: 1 for codes below 5, 2 for higher codes. It selects
     * sendMusicPick or sendMusicPickMode, and whichever of updateMusicLabels or onClick ran last
     * decides its value.
     */
    int pickerKind = 0;
    DeviceInfo deviceInfo;
    MusicAdapter picker;
    /**
     * Set by the dialog's OK button so the dismiss listener does not send the same pick a second
     * time.
     */
    boolean skipDismiss;
    /**
     * True while a seek bar is dragged; it keeps the sync thread looping and makes onUpdate ignore
     * device updates.
     */
    boolean tracking;
    /**
     * Row the dialog edits: 1 for wake, 2 for sleep, 0 when no dialog is open.
     */
    int activePicker = 0;
    /**
     * Only update codes 1 and 0x0380 reach onUpdate; other codes are ignored.
     */
    private ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object updateObj, int updateCode) {
            switch (updateCode) {
                case 1:
                case 0x0380:
                    MusicLampActivity.this.onUpdate(updateObj, updateCode);
                    break;
            }
        }
    };

    @Override
    public void setupView() {
        UiUtils.setThemeStatusBar(this, R.color.colorPrimaryDark);
    }

    /**
     * Polls every 300 ms while tracking is true and sends brightness (selectType 1) or colour
     * temperature (selectType 2) only when the field differs from the last value sent, so a drag
     * yields at most about three commands a second. v starts at 0, below anything either bar
     * produces, so the first tick always sends.
     */
    public void startSyncThread(final int selectType, final int value) {
        //主控亮度与色温同步
        new Thread() {
            @Override
            public void run() {
                int v = 0;
                while (tracking) {
                    try {
                        Thread.sleep(300);
                        switch (selectType) {
                            case 1:
                                if (v != brightness) {
                                    v = brightness;
                                    // ColorTempUtils.toHex4 encodes the value, which is spliced in
                                    // after the first two template characters.
                                    String command = "XX" + ColorTempUtils.toHex4(v) + "XXXXXXXXXXXXXXXXXXXXXXXXXX";
                                    sendCommand(command, deviceInfo.getSn(), deviceInfo.getType());
                                }
                                break;
                            case 2:
                                if (v != colorTemp) {
                                    v = colorTemp;
                                    String command = "XXXXXX" + ColorTempUtils.colorTempToHex(v) + "XXXXXXXXXXXXXXXXXXXXXX";
                                    sendCommand(command, deviceInfo.getSn(), deviceInfo.getType());
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception, including an interrupted sleep, is printed, and the loop
                        // goes on while tracking stays true.
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }

    /**
     * Runs after setContentView, so the delegate's views exist. These maxima fix the ranges used
     * everywhere else: 0..995 plus 5 gives brightness 5..1000, and 6400 minus 0..3400 gives
     * 3000..6400.
     */
    @Override
    protected void onViewReady() {
        tracking = false;
        delegate.brightnessSeekBar.setMax(995);
        delegate.colorSeekBar.setMax(3400);
        picker = new MusicAdapter(this);
        // Without a "current_lamp" extra, the views are left alone; refreshUi from onResume then
        // finishes the activity through updateMusicLabels.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("current_lamp");
        if (deviceInfo != null) {
            picker.setDevice(deviceInfo);
            delegate.setTitle(CommandUtils.stripLeadingDigit(deviceInfo.getName()));
            System.out.println(deviceInfo.toString());
            refreshUi();
        }

        delegate.showMusicDialog(this, picker);
        // delegate.musicDialog is read only after showMusicDialog has been handed the adapter.
        delegate.musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal. After OK, skipDismiss swallows it. Otherwise, for
                // example on Cancel or back, the current adapter selection is still sent for
                // activePicker. Either way activePicker ends at 0.
                if (skipDismiss) {
                    skipDismiss = false;
                    return;
                }
                switch (pickerKind) {
                    case 1:
                        sendMusicPick(activePicker, "");
                        break;
                    case 2:
                        sendMusicPickMode(activePicker, "");
                        break;
                }
                activePicker = 0;
            }
        });
    }

    @Override
    protected void bindListeners() {
        delegate.setClickListeners(this, R.id.get_up_music_slect_ll, R.id.get_up_time_select_rl, R.id.sleep_music_slect_ll, R.id.open_time_valid_ck, R.id.sleep_valid_ck);
        delegate.brightnessSeekBar.setOnSeekBarChangeListener(this);
        delegate.colorSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Result from SetTimeActivity, started with request code 999: the returned "time" becomes
     * timeON and is sent unchanged with buildCommandWithValue. A null intent leaves the timer as
     * it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999 && data != null) {
            String time = data.getStringExtra("time");
            deviceInfo.setTimeON(time);
            String command  = "" + deviceInfo.getTimeON();
            LanCommandSender.getInstance().buildCommandWithValue(deviceInfo,command);
        }
    }

    @Override
    protected Class<MusicLampView> getDelegateClass() {
        return MusicLampView.class;
    }

    /**
     * Every exit, including the finish from updateMusicLabels, hands the possibly updated
     * DeviceInfo back as "info" with RESULT_OK.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("info", deviceInfo);
        setResult(RESULT_OK, intent);

        super.finish();
    }

    /**
     * Sits between the weekday label and the time in wakeTimeText; onClick splits that text on the
     * same three-space string, so the two must match.
     */
    private final String separator = "   ";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.get_up_music_slect_ll:
                activePicker = 1;
                // The stored code is hex: "07" parses to 7, which falls in category 2 and selects
                // position 2. Codes of 45 and above keep the previous category and selection.
                int music = Integer.parseInt(deviceInfo.getGetUpMusic(), 16);

                if (music < 5) {
                    picker.setCategory(1, 1);
                    pickerKind = 1;
                    picker.selectedPosition = music;

                } else {
                    if (music < 45 && music > 4) {
                        picker.setCategory(2, 1);
                        pickerKind = 2;
                        picker.selectedPosition = music - 5;

                    }
                }
                // The dialog is shown first; then the adapter is refreshed and OK/Cancel are
                // rebound so they carry this row's finalType.
                delegate.musicDialog.show();
                picker.setDevice(deviceInfo);
                picker.notifyDataSetChanged();
                bindDialogButtons(delegate.musicDialog, pickerKind, 1);
                break;
            case R.id.get_up_time_select_rl:

                Intent intent = new Intent(this, SetTimeActivity.class);
                // Only the first two characters of the week flag, the part formatWeekdays expands,
                // go to SetTimeActivity.
                intent.putExtra("week", deviceInfo.getWeekFlag().substring(0, 2));
                intent.putExtra("time", deviceInfo.getTimeON());
                startActivityForResult(intent, 999);
                break;
            case R.id.open_time_valid_ck:
                String weekHex = deviceInfo.getWeekFlag().substring(0, 2);
                // Rebuilds timeON from the displayed text: "每周  一   07:30" splits on three spaces
                // to "07:30", which gives "073000" plus the weekday hex.
                String time = (delegate.wakeTimeText.getText().toString().split("   ")[1] + "00" + weekHex).replace(":", "");
                // 未勾选时小时加32表示定时无效
                String timeOn = !delegate.openTimeValidCheck.isChecked()
                        ? Integer.parseInt(time.substring(0, 2)) + 32 + time.substring(2) : time;
                // When the box is unchecked, the hour is raised by 32, so "073000"+week becomes
                // "393000"+week. Hours 0..23 map to 32..55, still two digits and never below 24,
                // which is the test updateTimeText uses to show the box unchecked.
                deviceInfo.setTimeON(timeOn);
                String timeCommand = "" + deviceInfo.getTimeON();
                LanCommandSender.getInstance().buildCommandWithValue(deviceInfo, timeCommand);
                break;
            case R.id.sleep_music_slect_ll:
                activePicker = 2;
                // Same category rules as the wake row, applied to the sleep code with finalType 2.
                int music1 = Integer.parseInt(deviceInfo.getSleepUpMusic(), 16);

                if (music1 < 5) {
                    picker.setCategory(1, 2);
                    pickerKind = 1;
                    picker.selectedPosition = music1;

                } else {
                    if (music1 < 45 && music1 > 4) {
                        picker.setCategory(2, 2);
                        pickerKind = 2;
                        picker.selectedPosition = music1 - 5;

                    }
                }
                delegate.musicDialog.show();
                picker.setDevice(deviceInfo);
                picker.notifyDataSetChanged();
                bindDialogButtons(delegate.musicDialog, pickerKind, 2);
                break;

            case R.id.sleep_valid_ck:

                String command2 = "";
                // One of three fixed templates is sent: mode "04" picks the first; otherwise
                // status "02" picks the second, and anything else the third. getMode and getStatus
                // must not be null.
                if (deviceInfo.getMode().equals("04")) {
                    command2 += "XXXXXXXXXXXXXXXXXX00XXXXXXXXXXXX";
                } else {
                    if (deviceInfo.getStatus().equals("02")) {
                        command2 += "020005808000XXXXXX04XXXXXXXXXXXX";

                    }else {
                        command2 += "XXXXXXXXXX00XXXXXX04XXXXXXXXXXXX";

                    }
                }
                sendCommand(command2, deviceInfo.getSn(), deviceInfo.getType());
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the listener that refreshUi registered before the base class drops the delegate
        // that onUpdate paints.
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        super.onDestroy();
    }

    /**
     * Sends category 1 picks. finalType 1 labels the wake row from relaxMusic and splices toHex2
     * of the position into its slot. Any other finalType labels the sleep row from nurseryMusic,
     * with the slot two characters later. Callers pass an empty id prefix.
     */
    void sendMusicPick(int finalType, String id) {
        String command = "";
        if (finalType == 1) {
            delegate.wakeMusicText.setText(picker.relaxMusic.get(picker.selectedPosition));
            command = "XXXXXXXXXXXXXXXXXXXXXX" + CommandUtils.toHex2(picker.selectedPosition) + "XXXXXXXX";
        } else {
            delegate.sleepMusicText.setText(picker.nurseryMusic.get(picker.selectedPosition));
            command = "XXXXXXXXXXXXXXXXXXXXXXXX" + CommandUtils.toHex2(picker.selectedPosition) + "XXXXXX";
        }
        sendCommand(id + command, deviceInfo.getSn(), deviceInfo.getType());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only updates the fields; sending is left to the sync thread and onStopTrackingTouch.
        // Example: progress 10 gives 15, below 20, so it snaps to 5; progress 15 gives 20 and
        // stays.
        switch (seekBar.getId()) {
            case R.id.devcie_brigh_sb:
                brightness = (progress + 5);
                if (brightness < 20) {
                    brightness = 5;
                }
                break;
            case R.id.devcie_color_sb:
                colorTemp = (6400 - progress);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from deviceInfo on each return, for example after SetTimeActivity, and
        // registers deviceListener again.
        refreshUi();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting tracking before the thread starts keeps its loop alive, and seeding the field
        // from the current progress gives the first tick a value before any movement.
        tracking = true;
        switch (seekBar.getId()) {
            case R.id.devcie_brigh_sb:
                brightness = (seekBar.getProgress() + 5);
                startSyncThread(1, seekBar.getProgress());
                break;
            case R.id.devcie_color_sb:
                colorTemp = (6400 - seekBar.getProgress());
                startSyncThread(2, colorTemp);
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing tracking ends the sync thread at its next wake-up; the release position is then
        // sent directly from the bar's progress.
        tracking = false;
        switch (seekBar.getId()) {
            case R.id.devcie_brigh_sb:
                String command = "XX" + ColorTempUtils.toHex4((seekBar.getProgress() + 5))
                        + "XXXXXXXXXXXXXXXXXXXXXXXXXX";
                sendCommand(command, deviceInfo.getSn(), deviceInfo.getType());
                break;
            case R.id.devcie_color_sb:
                int mColor = 6400 - seekBar.getProgress();
                String command2 = "XXXXXX" + ColorTempUtils.colorTempToHex(mColor) + "XXXXXXXXXXXXXXXXXXXXXX";
                sendCommand(command2, deviceInfo.getSn(), deviceInfo.getType());
                break;
        }
    }


    void sendCommand(final String command, String sn, String type) {
        // Every command goes to buildRawCommand together with the current deviceInfo.
        LanCommandSender.getInstance().buildRawCommand(deviceInfo,command);
    }


    /**
     * Rebinds OK and Cancel on each opening so OK sends with this opening's finalType. OK sets
     * skipDismiss before dismissing, so the dismiss listener does not send again; Cancel only
     * dismisses and leaves the sending to the listener.
     */
    private void bindDialogButtons(final Dialog musicDialog, int id, final int finalType) {
        musicDialog.findViewById(R.id.dialog_ok_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activePicker = 0;
                skipDismiss = true;
                switch (pickerKind) {
                    case 1:
                        sendMusicPick(finalType, "");
                        break;
                    case 2:
                        sendMusicPickMode(finalType, "");
                        break;
                }
                musicDialog.dismiss();
            }
        });
        musicDialog.findViewById(R.id.dialog_cancel_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicDialog.dismiss();
            }
        });
    }

    /**
     * Category 2 picks are stored as position plus 5, so position 2 is sent as toHex2(7). The mode
     * slot carries "03" for wake in mode 03, "04" for sleep in mode 04, and "00" otherwise. The
     * wake value sits two characters after the mode slot, the sleep value four.
     */
    void sendMusicPickMode(int finalType, String id) {
        String command = "";
        if (finalType == 1) {
            delegate.wakeMusicText.setText(picker.relaxMusic.get(picker.selectedPosition));
            int v1 = picker.selectedPosition + 5;
            if (!deviceInfo.getMode().equals("03")) {
                command = CommandUtils.repeatX(18) + "00" + CommandUtils.repeatX(2) + CommandUtils.toHex2(v1) + CommandUtils.repeatX(8);
            } else {
                command = CommandUtils.repeatX(18) + "03" + CommandUtils.repeatX(2) + CommandUtils.toHex2(v1) + CommandUtils.repeatX(8);
            }
        } else {

            delegate.sleepMusicText.setText(picker.storyList.get(picker.selectedPosition));
            int v1 = picker.selectedPosition + 5;
            if (!deviceInfo.getMode().equals("04")) {

                command = CommandUtils.repeatX(18) + "00" + CommandUtils.repeatX(4) + CommandUtils.toHex2(v1) + CommandUtils.repeatX(6);
            } else {
                command = CommandUtils.repeatX(18) + "04" + CommandUtils.repeatX(4) + CommandUtils.toHex2(v1) + CommandUtils.repeatX(6);
            }
        }
        sendCommand(id + command, deviceInfo.getSn(), deviceInfo.getType());
    }

    void refreshUi() {
        // updateMusicLabels finishes the activity when deviceInfo is null, so the null check
        // follows it. The listener is added on every call.
        updateMusicLabels();
        if (deviceInfo == null) return;
        updateTimeText();
        updateSeekBars();
        updateModeCheckBox();
        //注册监听器
        LanServiceManager.getInstance(this).addListener(deviceListener);
    }

    /**
     * 设置唤醒与睡眠文本标签及对应选择
     */
    private void updateMusicLabels() {

        if (deviceInfo == null) {
            finish();
            return;
        }

        // A code of "FF" hides the wake music and wake time rows.
        if (deviceInfo.getGetUpMusic().equals("FF")) {

            delegate.wakeMusicLayout.setVisibility(View.GONE);
            delegate.wakeTimeLayout.setVisibility(View.GONE);

        } else {
            //唤醒音乐选取
            int music = Integer.parseInt(deviceInfo.getGetUpMusic(), 16);

            // Codes below 5 index relaxMusic directly; 5..9 index it at code minus 5, so 7 shows
            // entry 2. Other codes leave the label unchanged.
            if (music < 5) {
                pickerKind = 1;
                delegate.wakeMusicText.setText(picker.relaxMusic.get(music));

            } else {
                if (music > 4 && music < 10) {
                    pickerKind = 2;
                    delegate.wakeMusicText.setText(picker.relaxMusic.get(music - 5));
                }
            }
        }
        if (deviceInfo.getSleepUpMusic().equals("FF")) {
            delegate.sleepMusicLayout.setVisibility(View.GONE);
            delegate.sleepValidLayout.setVisibility(View.GONE);

        } else {
            // Sleep codes below 5 index nurseryMusic; 5..44 index storyList at code minus 5. When
            // both rows are present, pickerKind ends with the sleep row's category.
            int music1 = Integer.parseInt(deviceInfo.getSleepUpMusic(), 16);

            if (music1 < 5) {
                pickerKind = 1;
                delegate.sleepMusicText.setText(picker.nurseryMusic.get(music1));
            } else {
                if (music1 < 45 && music1 > 4) {
                    pickerKind = 2;
                    delegate.sleepMusicText.setText(picker.storyList.get(music1 - 5));
                }
            }
        }
    }

    /**
     * 初始化滑动条位置
     */
    private void updateSeekBars() {
        // Inverse of onProgressChanged: brightness 500 gives progress 495, and colour temperature
        // 4000 gives progress 2400.
        delegate.brightnessSeekBar.setProgress(deviceInfo.getBrightness() - 5);
        delegate.colorSeekBar.setProgress(6400 - deviceInfo.getCCT());
    }

    /**
     * 根据周期和时间设置时间
     */
    private void updateTimeText() {

        String result = "";
        // The first two characters of timeON are the hour. Below 24 it is shown as is, so "0730"
        // shows 07:30 and checks the box.
        if (Integer.parseInt(deviceInfo.getTimeON().substring(0, 2)) < 24) {
            //有效
            result = deviceInfo.getTimeON().substring(0, 2) + ":" + deviceInfo.getTimeON().substring(2, 4);
            delegate.openTimeValidCheck.setChecked(true);
        } else {
            String time = deviceInfo.getTimeON();
            delegate.openTimeValidCheck.setChecked(false);
            // A disabled hour carries +32: "3930" gives 39 - 32 = 7, padded to "07" and shown as
            // 07:30 with the box unchecked.
            result = (Integer.parseInt(time.substring(0, 2))-32 < 10 ? "0" : "") + (Integer.parseInt(time.substring(0, 2))-32)
                    + ":" + time.substring(2, 4);
        }

        String week = "";
        // The week flag must have exactly four characters. Its first two hex characters become
        // eight bits; otherwise no weekday label is shown.
        if (deviceInfo.getWeekFlag() != null && deviceInfo.getWeekFlag().length() == 4) {
            String weekData = deviceInfo.getWeekFlag().substring(0, 2);
            week = formatWeekdays(CommandUtils.hexToBinary8(weekData));
        } else {
            week = "";
        }

        delegate.wakeTimeText.setText(week + "" + separator + result);
    }

    /**
     * 格式化输出周期数据
     */
    private String formatWeekdays(String week) {
        // All ones gives the every-day label. Otherwise a leading '1' gives the "每周" header, all
        // zeros gives no header, and anything else gives "周". Bits 1..7 map to Saturday down to
        // Sunday, so "10000011" gives "每周  一 日".
        StringBuffer result = new StringBuffer();
        if (week.equals("11111111")) {
            result.append("每天");
        } else {
            String[] days = {" 六", " 五", " 四", " 三", " 二", " 一", " 日"};
            String header = week.charAt(0) == '1' ? ("每周 ") : (week.equals("00000000") ? ("") : ("周 "));
            result.append(header);
            for (int i = 1; i < week.length(); i++) {
                if (week.charAt(i) == '1') {
                    result.append(days[i - 1]);
                }
            }
        }
        return result.toString();
    }

    private void updateModeCheckBox() {
        // The sleep check box is checked only when the mode is "04".
        if (deviceInfo.getMode().equals("04")) {
            delegate.sleepValidCheck.setChecked(true);
        } else {
            delegate.sleepValidCheck.setChecked(false);
        }
    }

    void onUpdate(Object updateObj, int updateCode) {
        if (updateCode == 1 ||
                updateCode == 0x0380) {
            // While a bar is dragged, updates are skipped so refreshUi does not move it under the
            // finger. The device is found by indexOf in the SdkApplication list, and that instance
            // replaces deviceInfo; if it is absent, nothing changes.
            if (!tracking) {
                int i = SdkApplication.instance.getAllDevices().indexOf(deviceInfo);
                if (i == -1) return;
                deviceInfo = SdkApplication.instance.getAllDevices().get(i);
                if (picker != null) {
                    picker.setDevice(deviceInfo);
                }
                refreshUi();
            }
        }
    }
}
