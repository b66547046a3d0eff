/*
 * Holds one alarm table entry built by SecurityAlarmHelper. Only isSwitchOn reaches outside state:
 * it reads the entry's preference key on every call, so a toggled switch takes effect on the next
 * alarm.
 */
package cn.calvito.lskj.utils;

import cn.calvito.tools.PrefsUtil;

class SecurityAlarmType {
    String deviceType;
    String statusCode;
    String name;
    String switchKey;
    String pushMessage;

    public SecurityAlarmType(String type, String statusCode, String name, String switchKey, String pushMessage) {
        this.deviceType = type;
        this.statusCode = statusCode;
        this.name = name;
        this.switchKey = switchKey;
        this.pushMessage = pushMessage;
    }

    public boolean isSwitchOn() {
        return PrefsUtil.getInstance().getBoolean(switchKey);
    }
}
