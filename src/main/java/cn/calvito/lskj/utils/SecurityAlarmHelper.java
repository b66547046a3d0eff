/*
 * Turns a device status report into a stored security alarm record and, when the switches allow,
 * an in-app event and an optional spoken alert. pushSecurityRecord builds the static alarm table
 * on first use and matches the device's type and status against it. It composes a message prefixed
 * with the containing scene's name, then uses ItemManager records keyed by gateway, serial and
 * type to suppress repeats while mode is "02", clearing the record in any other mode. alarmTypes
 * and alarmTriggered are unsynchronized static state shared by every caller.
 */
package cn.calvito.lskj.utils;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.ItemManager;
import cn.calvito.le_android_sdk.protocol.ItemRecord;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.SecurityRecordBean;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SecurityAlarmHelper {
    /**
     * Null until the first pushSecurityRecord call builds it through initAlarmTypes.
     */
    private static List<SecurityAlarmType> alarmTypes;
    /**
     * Set true whenever an alarm passes both the "switch_total" preference and the entry's own
     * switch; nothing in this class resets it.
     */
    public static boolean alarmTriggered = false;

    /**
     * Each entry maps a device type and status code to a display name, the preference key that
     * enables its notification, and the push text; only type "C0" with statuses "01", "02", "04",
     * "05" or "06" is covered, so pushSecurityRecord ignores every other combination.
     */
    private static void initAlarmTypes() {
        alarmTypes = new ArrayList<>();
        alarmTypes.add(new SecurityAlarmType("C0", "01", SdkApplication.instance.getString(R.string.door_magnetic_sensor), "switch_door", SdkApplication.instance.getString(R.string.safe_door_push_1)));
        alarmTypes.add(new SecurityAlarmType("C0", "02", SdkApplication.instance.getString(R.string.infrared_sensor), "switch_infrared", SdkApplication.instance.getString(R.string.safe_infrared_push_1)));
        alarmTypes.add(new SecurityAlarmType("C0", "04", SdkApplication.instance.getString(R.string.water_immersion_sensor), "switch_water", SdkApplication.instance.getString(R.string.safe_water_push_1)));
        alarmTypes.add(new SecurityAlarmType("C0", "05", SdkApplication.instance.getString(R.string.smoke_sensor), "switch_smoke", SdkApplication.instance.getString(R.string.safe_smoke_push)));
        alarmTypes.add(new SecurityAlarmType("C0", "06", SdkApplication.instance.getString(R.string.gas_sensor), "switch_gas", SdkApplication.instance.getString(R.string.safe_gas_push)));
    }

    /**
     * Preconditions: deviceInfo is non-null, and a current gateway is set in both MyApplication
     * and SdkApplication with an id of at least 8 characters, or the substring calls throw.
     */
    public static void pushSecurityRecord(DeviceInfo deviceInfo) {
        if (MyApplication.offlineMode) {
            return;
        }
        if (alarmTypes == null) {
            initAlarmTypes();
        }
        // The master switch is only checked after the record has been inserted, so records are
        // saved even when it is off.
        boolean switchTotal = PrefsUtil.getInstance().getBoolean("switch_total");
        if (deviceInfo.getOnLine() == 0) {
            return;
        }
        String gwId = MyApplication.getInstance().currentGateway.getId();
        SecurityRecordBean securityRecordBean = new SecurityRecordBean();
        // Keeps the last 8 characters; for example, id "ABCDEFGH12345678" gives "12345678".
        securityRecordBean.setGatewayId(gwId.substring(gwId.length() - 8));
        securityRecordBean.setSn(deviceInfo.getSn());
        securityRecordBean.setType(deviceInfo.getType());
        securityRecordBean.setSubType(deviceInfo.getStatus());
        securityRecordBean.setAreaName("");
        // The area name is taken from the last scene whose lamp list contains the device, matched
        // through DeviceInfo.equals; with no match it stays empty.
        for (SceneInfo sceneInfo : MyApplication.getInstance().scenes) {
            if (sceneInfo.getLampList() != null) {
                if (sceneInfo.getLampList().contains(deviceInfo)) {
                    securityRecordBean.setAreaName(sceneInfo.getName());
                }
            }
        }
        securityRecordBean.setAlarmDate(System.currentTimeMillis());
        String mode = deviceInfo.getMode();
        // The base text comes from DeviceNameUtils. A matching entry appends "[name] " only when
        // that name is not already present, then always appends the push text.
        securityRecordBean.setMessageType(DeviceNameUtils.buildMessageType(MyApplication.getInstance(), deviceInfo));
        boolean found = false;
        SecurityAlarmType type1 = null;
        for (SecurityAlarmType alarmType : alarmTypes) {
            if (alarmType.deviceType.equals(deviceInfo.getType()) && alarmType.statusCode.equals(deviceInfo.getStatus())) {
                type1 = alarmType;
                if (!securityRecordBean.getMessageType().contains(alarmType.name)) {
                    securityRecordBean.setMessageType(securityRecordBean.getMessageType() + "[" + alarmType.name + "] ");
                }
                securityRecordBean.setMessageType(securityRecordBean.getMessageType() + alarmType.pushMessage);
                found = true;
                break;
            }
        }
        // A type and status pair missing from the table produces no record, marker or
        // notification.
        if (!found) {
            return;
        }
        // For example, area "Hall" and message "X" become "Hall的 X".
        if (!"".equals(securityRecordBean.getAreaName())) {
            securityRecordBean.setMessageType(securityRecordBean.getAreaName() + "的 " + securityRecordBean.getMessageType());
        }
        // This key drops the first 8 characters rather than keeping the last 8; the two agree only
        // for a 16-character id, for example "ABCDEFGH12345678" gives "12345678" in both places.
        String gatewayId = SdkApplication.instance.currentGateway.getId().substring(8);
        ItemRecord itemRecord = new ItemRecord();
        itemRecord.setKey(gatewayId);
        itemRecord.setGroup(deviceInfo.getSn());
        itemRecord.setValue(deviceInfo.getType());
        // In mode "02" the ItemRecord acts as a marker that the alarm was already handled; if it
        // is present, nothing is stored or sent.
        if ("02".equals(mode)) {
            securityRecordBean.setMessageType(securityRecordBean.getMessageType());
            if (ItemManager.getInstance().contains(itemRecord)) {
                return;
            }
            // For statuses "05" and "06" no marker is stored, so every report is recorded again.
            // Instead, when characters 18–19 of the 32-character control string are not "01", a
            // raw command is sent, built from the status, repeatX(16), "01" and repeatX(12).
            if (deviceInfo.getStatus().equals("05") || deviceInfo.getStatus().equals("06")) {
                if (deviceInfo.getControlStr32() != null && deviceInfo.getControlStr32().length() == 32 && !deviceInfo.getControlStr32().substring(18, 20).equals("01")) {
                    LanCommandSender.getInstance().buildRawCommand(deviceInfo,
                            deviceInfo.getStatus() + CommandUtils.repeatX(16) + "01" + CommandUtils.repeatX(12));
                }
            } else {
                ItemManager.getInstance().put(itemRecord);
            }
            // The insert happens before the switch checks, so it runs whether or not a
            // notification follows.
            MyApplication.getInstance2().getDaoSession().getSecurityRecordBeanDao().insert(securityRecordBean);
            //推送通知
            if (switchTotal) {
                // type1 cannot be null here, because found was set true together with it.
                if (type1.isSwitchOn()) {
                    alarmTriggered = true;
                    EventNotifier.getInstance().notifyChanged(new EventState("security_door", securityRecordBean));
                    if (PrefsUtil.getInstance().getBoolean("security_voice")) {
                        // optional voice module, looked up by reflection
                        try {
                            // The voice module is looked up by reflection, so the app runs without
                            // it; any failure, including a missing class, is only printed.
                            Class clazz = Class.forName("cn.calvito.voice.utils.SpeakUtils");
                            Method getInstance = clazz.getMethod("getInstance");
                            Object speakUtils = getInstance.invoke(null);
                            Method speakAndShow = clazz.getMethod("speakAndShow", String.class);
                            // The message is spoken three times, separated by single spaces.
                            speakAndShow.invoke(speakUtils, securityRecordBean.getMessageType() + " "+securityRecordBean.getMessageType()+" "+securityRecordBean.getMessageType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Any mode other than "02" clears the marker, so the next mode "02" report raises the
            // alarm again.
            ItemManager.getInstance().remove(itemRecord);
        }
    }
}
