/*
 * Turns raw device replies into changes to the shared model held by SdkApplication.instance, then
 * posts numeric codes to an optional Android Handler so the UI can refresh. handleCommand finds
 * the code C002 to C009 in the first five characters, splits the text after that code on "-", and
 * edits device lists, the two scene lists or the channelStates array in place. State updates from
 * C002 go through updateDeviceBySn, updateDevices or updateAllDevices into updateDeviceState,
 * which first pads the control string with X to 32 characters. With no handler set, the model
 * still changes but nothing is posted.
 */
package cn.calvito.le_android_sdk.protocol;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import java.util.List;

/**
 * 命令调度器 - 负责接收设备返回的原始命令，解析后更新 SDK 数据模型，
 * 并通过 handler 通知上层刷新UI。
 */
public class CommandDispatcher {
    /**
     * Handler "what" codes that have names. This one is posted after C008 stores a scene whose
     * number is 0x20 or lower.
     */
    private final int sceneUpdateWhat = 898;
    /**
     * Posted for every C007 command and for nothing else.
     */
    private final int sceneQueryWhat = 897;
    /**
     * Posted after C006 removes lamps. It equals the literal 896 used elsewhere, so receivers
     * cannot tell the two apart.
     */
    private final int deviceUpdateWhat = 896;
    /**
     * Posted in the C002 branch that also sends a "/C150/1" packet to the current gateway.
     */
    private final int gatewayUpdateWhat = 895;
    /**
     * Posted only when C004 sets the off time of a single lamp. The switch and group cases in C004
     * post 200 or 896 instead.
     */
    private final int timerOffWhat = 891;

    /**
     * Every notification checks this field for null first. Leaving it null turns off all callbacks
     * but does not stop any model update.
     */
    public Handler handler;
    public static CommandDispatcher instance;

