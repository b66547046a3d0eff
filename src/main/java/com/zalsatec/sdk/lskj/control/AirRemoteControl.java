/*
 * Sends infrared air-conditioner codes through a wifi DeviceController and keeps the unit's last
 * known state in the database. bind stores the remote entry and controller, then loadStatus builds
 * an AirEvent (V3 or V1 command set, by the remote's version) and seeds it with the state saved as
 * JSON in the entry. handleCommand drops commands for an unknown or offline device, powers the
 * unit on first when it is off, and then either plays a studied key ("air_study") or turns rc into
 * an onClick key number. onClick builds a new Air status from the current one with one setting
 * changed, asks the AirEvent for the code, and sends it; it then notifies the listener and saves
 * the status. The state is stored in SignalTiming fields reused as slots: header holds power,
 * trailer temperature, leader mode, and on version 3 only, gap holds wind-left, oneBit wind-up and
 * zeroBit speed.
 */
package com.zalsatec.sdk.lskj.control;

import android.content.Context;
import android.os.SystemClock;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.helper.StatusTextFormatter;
import com.calvirio.sdk.model.Air;
import com.calvirio.sdk.model.AirConCatogery;
import com.calvirio.sdk.model.AirEvent;
import com.calvirio.sdk.model.AirStatus;
import com.calvirio.sdk.model.AirV1Command;
import com.calvirio.sdk.model.AirV3Command;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.config.SignalTiming;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.f.RuleMatch;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AirRemoteControl extends ControlBase {
    protected static final String TAG = "a";
    /**
     * The bound entry: its id picks the database row that saveStatus updates, its airState JSON
     * seeds loadStatus, and its studyKey JSON holds the studied keys.
     */
    public MyRemoteControlEntry remoteEntry;
    private DeviceController deviceController;
    private static AirRemoteControl instance;
    /**
     * Maps spoken pinyin words to speed indices; several synonyms share one index, e.g.
     * "zhongfeng", "zhongsu" and "zongshu" all give 1.
     */
    private Map<String, Integer> speedMap = new HashMap<>();
    /**
     * Maps spoken pinyin mode words to the mode index passed to setCurrMode.
     */
    private Map<String, Integer> modeMap = new HashMap<>();
    private HashMap<String, KeyCode> keyCodes = new HashMap<>();
    /**
     * 3 selects AirV3Command and the wind and speed fields everywhere; any other value uses
     * AirV1Command and skips them. Stays 3 until loadStatus reads the remote's own version.
     */
    private int version = 3;

    /**
     * Returns one shared instance, created lazily on the first call.
     */
    public static AirRemoteControl getInstance() {
        if (instance == null) {
            instance = new AirRemoteControl();
        }
        return instance;
    }


    /**
     * Stays null until loadStatus finds a remote with key codes; while it is empty, handleCommand
     * and onClick return without sending.
     */
    public AirEvent airEvent = null;


    /**
     * Returns null for an empty key-code map, otherwise the command set that matches the current
     * version.
     */
    private AirEvent createEvent(HashMap<String, KeyCode> keyCodes) {
        if (Utility.isEmpty(keyCodes))
            return null;
        if (version == 3) {
            return new AirV3Command(keyCodes);
        } else {
            return new AirV1Command(keyCodes);
        }
    }

    /**
     * Does nothing when the entry has no remote, so any airEvent from an earlier bind stays in
     * place.
     */
    private void loadStatus() {
        if (!Utility.isEmpty(RemoteKeyUtils.getRemoteControl(remoteEntry))) {
            version = RemoteKeyUtils.getRemoteControl(remoteEntry).getVersion();
            keyCodes = RemoteKeyUtils.getRemoteControl(remoteEntry).getRcCommand();
            airEvent = createEvent(keyCodes);
            Air air = new Air(null, RemoteKeyUtils.getRemoteControl(remoteEntry));
            String remoteState = remoteEntry.getAirState();
            // An entry that was never saved has no airState; Gson returns null for a null string,
            // which leads to the default branch below.
            SignalTiming signalTiming = new Gson().fromJson(remoteState, SignalTiming.class);
            if (signalTiming != null) {
                air.setAirSwitch(signalTiming.getHeader());
                air.setTemp(signalTiming.getTrailer());
                air.setCurrMode(signalTiming.getLeader());
                // Wind and speed are only restored on version 3; a V1 status keeps whatever Air
                // sets by default.
                if (version == 3) {
                    air.setWindl(signalTiming.getGap());
                    air.setWindu(signalTiming.getOneBit());
                    air.setSpeed(signalTiming.getZeroBit());
                }
            } else {
                // Default state is temperature index 8, which with the degrees minus 17 rule in
                // onClick is 25 degrees, and both wind directions at index 0.
                air.setTemp(8);
                air.setWindl(0);
                air.setWindu(0);
            }
            // airEvent is null when the remote has no key codes, and then the built status is
            // dropped.
            if (airEvent != null)
                airEvent.setCurrStatus(air);


        }
    }

    /**
     * A null status is ignored. Otherwise this reloads the stored row by the bound entry's id,
     * writes the JSON of the status into airState, and updates that row, so bind must have run
     * first.
     */
    public void saveStatus(SignalTiming signalTiming) {

        if (signalTiming==null) return;

        MyRemoteControlEntry storedEntry = DatabaseManager.getInstance(null).getDaoSession()
                .getMyRemoteControlEntryDao().load(remoteEntry.getId());
        String remoteState = new Gson().toJson(signalTiming);
        storedEntry.setAirState(remoteState);

        DatabaseManager.getInstance(null).getDaoSession().getMyRemoteControlEntryDao().update(storedEntry);


    }

    /**
     * Must precede handleCommand and onClick: loadStatus reads the entry set here to build
     * airEvent.
     */
    public void bind(MyRemoteControlEntry remoteControlEntry, DeviceController deviceController) {
        this.remoteEntry = remoteControlEntry;
        this.deviceController = deviceController;
        loadStatus();
    }

    public AirRemoteControl() {
        speedMap.put("difeng", 0);
        speedMap.put("disu", 0);
        speedMap.put("zhongfeng", 1);
        speedMap.put("zhongsu", 1);
        speedMap.put("zongshu", 1);
        speedMap.put("gaofeng", 3);
        speedMap.put("gaosu", 3);

        modeMap.put("zhileng", -1);
        modeMap.put("zhire", 0);
        modeMap.put("zidong", 1);
        modeMap.put("chushi", 2);
        modeMap.put("tongfeng", 3);

    }


    /**
     * Inverse of the mapping in loadStatus: each field stores the index of the matching status
     * setting, and the three wind and speed slots are filled only on version 3.
     */
    private SignalTiming toStatusData(AirStatus status) {
        SignalTiming signalTiming = new SignalTiming();
        signalTiming.setHeader(status.getPower().getIndex());
        signalTiming.setTrailer(status.getTemp().getIndex());
        signalTiming.setLeader(status.getMode().getIndex());
        if (version == 3) {
            signalTiming.setZeroBit(status.getSpeed().getIndex());
            signalTiming.setOneBit(status.getWindUp().getIndex());
            signalTiming.setGap(status.getWindLeft().getIndex());
        }
        return signalTiming;
    }


    /**
     * rc is either a numeric key string for onClick or "air_study" for a studied key. ruleMatch
     * supplies the spoken parameters.
     */
    public void handleCommand(String rc, RuleMatch ruleMatch) {

        // With a controller, the device is looked up by MAC; an unknown device or one reported
        // offline drops the command silently. Without a controller this check is skipped.
        if (deviceController != null) {
            GizWifiDevice gizWifiDevice = WifiDeviceManager.getInstance((Context) null).devicesByMac.get(deviceController.getDevice().getMacAddress());
            if (gizWifiDevice == null)
                return;
            switch (gizWifiDevice.getNetStatus()) {
                case GizDeviceOffline:
                    return;
            }

        }

        if (Utility.isEmpty(airEvent))
            return;
        if (airEvent.isOff() && (!rc.equals("2")&&!rc.equals("1"))) {  //空调当关闭时若非开关指令，将执行逻辑变更为打开空调
            KeyCode curValue = airEvent.getNextValueByCatogery(AirConCatogery.Power);
            if (!Utility.isEmpty(curValue)) {
                deviceController.sendCMD(curValue.getSrcCode());
                // The power code goes out first, then a 20 ms pause before the requested code is
                // sent.
                SystemClock.sleep(20);
            }
        }


        if (rc.equals("air_study")) {
            // The spoken value is compared with each studied key name converted to toneless
            // pinyin; the first match wins.
            String value = ruleMatch.getParams().get("air_study");
            String stringMap = remoteEntry.getStudyKey();

            // A null or empty studyKey does nothing at all, because the else branch below is not
            // taken.
            if (stringMap != null && stringMap.length() > 0) {
                Type type = new TypeToken<LinkedHashMap<String, String>>() {
                }.getType();
                Map<String, String> map = new Gson().fromJson(stringMap, type);
                // If no name matches, key ends as the last name visited and code stays null, so
                // nothing is sent.
                String key = null;
                String code = null;
                for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
                            .next();
                    key = entry.getKey();
                    String keyPinyin = PinyinConverter.convert(entry.getKey(), "", ToneType.WITHOUT_TONE);
                    if (value.equals(keyPinyin)) {
                        code = entry.getValue();
                        break;
                    }

                }




                // A studied value is either a raw code or a JSON status. Text that does not parse
                // as a SignalTiming object throws and is sent raw in the catch block; a null parse
                // result is sent raw only when a code exists.
                SignalTiming signalTiming = null;
                try {
                    signalTiming = new Gson().fromJson(code, SignalTiming.class);
                    if (signalTiming == null) {

                        if (code != null) {
                            deviceController.sendCMD(code);
                            StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                                    + "]" + remoteEntry.getName() + key;
                        }
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (code != null) {
                        deviceController.sendCMD(code);
                        StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                                + "]" + remoteEntry.getName() + key;
                    }
                    return;
                }


                // Here trailer holds degrees, so 17 is subtracted to get the index, e.g. 26 gives
                // 9; loadStatus instead reads trailer as an index.
                Air air = new Air(null, remoteEntry.getRemoteControl());
                air.setAirSwitch(signalTiming.getHeader());
                air.setTemp(signalTiming.getTrailer() - 17);
                air.setCurrMode(signalTiming.getLeader());
                if (version == 3) {
                    air.setWindl(signalTiming.getGap());
                    air.setWindu(signalTiming.getOneBit());
                    air.setSpeed(signalTiming.getZeroBit());
                }
                airEvent.setCurrStatus(air);
                // The code for the restored status is fetched through the Temp category. Only a
                // non-empty code is sent, reported to the listener and saved.
                KeyCode curValue = airEvent.getNextValueByCatogery(AirConCatogery.Temp);
                if (!Utility.isEmpty(curValue)) {
                    deviceController.sendCMD(curValue.getSrcCode());
                    notifyListener(airEvent.getCurrStatus());

                    saveStatus(toStatusData(airEvent.getCurrStatus()));

                }
                return;
            }
        } else {
            if (rc.equals("2")){ //关闭指令，兼容处理下扫风指令
                // A close command whose close_end names a swing direction is rewritten to key 9,
                // and its orientation is put into the params, so onClick's swing case handles it.
                String endType = ruleMatch.getParams().get("close_end");
                if (endType != null&&endType.contains("shangxiasaofeng")){
                    rc="9";
                    ruleMatch.getParams().put("orientation", "shangxiasaofeng");
                }
                else if (endType != null&&endType.contains("zuoyousaofeng")){
                    rc="9";
                    ruleMatch.getParams().put("orientation", "zuoyousaofeng");
                }

            }

            // Integer.valueOf throws for a non-numeric rc. Numbers outside 1 to 10 match no case
            // in onClick and send nothing.
            onClick(Integer.valueOf(rc), ruleMatch);
        }
    }

    /** Copies power and temperature, and on version 3 the wind and speed, from the current status. */
    private void keepCurrentStatus(Air air) {
        air.setAirSwitch(airEvent.getCurrStatus().getPower().getIndex());
        air.setTemp(airEvent.getCurrStatus().getTemp().getIndex());
        if (version == 3) {
            air.setWindl(airEvent.getCurrStatus().getWindLeft().getIndex());
            air.setWindu(airEvent.getCurrStatus().getWindUp().getIndex());
            air.setSpeed(airEvent.getCurrStatus().getSpeed().getIndex());
        }
    }

    /**
     * ruleMatch may be null for keys 6 and 7, but keys 3, 8 and 9 read its params. Each case
     * builds a new Air from the current status with one setting changed and picks the category
     * whose code is sent.
     */
    public void onClick(int key, RuleMatch ruleMatch) {
        if (Utility.isEmpty(airEvent))
            return;
        KeyCode nextValue = null;
        Air air = new Air(null, RemoteKeyUtils.getRemoteControl(remoteEntry));
        // Every key but the mode key keeps the current mode (the indices below are positions in its lists).
        air.setCurrMode(airEvent.getCurrStatus().getMode().getIndex());
        switch (key) {
            case 1:  //开
                // Index 0 is sent for on, and case 2 uses 1 for off.
                air.setAirSwitch(0);
                air.setTemp(airEvent.getCurrStatus().getTemp().getIndex());

                if (version == 3) {
                    air.setWindl(airEvent.getCurrStatus().getWindLeft().getIndex());
                    air.setWindu(airEvent.getCurrStatus().getWindUp().getIndex());
                    air.setSpeed(airEvent.getCurrStatus().getSpeed().getIndex());
                }


                airEvent.setCurrStatus(air);

                nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Power);
                StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                        + "]" + remoteEntry.getName() + "已打开";
                break;
            case 2: //关
                air.setAirSwitch(1);
                air.setTemp(airEvent.getCurrStatus().getTemp().getIndex());

                if (version == 3) {
                    air.setWindl(airEvent.getCurrStatus().getWindLeft().getIndex());
                    air.setWindu(airEvent.getCurrStatus().getWindUp().getIndex());
                    air.setSpeed(airEvent.getCurrStatus().getSpeed().getIndex());
                }


                airEvent.setCurrStatus(air);

                nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Power);
                StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                        + "]" + remoteEntry.getName() + "已关闭";
                break;
            case 3:  //温度
                String num = ruleMatch.getParams().get("num");
                // num is in degrees and the index is degrees minus 17, e.g. "26" becomes 9.
                // Non-numeric text throws.
                air.setTemp(Integer.valueOf(num) - 17);
                air.setAirSwitch(airEvent.getCurrStatus().getPower().getIndex());

                if (version == 3) {
                    air.setWindl(airEvent.getCurrStatus().getWindLeft().getIndex());
                    air.setWindu(airEvent.getCurrStatus().getWindUp().getIndex());
                    air.setSpeed(airEvent.getCurrStatus().getSpeed().getIndex());
                }

                airEvent.setCurrStatus(air);
                // In a mode without temperature the new status is still stored and the status text
                // is set, but no code is sent and nothing is saved.
                if (airEvent.modeHasTemp()) {
                    nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Temp);
                }
                StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                        + "]" + remoteEntry.getName() + "已调到" + num + "度";
                break;
            case 4:    //温度加
                if (airEvent.modeHasTemp()) {
                    keepCurrentStatus(air);


                    airEvent.setCurrStatus(air);
                    nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Temp);
                    StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                            + "]" + remoteEntry.getName() + "温度已增加";
                }
                break;
            case 5:   //温度减
                if (airEvent.modeHasTemp()) {
                    keepCurrentStatus(air);

                    airEvent.setCurrStatus(air);
                    // Increase and decrease differ only in asking for the next or the forward Temp
                    // value; the Air itself keeps the current temperature.
                    nextValue = airEvent.getForwardValueByCatogery(AirConCatogery.Temp);
                    StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                            + "]" + remoteEntry.getName() + "温度已降低";
                }
                break;
            case 6:   //风速
                // On version 1 this key sends nothing.
                if (version == 3) {
                    // A spoken speed must be a speedMap key; the screen's key (no match) steps on from the current speed.
                    int speed = ruleMatch == null ? airEvent.getCurrStatus().getSpeed().getIndex() : speedMap.get(ruleMatch.getParams().get("speed"));
                    air.setSpeed(speed);
                    air.setAirSwitch(airEvent.getCurrStatus().getPower().getIndex());
                    air.setWindl(airEvent.getCurrStatus().getWindLeft().getIndex());
                    air.setWindu(airEvent.getCurrStatus().getWindUp().getIndex());
                    air.setTemp(airEvent.getCurrStatus().getTemp().getIndex());
                    airEvent.setCurrStatus(air);
                    nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Speed);
                    StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                            + "]" + remoteEntry.getName() + "风速已改变";
                }
                break;
            case 7:   //模式
                // A spoken mode must be a modeMap key; the screen's key (no match) steps on from the current mode.
                int mode = ruleMatch == null ? airEvent.getCurrStatus().getMode().getIndex() : modeMap.get(ruleMatch.getParams().get("mode"));
                air.setCurrMode(mode);
                keepCurrentStatus(air);
                airEvent.setCurrStatus(air);
                nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Mode);
                StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                        + "]" + remoteEntry.getName() + "模式已开启";
                break;
            case 8:   //扫风：8关，9开
            case 9:
                if (version == 3) {
                    // "zuoyousaofeng" selects the left-right swing; any other value, including
                    // null, selects up-down. Key 9 sets the chosen direction to index 1 and key 8
                    // sets it to 0.
                    String orientation = ruleMatch.getParams().get("orientation");
                    air.setAirSwitch(airEvent.getCurrStatus().getPower().getIndex());
                    air.setTemp(airEvent.getCurrStatus().getTemp().getIndex());
                    air.setSpeed(airEvent.getCurrStatus().getSpeed().getIndex());

                    if ("zuoyousaofeng".equals(orientation)) {

                        air.setWindu(airEvent.getCurrStatus().getWindUp().getIndex());
                        if (key == 9)
                            air.setWindl(1);
                                else {
                            air.setWindl(0);
                        }
                        airEvent.setCurrStatus(air);
                        nextValue = airEvent.getNextValueByCatogery(AirConCatogery.WindLeft);
                    }
                    else {
                        air.setWindl(airEvent.getCurrStatus().getWindLeft().getIndex());
                        if (key == 9)
                            air.setWindu(1);
                        else {
                            air.setWindu(0);
                        }
                        airEvent.setCurrStatus(air);
                        nextValue = airEvent.getNextValueByCatogery(AirConCatogery.WindUp);
                        StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                                + "]" + remoteEntry.getName();
                    }
                }
                break;
            case 10:   //切换风速
                // The new Air is never applied here, so the current status is kept. Only the next
                // Speed code is sent, and the unchanged status is what gets saved.
                nextValue = airEvent.getNextValueByCatogery(AirConCatogery.Speed);
                StatusTextFormatter.statusText = "[" + SdkApplication.getInstance().getString(StringIds.air_label)
                        + "]" + remoteEntry.getName();
                break;
        }

        // When a case yields no code, nothing is sent, notified or saved, though airEvent's status
        // and statusText may already have changed.
        if (!Utility.isEmpty(nextValue)) {
            deviceController.sendCMD(nextValue.getSrcCode());
            notifyListener(airEvent.getCurrStatus());
            saveStatus(toStatusData(airEvent.getCurrStatus()));

        }

    }

}
