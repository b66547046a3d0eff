/*
 * Builds text commands for one infrared gateway and passes each one, with this object as the
 * target, to the InfrareCenter singleton's sendCommand. Numeric ids are sent as uppercase hex of
 * at least two digits. Scene actions fold their index into that id. A middle field tells scene
 * targets (1) from timer targets (2).
 */
package cn.calvito.le_android_sdk.Infrare.bean;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class InfrareInfo extends GatewayInfo {
    /**
     * The event codes are grouped by hundreds: 1xx for info and scenes, 2xx for timers, 300 for
     * code study and 4xx for OTA.
     */
    public static final int INFRARED_INFO_UPDATE = 100;
    public static final int OTA_PACKAGE_REPLY = 401;
    public static final int OTA_START = 400;
    public static final int OTA_START_END = 402;
    public static final int SCENE_ADD = 101;
    public static final int SCENE_DEL = 103;
    public static final int SCENE_UPDATE = 102;
    public static final int STUDY_CODE = 300;
    public static final int TIMER_ADD = 201;
    public static final int TIMER_DEL = 203;
    public static final int TIMER_UPDATE = 202;
    private List<Observable> observableList = new ArrayList();

    public void deleteScene(Integer id) {
        // For id 10, %02x gives "0a", which is uppercased to "0A", so the command is /C006/0A-1-0;
        // ids of 256 or more give three or more hex digits.
        InfrareCenter.getInstance().sendCommand(this, "/C006/" + String.format("%02x", new Object[]{id}).toUpperCase() + "-1-0");
    }

    public void deleteSceneAction(int id, int index) {
        // The action index is packed above the low hex digit: id 3 with index 1 becomes 3 + 16 =
        // 19, which is sent as "13".
        InfrareCenter.getInstance().sendCommand(this, "/C006/" + String.format("%02x", new Object[]{Integer.valueOf(id + (index * 16))}).toUpperCase() + "-1-0");
    }

    public void deleteTimer(Integer id) {
        // This is the same command as deleteScene but with 2 in the middle field, so id 5 becomes
        // /C006/05-2-0.
        InfrareCenter.getInstance().sendCommand(this, "/C006/" + String.format("%02x", new Object[]{id}).toUpperCase() + "-2-0");
    }

    public void getSceneList() {
        InfrareCenter.getInstance().sendCommand(this, "/C150/6");
    }

    public void getTimerList() {
        InfrareCenter.getInstance().sendCommand(this, "/C150/0");
    }

    public void loadScene(Integer id) {
        InfrareCenter.getInstance().sendCommand(this, "/C002/" + String.format("%02x", new Object[]{id}).toUpperCase() + "-1-0");
    }

    public void rename(String newName) {
        // The name is appended as given, after the fixed 0-0 target fields.
        InfrareCenter.getInstance().sendCommand(this, "/C005/0-0-" + newName);
    }

    public void renameSceneAction(int id, int index, String newName) {
        InfrareCenter.getInstance().sendCommand(this, "/C005/" + String.format("%02x", new Object[]{Integer.valueOf(id + (index * 16))}).toUpperCase() + "-1-" + newName);
    }

    private void log(String message) {
        Logger2.error("[InfrareInfo]" + getId() + " " + message);
    }
}