    /**
     * Builds the instance on the first call and returns the same one after that. The constructor
     * is public, so other instances can still be made, each with its own handler.
     */
    public static CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }
        return instance;
    }

    public CommandDispatcher() {
    }

    /**
     * 根据控制字符串刷新单个设备状态
     */
    private void updateDeviceState(DeviceInfo deviceInfo, String controlStr) {
        // Strings shorter than 32 characters get X added to the end, and longer ones are kept as
        // they are. Because of this, the fixed slices below up to index 28 always have characters
        // to read. For example, "01" becomes "01" followed by 30 X, so only the status changes.
        String padded = padControlString(controlStr);
        // Type "11" decodes the known fields and then merges every non-X character into the stored
        // 32-character string. The generic branch below replaces the stored string instead of
        // merging.
        if ("11".equals(deviceInfo.getType())) {
            if (!padded.substring(0, 2).equals("XX")) {
                deviceInfo.setStatus(padded.substring(0, 2));
            }
            if (!padded.substring(2, 6).contains("X")) {
                // Characters 2 to 5 are read as a hex brightness, so "00FF" sets 255. A single X
                // anywhere in the slice skips the update.
                deviceInfo.setBrightness(Integer.valueOf(padded.substring(2, 6), 16));
            }
            if (!padded.substring(6, 10).contains("X")) {
                // Characters 6 to 9 hold a coded colour temperature in two bytes, which
                // toColorTemperature turns into a number.
                deviceInfo.setCCT(toColorTemperature(padded.substring(6, 10)));
            }
            if (!padded.substring(10, 12).equals("XX")) {
                deviceInfo.setSub(padded.substring(10, 12));
            }
            // The stored control string must be at least as long as padded. Otherwise setCharAt
            // inside applyControlString throws IndexOutOfBoundsException.
            applyControlString(padded, deviceInfo);
        } else if ("C2".equals(deviceInfo.getType()) && deviceInfo.getStatus().equals("01")) {
            String strTmp32 = deviceInfo.getControlStr32();
            // Only characters 14 to 27 are used, and all of them must be present. The result is
            // the first 14 stored characters plus these 14, which is 28 characters long, so
            // anything stored past index 27 is dropped.
            String str05 = padded.substring(14, 28);
            if (!str05.contains("X")) {
                deviceInfo.setControlStr32(strTmp32.substring(0, 14) + str05);
            }
        } else if ("B1".equals(deviceInfo.getType())
                || "B2".equals(deviceInfo.getType())
                || "B3".equals(deviceInfo.getType())
                || "B4".equals(deviceInfo.getType())) {
            String strTmp32 = deviceInfo.getControlStr32();
            // B1 to B4 keep their stored characters 2 and 3. Every other position is copied from
            // padded, X included. The status field ignores "XX" and "00", but the stored string
            // still takes those two characters.
            String str23 = strTmp32.substring(2, 4);
            if (!padded.substring(0, 2).equals("XX") && !padded.substring(0, 2).equals("00")) {
                deviceInfo.setStatus(padded.substring(0, 2));
            }
            if (!padded.substring(10, 12).equals("XX")) {
                deviceInfo.setSub(padded.substring(10, 12));
            }
            strTmp32 = padded.substring(0, 2) + str23 + padded.substring(4, padded.length());
            deviceInfo.setControlStr32(strTmp32);
        } else {
            // Type "0C" replaces the stored string only when characters 20 and 21 are not "XX".
            // Every other type in this branch always replaces it, and any X placeholders are
            // copied into it.
            if (!deviceInfo.getType().equals("0C") || !padded.substring(20, 22).equals("XX")) {
                deviceInfo.setControlStr32(padded);
            }
            if (!padded.substring(0, 2).equals("XX")) {
                deviceInfo.setStatus(padded.substring(0, 2));
            }
            if (!padded.substring(2, 6).contains("X")) {
                deviceInfo.setBrightness(Integer.valueOf(padded.substring(2, 6), 16));
            }
            if (!padded.substring(6, 10).contains("X")) {
                deviceInfo.setCCT(toColorTemperature(padded.substring(6, 10)));
            }
            if (!padded.substring(10, 12).equals("XX")) {
                deviceInfo.setSub(padded.substring(10, 12));
            }
            // For type "12", the first four RGB characters must read as hex between 0 and 480
            // (0x1E0). Then all six characters are stored. "01E0" passes and "01E1" is refused.
            if (deviceInfo.getType().equals("12")) {
                String rgbStr = padded.substring(12, 16);
                if (!rgbStr.contains("X") && (Integer.parseInt(rgbStr, 16) <= 480 && Integer.parseInt(rgbStr, 16) >= 0)) {
                    deviceInfo.setRGB(padded.substring(12, 18));
                }
            } else if (!padded.substring(12, 18).equals("XXXXXX")) {
                deviceInfo.setRGB(padded.substring(12, 18));
            }
            if (!padded.substring(18, 20).equals("XX")) {
                deviceInfo.setMode(padded.substring(18, 20));
            }
            // Only type "0E" uses characters 22 to 25, as two separate two-character music
            // settings.
            if (deviceInfo.getType().equals("0E")) {
                if (!padded.substring(22, 24).equals("XX")) {
                    deviceInfo.setGetUpMusic(padded.substring(22, 24));
                }
                if (!padded.substring(24, 26).equals("XX")) {
                    deviceInfo.setSleepUpMusic(padded.substring(24, 26));
                }
            }
        }
    }

    /**
     * Puts obj, what and arg1 into one Message. If no handler is set, nothing happens.
     * handleCommand uses it with what 0 and arg1 13 or 110.
     */
    private void sendToHandler(Object obj, int what, int arg1) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 将控制字符串中非 X 的位应用到设备数据，只更新非 X 的字符
     */
    private void applyControlString(String controlStr, DeviceInfo deviceInfo) {
        // Copies by position, so index i of controlStr overwrites index i of the stored string.
        // The stored string must be at least controlStr.length() long.
        char[] cArray = controlStr.toCharArray();
        StringBuffer sb = new StringBuffer(deviceInfo.getControlStr32());
        boolean changed = false;
        for (int i = 0; i < cArray.length; i++) {
            if ('X' != cArray[i]) {
                sb.setCharAt(i, cArray[i]);
                changed = true;
            }
        }
        // An all-X string changes nothing, so the stored string is left as it was.
        if (changed) {
            deviceInfo.setControlStr32(sb.toString());
        }
    }

    /**
     * Looks in five lists by List.indexOf, using a probe that has only the serial set, so a match
     * depends on DeviceInfo.equals. All five indexes are computed first. The first non-negative
     * one, in the order panel, switch, c2, curtain, b5, decides which device is updated and which
     * code is posted.
     */
    private void updateDeviceBySn(String sn, String controlStr) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setSn(sn);

        int panelIndex = SdkApplication.instance.panelDevices.indexOf(deviceInfo);
        int switchIndex = SdkApplication.instance.switchDevices.indexOf(deviceInfo);
        int c2Index = SdkApplication.instance.c2Devices.indexOf(deviceInfo);
        int curtainIndex = SdkApplication.instance.curtainDevices.indexOf(deviceInfo);
        int b5Index = SdkApplication.instance.b5Devices.indexOf(deviceInfo);

        if (panelIndex != -1) {
            updateDeviceState(SdkApplication.instance.panelDevices.get(panelIndex), controlStr);
            if (handler == null) return;
            handler.sendEmptyMessage(116);
        } else if (switchIndex != -1) {
            updateDeviceState(SdkApplication.instance.switchDevices.get(switchIndex), controlStr);
            if (handler == null) return;
            handler.sendEmptyMessage(200);
        } else if (c2Index != -1) {
            updateDeviceState(SdkApplication.instance.c2Devices.get(c2Index), controlStr);
            if (handler == null) return;
            handler.sendEmptyMessage(118);
        } else if (curtainIndex != -1) {
            updateDeviceState(SdkApplication.instance.curtainDevices.get(curtainIndex), controlStr);
            if (handler == null) return;
            handler.sendEmptyMessage(117);
        } else if (b5Index != -1) {
            updateDeviceState(SdkApplication.instance.b5Devices.get(b5Index), controlStr);
            if (handler == null) return;
            handler.sendEmptyMessage(119);
        } else {
            // Lamps are found by comparing serials directly, not through indexOf. Only the first
            // matching lamp is updated. If no list matches, the command is dropped without any
            // notification.
            for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                DeviceInfo lamp = SdkApplication.instance.lampDevices.get(i);
                if (lamp.getSn().equals(sn)) {
                    updateDeviceState(lamp, controlStr);
                    if (handler != null) {
                        handler.sendEmptyMessage(896);
                    }
                    return;
                }
            }
        }
    }

    /**
     * The type in parts[1] chooses which list is searched. Each serial updates at most the first
     * matching entry per loop, because the break leaves only the inner loop. The notification is
     * sent even when no serial matched.
     */
    private void updateDevices(String[] snArray, String controlStr, String type) {
        if (type.equals("0C")) {
            for (String sn : snArray) {
                for (DeviceInfo info : SdkApplication.instance.panelDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
            }
            if (handler == null) return;
            handler.sendEmptyMessage(116);
        } else if (type.equals("0F")
                || type.equals("B1")
                || type.equals("B2")
                || type.equals("B4")) {
            // B3 is not in this group, so a B3 group command takes the final branch, which
            // searches the lamp, panel, curtain and switch lists.
            for (String sn : snArray) {
                for (DeviceInfo info : SdkApplication.instance.switchDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
            }
            if (handler == null) return;
            handler.sendEmptyMessage(200);
        } else if (type.equals("B0")) {
            for (String sn : snArray) {
                for (DeviceInfo info : SdkApplication.instance.curtainDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
            }
            if (handler == null) return;
            handler.sendEmptyMessage(117);
        } else {
            for (String sn : snArray) {
                for (DeviceInfo info : SdkApplication.instance.lampDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
                for (DeviceInfo info : SdkApplication.instance.panelDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
                for (DeviceInfo info : SdkApplication.instance.curtainDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
                for (DeviceInfo info : SdkApplication.instance.switchDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
                for (DeviceInfo info : SdkApplication.instance.lampDevices) {
                    if (info.getSn().equals(sn)) {
                        updateDeviceState(info, controlStr);
                        break;
                    }
                }
            }
            if (handler == null) return;
            handler.sendEmptyMessage(896);
        }
    }

    /**
     * Applies the same control string to every lamp but leaves the other device lists alone. Code
     * 896 is posted even when the lamp list is empty.
     */
    private void updateAllDevices(String controlStr) {
        for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
            DeviceInfo info = SdkApplication.instance.lampDevices.get(i);
            updateDeviceState(info, controlStr);
        }
        if (handler != null) {
            handler.sendEmptyMessage(896);
        }
    }

    /**
     * 用 X 补齐不足 32 位的控制字符串，X 表示该位不变
     */
    private String padControlString(String controlStr) {
        // A null controlStr makes the StringBuffer constructor throw NullPointerException. A
        // string of 32 or more characters is returned unchanged.
        StringBuffer sb = new StringBuffer(controlStr);
        if (controlStr.length() < 32) {
            int appendCount = 32 - controlStr.length();
            for (int i = 0; i < appendCount; i++) sb.append("X");
        }
        return sb.toString();
    }

    /**
     * Expects four hex characters. When the first byte is "80", the second byte v gives round(6400
     * - v*1700/128). For "8040", v=64, so the result is 6400-850=5550. Otherwise only the first
     * byte b counts, using integer division: b*1700/128+3000, so "4000" gives 850+3000=3850. The
     * non-80 case ranges from 3000 to 6386, and the "80" case ranges from 6400 down to 3013.
     */
    private int toColorTemperature(String ctHex) {
        String str01 = ctHex.substring(0, 2);
        int colorTemp = Integer.parseInt(ctHex.substring(2, 4), 16);
        if (str01.equals("80")) {
            return Math.round(6400.0f - colorTemp * 1700.0f / 128.0f);
        }
        return Integer.parseInt(str01, 16) * 1700 / 128 + 3000;
    }

    /**
     * Replaces any earlier handler. Passing null turns off notifications.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Keeps writes to channelStates inside the array. A scene number outside 0 to length-1 is
     * simply not recorded there.
     */
    private boolean isSceneSlot(int index) {
        return index >= 0 && index < SdkApplication.instance.channelStates.length;
    }

    /**
     * 按命令码（C002 ~ C009）分发处理设备返回的命令
     */
    public void handleCommand(String command) {
        // Every branch reads command.substring(0, 5), so shorter input is dropped here. For
        // example, "/C002/0A-11-01" has the prefix "/C002".
        if (command.length() < 5) return;
        Message msg;
        int startIndex = 0;
        if (command.substring(startIndex, startIndex + 5).contains("C002")) {
            // Uses the payload after the last "/C002/". If that exact text is missing, lastIndexOf
            // gives -1 and reading starts at index 5. "/C002/0A-11-01" splits into target "0A",
            // type "11" and control string "01".
            startIndex = command.lastIndexOf("/C002/") + 6;
            String[] parts = command.substring(startIndex, command.length()).split("-");
            if (parts.length < 3) return;
            if (parts.length >= 3) {
                // Type "0" with "01" or "02" in the control string runs a scene. The scene number
                // is posted as 888 or 887. Because contains is used, a string holding both matches
                // "01" first.
                if (parts[1].equals("0") && (parts[2].contains("01") || parts[2].contains("02"))) {
                    if (parts[2].contains("01")) {
                        if (handler != null) {
                            msg = handler.obtainMessage();
                            msg.what = 888;
                            msg.obj = parts[0];
                            handler.sendMessage(msg);
                        }
                    } else if (parts[2].contains("02") && handler != null) {
                        msg = handler.obtainMessage();
                        msg.what = 887;
                        msg.obj = parts[0];
                        handler.sendMessage(msg);
                    }
                    List<SceneInfo> sceneList;
                    // Scenes numbered above 0x20 are stored in scenes, and lower ones in
                    // sceneCache. The same split is used in C003, C004, C006, C008 and C009.
                    if (CommandUtils.parseHex(parts[0]) > 32) {
                        sceneList = SdkApplication.instance.scenes;
                    } else {
                        sceneList = SdkApplication.instance.sceneCache;
                    }
                    for (int i = 0; i < sceneList.size(); i++) {
                        SceneInfo scene = sceneList.get(i);
                        if (scene.getNum().toUpperCase().equals(parts[0].toUpperCase()) && scene.getLampNumS() != null) {
                            // Each matching scene is turned into a new C002 command for its
                            // members with type "FF", and handleCommand runs again on it. Targets
                            // with commas therefore go to the all-lists branch of updateDevices,
                            // and a single serial goes to updateDeviceBySn.
                            String cmd = "/C002/" + CommandUtils.filterSnList(scene.getLampNumS()) + "-FF-" + parts[2];
                            handleCommand(cmd);
                        }
                    }
                    return;
                } else if (parts[1].equals("0") && (parts[2].length() > 1)) {
                    // Any other control string longer than one character with type "0" sends a
                    // "/C150/1" packet to the current gateway. The code then falls through, so the
                    // target is still updated below with type "0".
                    GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(SdkApplication.instance.currentGateway, "/C150/1"), null);
                    if (handler != null) {
                        handler.sendEmptyMessage(gatewayUpdateWhat);
                    }
                }
            }
            // Routing by target: a comma list goes to updateDevices, "FF" means every lamp, and
            // anything else is one serial.
            if (parts[0].contains(",")) {
                String[] addrs = parts[0].split(",");
                updateDevices(addrs, parts[2], parts[1]);
            } else if (parts[0].equals("FF")) {
                updateAllDevices(parts[2]);
            } else {
                updateDeviceBySn(parts[0], parts[2]);
            }
        } else if (command.substring(startIndex, startIndex + 5).contains("C003")) {
            // parts[2] must have at least eight characters. Characters 0 to 3 are the on time, and
            // characters 6 and 7 become the first half of the four-character week flag. With
            // "12340056" and an existing flag "AABB", openTime becomes "1234" and the flag becomes
            // "56BB".
            startIndex = command.lastIndexOf("/C003/") + 6;
            String[] parts = command.substring(startIndex, command.length()).split("-");
            if (parts.length < 3) return;
            // Type "0" means parts[0] is a hex scene number. Text that is not hex throws
            // NumberFormatException. All scene paths return without reaching the shared 896 at the
            // end.
            if (parts[1].equals("0")) {
                SceneInfo scene = new SceneInfo();
                scene.setNum(parts[0]);
                if (Integer.parseInt(parts[0], 16) > 32) {
                    int idx = SdkApplication.instance.scenes.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.scenes.get(idx).setOpenTime(parts[2].substring(0, 4));
                        if (SdkApplication.instance.scenes.get(idx).getWeekFlag() != null) {
                            String week = SdkApplication.instance.scenes.get(idx).getWeekFlag();
                            SdkApplication.instance.scenes.get(idx).setWeekFlag(parts[2].substring(6, 8) + week.substring(2, 4));
                        } else {
                            SdkApplication.instance.scenes.get(idx).setWeekFlag(parts[2].substring(6, 8) + "00");
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(885);
                        return;
                    }
                } else {
                    int idx = SdkApplication.instance.sceneCache.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.sceneCache.get(idx).setOpenTime(parts[2].substring(0, 4));
                        if (SdkApplication.instance.sceneCache.get(idx).getWeekFlag() != null) {
                            String week = SdkApplication.instance.sceneCache.get(idx).getWeekFlag();
                            SdkApplication.instance.sceneCache.get(idx).setWeekFlag(parts[2].substring(6, 8) + week.substring(2, 4));
                        } else {
                            SdkApplication.instance.sceneCache.get(idx).setWeekFlag(parts[2].substring(6, 8) + "00");
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(884);
                        return;
                    }
                }
                return;
            } else if (parts[0].contains(",")) {
                String[] addrs = parts[0].split(",");
                for (String addr : addrs) {
                    for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                        DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(i);
                        if (deviceInfo.getSn().equals(addr)) {
                            deviceInfo.setTimeON(parts[2].substring(0, 4));
                            if (deviceInfo.getWeekFlag() != null) {
                                String weekFlag = deviceInfo.getWeekFlag();
                                deviceInfo.setWeekFlag(parts[2].substring(6, 8) + weekFlag.substring(2, 4));
                            } else {
                                deviceInfo.setWeekFlag(parts[2].substring(6, 8) + "00");
                            }
                            break;
                        }
                    }
                }
                if (handler == null) return;
            } else if (parts[0].equals("FF")) {
                for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                    DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(i);
                    deviceInfo.setTimeON(parts[2].substring(0, 4));
                    if (deviceInfo.getWeekFlag() != null) {
                        String weekFlag = deviceInfo.getWeekFlag();
                        deviceInfo.setWeekFlag(parts[2].substring(6, 8) + weekFlag.substring(2, 4));
                    } else {
                        deviceInfo.setWeekFlag(parts[2].substring(6, 8) + "00");
                    }
                }
                if (handler == null) return;
            } else {
                // A single serial is checked against the switch list first. If it is not a switch,
                // the first lamp with that serial is updated and 896 is posted. If nothing
                // matches, no notification is sent.
                DeviceInfo dummyDevice = new DeviceInfo();
                dummyDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.switchDevices.indexOf(dummyDevice);
                if (idx == -1) {
                    for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                        DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(i);
                        if (deviceInfo.getSn().equals(parts[0])) {
                            deviceInfo.setTimeON(parts[2].substring(0, 4));
                            if (deviceInfo.getWeekFlag() != null) {
                                String weekFlag = deviceInfo.getWeekFlag();
                                deviceInfo.setWeekFlag(parts[2].substring(6, 8) + weekFlag.substring(2, 4));
                            } else {
                                deviceInfo.setWeekFlag(parts[2].substring(6, 8) + "00");
                            }
                            if (handler != null) {
                                handler.sendEmptyMessage(896);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                } else {
                    // A matched switch keeps the off half of its flag and falls through to the
                    // shared 896 below. C004 posts 200 for switches instead.
                    SdkApplication.instance.switchDevices.get(idx).setTimeON(parts[2].substring(0, 4));
                    if (SdkApplication.instance.switchDevices.get(idx).getWeekFlag() != null) {
                        String weekFlag = SdkApplication.instance.switchDevices.get(idx).getWeekFlag();
                        SdkApplication.instance.switchDevices.get(idx).setWeekFlag(parts[2].substring(6, 8) + weekFlag.substring(2, 4));
                    } else {
                        SdkApplication.instance.switchDevices.get(idx).setWeekFlag(parts[2].substring(6, 8) + "00");
                    }
                    if (handler == null) return;
                }
            }
            // Reached only from the comma, "FF" and switch paths. Each of these returns earlier
            // when handler is null, so handler is not null here.
            handler.sendEmptyMessage(896);
        } else if (command.substring(startIndex, startIndex + 5).contains("C004")) {
            // Works like C003, but sets the off time and writes characters 6 and 7 into the second
            // half of the week flag. The on half is kept, or set to "00" when there is no flag
            // yet.
            startIndex = command.lastIndexOf("/C004/") + 6;
            String[] parts = command.substring(startIndex, command.length()).split("-");
            if (parts.length < 3) return;
            if (parts[1].equals("0")) {
                SceneInfo scene = new SceneInfo();
                scene.setNum(parts[0]);
                if (Integer.parseInt(parts[0], 16) > 32) {
                    int idx = SdkApplication.instance.scenes.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.scenes.get(idx).setCloseTime(parts[2].substring(0, 4));
                        if (SdkApplication.instance.scenes.get(idx).getWeekFlag() != null) {
                            String week = SdkApplication.instance.scenes.get(idx).getWeekFlag();
                            SdkApplication.instance.scenes.get(idx).setWeekFlag(week.substring(0, 2) + parts[2].substring(6, 8));
                        } else {
                            SdkApplication.instance.scenes.get(idx).setWeekFlag("00" + parts[2].substring(6, 8));
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(885);
                        return;
                    }
                } else {
                    int idx = SdkApplication.instance.sceneCache.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.sceneCache.get(idx).setCloseTime(parts[2].substring(0, 4));
                        if (SdkApplication.instance.sceneCache.get(idx).getWeekFlag() != null) {
                            String week = SdkApplication.instance.sceneCache.get(idx).getWeekFlag();
                            SdkApplication.instance.sceneCache.get(idx).setWeekFlag(week.substring(0, 2) + parts[2].substring(6, 8));
                        } else {
                            SdkApplication.instance.sceneCache.get(idx).setWeekFlag("00" + parts[2].substring(6, 8));
                        }
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(884);
                        return;
                    }
                }
                return;
            } else if (parts[0].contains(",")) {
                String[] addrs = parts[0].split(",");
                for (String addr : addrs) {
                    for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                        DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(i);
                        if (deviceInfo.getSn().equals(addr)) {
                            deviceInfo.setTimeOFF(parts[2].substring(0, 4));
                            if (deviceInfo.getWeekFlag() != null) {
                                String weekFlag = deviceInfo.getWeekFlag();
                                deviceInfo.setWeekFlag(weekFlag.substring(0, 2) + parts[2].substring(6, 8));
                            } else {
                                deviceInfo.setWeekFlag("00" + parts[2].substring(6, 8));
                            }
                            break;
                        }
                    }
                }
                if (handler == null) return;
            } else if (parts[0].equals("FF")) {
                for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                    DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(i);
                    deviceInfo.setTimeOFF(parts[2].substring(0, 4));
                    if (deviceInfo.getWeekFlag() != null) {
                        String weekFlag = deviceInfo.getWeekFlag();
                        deviceInfo.setWeekFlag(weekFlag.substring(0, 2) + parts[2].substring(6, 8));
                    } else {
                        deviceInfo.setWeekFlag("00" + parts[2].substring(6, 8));
                    }
                }
                if (handler == null) return;
            } else {
                DeviceInfo dummyDevice = new DeviceInfo();
                dummyDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.switchDevices.indexOf(dummyDevice);
                if (idx == -1) {
                    for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                        DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(i);
                        if (deviceInfo.getSn().equals(parts[0])) {
                            deviceInfo.setTimeOFF(parts[2].substring(0, 4));
                            if (deviceInfo.getWeekFlag() != null) {
                                String weekFlag = deviceInfo.getWeekFlag();
                                deviceInfo.setWeekFlag(weekFlag.substring(0, 2) + parts[2].substring(6, 8));
                            } else {
                                deviceInfo.setWeekFlag("00" + parts[2].substring(6, 8));
                            }
                            if (handler != null) {
                                // A single lamp's off time is posted with timerOffWhat, which
                                // differs from the 896 that C003 uses for the same case.
                                handler.sendEmptyMessage(timerOffWhat);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                } else {
                    SdkApplication.instance.switchDevices.get(idx).setTimeOFF(parts[2].substring(0, 4));
                    if (SdkApplication.instance.switchDevices.get(idx).getWeekFlag() != null) {
                        String weekFlag = SdkApplication.instance.switchDevices.get(idx).getWeekFlag();
                        SdkApplication.instance.switchDevices.get(idx).setWeekFlag(weekFlag.substring(0, 2) + parts[2].substring(6, 8));
                    } else {
                        SdkApplication.instance.switchDevices.get(idx).setWeekFlag("00" + parts[2].substring(6, 8));
                    }
                    // Switches post 200 and return, so they never reach the shared 896 below.
                    if (handler == null) return;
                    handler.sendEmptyMessage(200);
                    return;
                }
            }
            // Reached only from the comma and "FF" lamp paths, each of which has already returned
            // when handler is null.
            handler.sendEmptyMessage(896);
        } else if (command.substring(startIndex, startIndex + 5).contains("C005")) {
            startIndex = command.lastIndexOf("/C005/") + 6;
            String[] parts = command.substring(startIndex, command.length()).split("-");
            if (parts.length < 3) return;
            // "0-0" renames a gateway and needs a fourth part with its id. The title is set only
            // when a handler is attached, because both tests share one condition. The result is
            // posted as what 0 with arg1 2.
            if (parts[0].equals("0") && parts[1].equals("0")) {
                if (parts.length < 4) return;
                GatewayInfo gwInfo = new GatewayInfo();
                gwInfo.setId(parts[3]);
                int idx = SdkApplication.instance.getAllGateways().indexOf(gwInfo);
                if (idx != -1 && handler != null) {
                    SdkApplication.instance.getAllGateways().get(idx).setTitle(parts[2]);
                    msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                }
            } else if (parts[1].equals("0")) {
                SceneInfo scene = new SceneInfo();
                scene.setNum(parts[0]);
                int idx = SdkApplication.instance.sceneCache.indexOf(scene);
                if (idx != -1) {
                    SdkApplication.instance.sceneCache.get(idx).setName(parts[2]);
                    if (handler == null) return;
                    handler.sendEmptyMessage(886);
                    handler.sendEmptyMessage(4003);
                } else {
                    int idx2 = SdkApplication.instance.scenes.indexOf(scene);
                    if (idx2 == -1) return;
                    SdkApplication.instance.scenes.get(idx2).setName(parts[2]);
                    sendToHandler(null, 0, 13);
                    if (handler == null) return;
                    handler.sendEmptyMessage(4002);
                }
            } else if (parts[1].equals("C1")) {
                for (int i = 0; i < SdkApplication.instance.c1Devices.size(); i++) {
                    if (SdkApplication.instance.c1Devices.get(i).getSn().equals(parts[0])) {
                        SdkApplication.instance.c1Devices.get(i).setName(parts[2]);
                        if (handler != null) {
                            handler.sendEmptyMessage(889);
                            return;
                        }
                        return;
                    }
                }
            } else if (parts[1].equals("C0")) {
                DeviceInfo hsDevice = new DeviceInfo();
                hsDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.sensorDevices.indexOf(hsDevice);
                if (idx == -1) return;
                SdkApplication.instance.sensorDevices.get(idx).setName(parts[2]);
                if (handler == null) return;
                handler.sendEmptyMessage(116);
            } else if (parts[1].equals("B5")) {
                DeviceInfo aqDevice = new DeviceInfo();
                aqDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.b5Devices.indexOf(aqDevice);
                if (idx == -1) return;
                SdkApplication.instance.b5Devices.get(idx).setName(parts[2]);
                if (handler == null) return;
                handler.sendEmptyMessage(119);
                handler.sendEmptyMessage(4007);
            } else if (parts[1].equals("0C") || parts[1].equals("B3")) {
                DeviceInfo acDevice = new DeviceInfo();
                acDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.panelDevices.indexOf(acDevice);
                if (idx != -1) {
                    SdkApplication.instance.panelDevices.get(idx).setName(parts[2]);
                    if (handler != null) {
                        handler.sendEmptyMessage(116);
                    }
                    if (CommandUtils.parseChannel(SdkApplication.instance.panelDevices.get(idx).getControlStr32()) == 1) {
                        sendToHandler(SdkApplication.instance.panelDevices.get(idx), 0, 110);
                        return;
                    }
                } else {
                    return;
                }
            } else if (parts[1].equals("0F") || parts[1].equals("B1")
                    || parts[1].equals("B2") || parts[1].equals("B4")) {
                DeviceInfo srDevice = new DeviceInfo();
                srDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.switchDevices.indexOf(srDevice);
                if (idx == -1) return;
                SdkApplication.instance.switchDevices.get(idx).setName(parts[2]);
                if (handler == null) return;
                handler.sendEmptyMessage(200);
                handler.sendEmptyMessage(4004);
            } else if (parts[1].equals("B0")) {
                DeviceInfo mtDevice = new DeviceInfo();
                mtDevice.setSn(parts[0]);
                int idx = SdkApplication.instance.curtainDevices.indexOf(mtDevice);
                if (idx == -1) return;
                SdkApplication.instance.curtainDevices.get(idx).setName(parts[2]);
                if (handler == null) return;
                handler.sendEmptyMessage(117);
                handler.sendEmptyMessage(4006);
            } else {
                for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                    DeviceInfo dev = SdkApplication.instance.lampDevices.get(i);
                    if (dev.getSn().equals(parts[0])) {
                        dev.setName(parts[2]);
                        if (handler != null) {
                            handler.sendEmptyMessage(896);
                            handler.sendEmptyMessage(4001);
                            return;
                        }
                        return;
                    }
                }
            }
        } else if (command.substring(startIndex, startIndex + 5).contains("C006")) {
            startIndex = command.lastIndexOf("/C006/") + 6;
            String[] parts = command.substring(startIndex, command.length()).split("-");
            // Removal needs only a target and a type. The scene case also needs a third part equal
            // to "1".
            if (parts.length < 2) return;
            // "num-0-1" deletes a scene from the list chosen by the 0x20 split. Its channelStates
            // slot is reset to 0 even when no scene was found. For example, "1F" clears slot 31 if
            // the array is long enough.
            if (parts.length >= 3 && parts[1].equals("0") && parts[2].equals("1")) {
                Integer intVal = Integer.parseInt(parts[0], 16);
                SceneInfo scene = new SceneInfo();
                scene.setNum(parts[0]);
                if (intVal > 32) {
                    int idx = SdkApplication.instance.scenes.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.scenes.remove(idx);
                        if (handler != null) {
                            handler.sendEmptyMessage(885);
                            handler.sendEmptyMessage(4002);
                        }
                    }
                } else {
                    int idx = SdkApplication.instance.sceneCache.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.sceneCache.remove(idx);
                        if (handler != null) {
                            handler.sendEmptyMessage(884);
                            handler.sendEmptyMessage(4003);
                        }
                    }
                }
                if (isSceneSlot(intVal.intValue())) {
                    SdkApplication.instance.channelStates[intVal.intValue()] = 0;
                }
                return;
            }
            // A single serial is removed from the list its type names. Every sub-branch returns,
            // so the comma handling below runs only for lists.
            if (!parts[0].contains(",")) {
                if (parts[1].equals("C1")) {
                    for (int i = 0; i < SdkApplication.instance.c1Devices.size(); i++) {
                        if (SdkApplication.instance.c1Devices.get(i).getSn().equals(parts[0])) {
                            SdkApplication.instance.c1Devices.remove(i);
                            if (handler != null) {
                                handler.sendEmptyMessage(889);
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                if (parts[1].equals("C0")) {
                    DeviceInfo hsDevice = new DeviceInfo();
                    hsDevice.setSn(parts[0]);
                    int idx = SdkApplication.instance.sensorDevices.indexOf(hsDevice);
                    if (idx != -1) {
                        SdkApplication.instance.sensorDevices.remove(idx);
                        if (handler != null) {
                            handler.sendEmptyMessage(115);
                        }
                    }
                    return;
                } else if (parts[1].equals("0C") || parts[1].equals("B3")) {
                    // A removed panel posts 115. The same serial is then also removed from
                    // lampDevices if present, which posts 896. When no panel matches, the lamp
                    // list is left alone.
                    DeviceInfo acDevice = new DeviceInfo();
                    acDevice.setSn(parts[0]);
                    int idx = SdkApplication.instance.panelDevices.indexOf(acDevice);
                    if (idx != -1) {
                        SdkApplication.instance.panelDevices.remove(idx);
                        if (handler != null) {
                            handler.sendEmptyMessage(115);
                        }
                    } else {
                        return;
                    }
                    int deviceIdx = SdkApplication.instance.lampDevices.indexOf(acDevice);
                    if (deviceIdx == -1) return;
                    SdkApplication.instance.lampDevices.remove(deviceIdx);
                    if (handler == null) return;
                    handler.sendEmptyMessage(896);
                    return;
                } else if (parts[1].equals("0F") || parts[1].equals("B1")
                        || parts[1].equals("B2") || parts[1].equals("B4")) {
                    DeviceInfo srDevice = new DeviceInfo();
                    srDevice.setSn(parts[0]);
                    int idx = SdkApplication.instance.switchDevices.indexOf(srDevice);
                    if (idx == -1) return;
                    SdkApplication.instance.switchDevices.remove(idx);
                    if (handler == null) return;
                    handler.sendEmptyMessage(200);
                    handler.sendEmptyMessage(4004);
                    return;
                } else if (parts[1].equals("B0")) {
                    DeviceInfo mtDevice = new DeviceInfo();
                    mtDevice.setSn(parts[0]);
                    int idx = SdkApplication.instance.curtainDevices.indexOf(mtDevice);
                    if (idx == -1) return;
                    SdkApplication.instance.curtainDevices.remove(idx);
                    if (handler == null) return;
                    handler.sendEmptyMessage(117);
                    handler.sendEmptyMessage(4006);
                    return;
                } else if (parts[1].equals("B5")) {
                    DeviceInfo aqDevice = new DeviceInfo();
                    aqDevice.setSn(parts[0]);
                    int idx = SdkApplication.instance.b5Devices.indexOf(aqDevice);
                    if (idx == -1) return;
                    SdkApplication.instance.b5Devices.remove(idx);
                    if (handler == null) return;
                    handler.sendEmptyMessage(119);
                    handler.sendEmptyMessage(4007);
                    return;
                } else if (parts[1].equals("C2")) {
                    DeviceInfo acType2 = new DeviceInfo();
                    acType2.setSn(parts[0]);
                    int idx = SdkApplication.instance.c2Devices.indexOf(acType2);
                    if (idx == -1) return;
                    SdkApplication.instance.c2Devices.remove(idx);
                    if (handler == null) return;
                    handler.sendEmptyMessage(118);
                    return;
                } else {
                    // Types not listed remove the first lamp with the serial and post
                    // deviceUpdateWhat and 4001. No match is ignored.
                    for (int i = 0; i < SdkApplication.instance.lampDevices.size(); i++) {
                        if (SdkApplication.instance.lampDevices.get(i).getSn().equals(parts[0])) {
                            SdkApplication.instance.lampDevices.remove(i);
                            if (handler == null) return;
                            handler.sendEmptyMessage(deviceUpdateWhat);
                            handler.sendEmptyMessage(4001);
                            return;
                        }
                    }
                    return;
                }
            }
            // Comma lists remove at most one lamp per address from lampDevices only. The break
            // right after remove stops the loop before shifted indexes matter. The notifications
            // are sent even if nothing was removed.
            String[] addrs = parts[0].split(",");
            for (int i = 0; i < addrs.length; i++) {
                for (int j = 0; j < SdkApplication.instance.lampDevices.size(); j++) {
                    if (SdkApplication.instance.lampDevices.get(j).getSn().equals(addrs[i])) {
                        SdkApplication.instance.lampDevices.remove(j);
                        break;
                    }
                }
            }
            if (handler == null) return;
            handler.sendEmptyMessage(deviceUpdateWhat);
            handler.sendEmptyMessage(4001);
        } else if (command.substring(startIndex, startIndex + 5).contains("C007")) {
            // C007 changes no model state. It only tells the UI that a scene query finished.
            if (handler == null) return;
            handler.sendEmptyMessage(sceneQueryWhat);
        } else {
            SceneInfo scene;
            if (command.substring(startIndex, startIndex + 5).contains("C008")) {
                // Unlike the branches above, the payload always starts at index 6, which fits a
                // "/C008/" prefix. Parts are the scene number, a comma list of serials and a name.
                // The commas are stripped, so "01,02,03" is stored as "010203".
                String[] parts = command.substring(6).split("-");
                if (parts.length < 3) return;
                scene = new SceneInfo();
                scene.setNum(parts[0]);
                scene.setLampNumS(parts[1].replaceAll(",", ""));
                scene.setName(parts[2]);
                // Works as an upsert. An existing scene gets the new name and lamp list and keeps
                // its other fields. A new scene is appended. Either way its channelStates slot
                // becomes 1. Numbers above 0x20 post 883, and lower ones post sceneUpdateWhat.
                if (Integer.parseInt(scene.getNum(), 16) > 32) {
                    int idx = SdkApplication.instance.scenes.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.scenes.get(idx).setName(scene.getName());
                        SdkApplication.instance.scenes.get(idx).setLampNumS(scene.getLampNumS());
                    } else {
                        SdkApplication.instance.scenes.add(scene);
                    }
                    if (isSceneSlot(Integer.parseInt(parts[0], 16))) {
                        SdkApplication.instance.channelStates[Integer.parseInt(parts[0], 16)] = 1;
                    }
                    if (handler == null) return;
                    handler.sendEmptyMessage(883);
                } else {
                    int idx = SdkApplication.instance.sceneCache.indexOf(scene);
                    if (idx != -1) {
                        SdkApplication.instance.sceneCache.get(idx).setName(scene.getName());
                        SdkApplication.instance.sceneCache.get(idx).setLampNumS(scene.getLampNumS());
                    } else {
                        SdkApplication.instance.sceneCache.add(scene);
                    }
                    if (isSceneSlot(Integer.parseInt(parts[0], 16))) {
                        SdkApplication.instance.channelStates[Integer.parseInt(parts[0], 16)] = 1;
                    }
                    if (handler == null) return;
                    handler.sendEmptyMessage(sceneUpdateWhat);
                }
            } else if (command.substring(startIndex, startIndex + 5).contains("C009")) {
                // Needs five parts. The fourth and fifth give the on and off times from characters
                // 0 to 3, and their characters 6 and 7 form the week flag. For "08000001" and
                // "2200000F", the flag is "010F".
                String[] parts = command.substring(6).split("-");
                if (parts.length < 5) return;
                scene = new SceneInfo();
                scene.setNum(parts[0]);
                scene.setLampNumS(parts[1].replaceAll(",", ""));
                scene.setName(parts[2]);
                scene.setOpenTime(parts[3].substring(0, 4));
                scene.setCloseTime(parts[4].substring(0, 4));
                scene.setWeekFlag(parts[3].substring(6, 8) + parts[4].substring(6, 8));
                // Only a new scene keeps the times and week flag built above. An existing one gets
                // just the name and lamp list, so its stored times stay unchanged.
                if (Integer.parseInt(scene.getNum(), 16) > 32) {
                    int idx = SdkApplication.instance.scenes.indexOf(scene);
                    if (idx == -1) {
                        SdkApplication.instance.scenes.add(scene);
                    } else {
                        SdkApplication.instance.scenes.get(idx).setName(scene.getName());
                        SdkApplication.instance.scenes.get(idx).setLampNumS(scene.getLampNumS());
                    }
                } else {
                    int idx = SdkApplication.instance.sceneCache.indexOf(scene);
                    if (idx == -1) {
                        SdkApplication.instance.sceneCache.add(scene);
                    } else {
                        SdkApplication.instance.sceneCache.get(idx).setName(scene.getName());
                        SdkApplication.instance.sceneCache.get(idx).setLampNumS(scene.getLampNumS());
                    }
                }
                // Marks the slot as used whichever list holds the scene, and then posts 886 for
                // both lists.
                if (isSceneSlot(Integer.parseInt(parts[0], 16))) {
                    SdkApplication.instance.channelStates[Integer.parseInt(parts[0], 16)] = 1;
                }
                if (handler == null) return;
                handler.sendEmptyMessage(886);
            }
        }
    }
}
