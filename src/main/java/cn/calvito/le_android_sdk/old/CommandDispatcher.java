/*
 * Turns a control request (device kind, action, value) into LAN or gateway commands and returns an
 * integer result code. sendCommand wraps its arguments in a DeviceState, and dispatch routes it by
 * type to a per-kind handler. Each handler checks SdkApplication.instance.currentGateway, finds
 * its target in a shared device or scene list, clamps the value and calls LanCommandSender or
 * GatewayCommandSender. The codes are 0 sent, 1 no type, 2 not found or failed, 3 unhandled type,
 * 4 unsupported action, 5 no gateway, 6 nothing to address, 7 no RGB support, and 8 or 9 for
 * already brightest or dimmest.
 */
package cn.calvito.le_android_sdk.old;

import android.os.SystemClock;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.ColorTempUtils;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

/**
 * 旧的发送类
 */
public class CommandDispatcher {


    /**
     * Built by groupPairedDevices from "0F" switch entries whose name starts with the digit 3. It
     * holds a clone of the first match, with the serials of later matches appended
     * comma-separated. It is null when nothing matches and is reset at the start of every
     * controlLamp call.
     */
    private static DeviceInfo firstGroupInfo;
    /**
     * Same as firstGroupInfo, but collected from "B1" switch entries.
     */
    private static DeviceInfo secondGroupInfo;

    /**
     * 执行控制命令
     * @param d 被控设备
     * @param status 控制动作
     * @param value 控制值：亮度等
     * @return 结果码
     */
    public static int sendCommand(Device d, LE_Status status, int value) {
        // A null device gives 2, the same code as a failed lookup, so callers cannot tell the two
        // apart.
        if (d == null) {
            return 2;
        }
        // The single int value always goes into the brightness slot. Handlers read it back as a
        // brightness level, a step size, a colour temperature or an RGB value, depending on the
        // action.
        DeviceState deviceState = new DeviceState();
        deviceState.setType(d.getType());
        deviceState.setName(d.getId());
        deviceState.setStatus(status);
        deviceState.setBrightness(value);
        return dispatch(deviceState);
    }

    /**
     * A null type returns 1, and any type without a case here returns 3. Every handler reached
     * from here returns its own code unchanged.
     */
    public static int dispatch(DeviceState deviceState) {
        if (deviceState.getType() == null) {
            return 1;
        }
        switch (deviceState.getType()) {
            case lamp:
                return controlLamp(deviceState);
            case scene:
                return controlScene(deviceState);
            case area:
                return controlArea(deviceState);
            case curtain:
                return controlCurtain(deviceState);
            case switch_box:
                return controlSwitchBox(deviceState);
            default:
                return 3;
        }
    }

    /**
     * The target is found by passing indexOf a probe DeviceInfo that carries only the serial, so
     * the match depends on DeviceInfo.equals. A miss returns 2.
     */
    private static int controlCurtain(DeviceState deviceState) {
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        DeviceInfo lampInfo = new DeviceInfo();
        lampInfo.setSn(deviceState.getName());

        int index = SdkApplication.instance.curtainDevices.indexOf(lampInfo);
        if (index == -1) {
            return 2;
        }
        // The object taken from curtainDevices is the one modified below, so the stored entry
        // keeps the new brightness.
        lampInfo = SdkApplication.instance.curtainDevices.get(index);
        switch (deviceState.getStatus()) {
            case ON:
                // 全亮
                lampInfo.setBrightness(1000);
                LanCommandSender.getInstance().sendBrightnessCommand(lampInfo);
                return 0;
            case OFF:
                LanCommandSender.getInstance().buildTypedCommand(lampInfo);
                return 0;
            case BRIGHTNESS:
                // Curtains clamp to 0..1000, where lamps use a floor of 5. For example, 1200
                // becomes 1000 and -3 becomes 0.
                int anInt = deviceState.getBrightness();
                if (anInt > 1000) {
                    anInt = 1000;
                } else if (anInt < 0) {
                    anInt = 0;
                }
                lampInfo.setBrightness(anInt);
                LanCommandSender.getInstance().sendBrightnessCommand(lampInfo);
                return 0;
            default:
                return 4;
        }
    }

    /**
     * Switch boxes accept only ON, which sends buildPairingCommand, and OFF, which sends
     * buildTypedCommand. Any other action returns 4.
     */
    private static int controlSwitchBox(DeviceState deviceState) {
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        DeviceInfo sn = new DeviceInfo();
        sn.setSn(deviceState.getName());
        int index = SdkApplication.instance.switchDevices.indexOf(sn);
        if (index == -1) {
            return 2;
        }
        DeviceInfo deviceInfo = SdkApplication.instance.switchDevices.get(index);
        switch (deviceState.getStatus()) {
            case ON:
                LanCommandSender.getInstance().buildPairingCommand(deviceInfo);
                return 0;
            case OFF:
                LanCommandSender.getInstance().buildTypedCommand(deviceInfo);
                return 0;
            default:
                return 4;
        }
    }

    private static int controlLamp(DeviceState deviceState) {
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        DeviceInfo sn = new DeviceInfo();
        sn.setSn(deviceState.getName());

        // The groups are cleared on every call, so a single-lamp call never reuses groups left
        // over from an earlier "FF" call.
        firstGroupInfo = null;
        secondGroupInfo = null;
        // The name "FF" addresses all lamps together with the grouped switches, instead of one
        // lamp looked up by serial.
        if (deviceState.getName().equals("FF")) {
            try {
                groupPairedDevices();
                // With no lamps stored, sn stays the probe with a null type. ON and OFF then skip
                // it and send only to the groups. With no groups either, the call returns 6.
                if (SdkApplication.instance.lampDevices.size() == 0) {
                    if (firstGroupInfo == null && secondGroupInfo == null) {
                        return 6;
                    }
                } else {
                    // The first stored lamp is cloned as a template and renamed to serial and type
                    // "FF", so the stored lamp itself is not changed.
                    sn = (DeviceInfo) SdkApplication.instance.lampDevices.get(0).clone();
                    sn.setSn(deviceState.getName());
                    sn.setType("FF");
                }
            } catch (Exception e) {
                // Any exception from grouping or cloning, such as an empty or null switch name
                // hitting charAt, ends the call with 2.
                e.printStackTrace();
                return 2;
            }
        } else {
            int index = SdkApplication.instance.lampDevices.indexOf(sn);
            if (index == -1) {
                return 2;
            }
            sn = SdkApplication.instance.lampDevices.get(index);
        }
        int anInt;
        switch (deviceState.getStatus()) {
            case BRIGHTNESS_ADD:
            case BRIGHTNESS_REDUCE:
                return adjustBrightness(deviceState, sn);
            // Sends go out in a fixed order: lamp or broadcast, then the first group, then the
            // second. The 100 ms pause before the first group depends only on whether the lamp was
            // sent. The pause before the second group depends only on whether the first group was
            // sent. SystemClock.sleep blocks the calling thread.
            case ON:
                if (sn.getType() != null) {
                    LanCommandSender.getInstance().buildPairingCommand(sn);
                }
                if (firstGroupInfo != null) {
                    if (sn.getType() != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildPairingCommand(firstGroupInfo);
                }
                if (secondGroupInfo != null) {
                    if (firstGroupInfo != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildPairingCommand(secondGroupInfo);
                }
                return 0;
            // OFF follows the same order and pauses as ON, using buildTypedCommand instead of
            // buildPairingCommand.
            case OFF:
                if (sn.getType() != null) {
                    LanCommandSender.getInstance().buildTypedCommand(sn);
                }
                if (firstGroupInfo != null) {
                    if (sn.getType() != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildTypedCommand(firstGroupInfo);
                }
                if (secondGroupInfo != null) {
                    if (firstGroupInfo != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildTypedCommand(secondGroupInfo);
                }

                return 0;
            case BRIGHTNESS:
                // Lamp brightness is clamped to 5..1000, so a request of 0 sends 5 and 2000 sends
                // 1000.
                anInt = deviceState.getBrightness();
                if (anInt > 1000) {
                    anInt = 1000;
                } else if (anInt < 5) {
                    anInt = 5;
                }
                sn.setBrightness(anInt);
                LanCommandSender.getInstance().sendBrightnessCommand(sn);
                return 0;
            case CCT:
                // Colour temperature is clamped to 3000..6400, so 2700 sends 3000 and 7000 sends
                // 6400.
                anInt = deviceState.getBrightness();
                if (anInt < 3000) {
                    anInt = 3000;
                } else if (anInt > 6400) {
                    anInt = 6400;
                }
                sn.setCCT(anInt);
                LanCommandSender.getInstance().sendCctCommand(sn);
                return 0;
            case RGB:
                // String.contains matches any substring of this list. For the "FF" broadcast the
                // type is "FF", so RGB returns 7. A null type also returns 7.
                if (sn.getType() == null || !"04,07,08,09,0A".contains(sn.getType())) {
                    return 7;
                }
                // The RGB int is stored without any clamping before sub is set to "40" and the
                // command is sent.
                sn.setRGB_Value(deviceState.getBrightness());
                sn.setSub("40");
                LanCommandSender.getInstance().sendRgbCommand(sn);
                return 0;
            default:
                return 4;
        }

    }

    /**
     * Only switch entries of type "0F" or "B1" whose name starts with the digit 3 are collected.
     * For example, two matching "0F" entries with serials A1 and B2 give firstGroupInfo the serial
     * "A1,B2". Exceptions propagate to controlLamp, which turns them into 2.
     */
    private static void groupPairedDevices() throws CloneNotSupportedException {
        for (DeviceInfo deviceInfo : SdkApplication.instance.switchDevices) {
            if ("0F".equals(deviceInfo.getType())) {
                if (Character.isDigit(deviceInfo.getName().charAt(0))) {
                    if (Integer.valueOf(deviceInfo.getName().substring(0, 1)) == 3) {
                        if (firstGroupInfo == null) {
                            firstGroupInfo = (DeviceInfo) deviceInfo.clone();
                        } else {
                            firstGroupInfo.setSn(firstGroupInfo.getSn() + "," + deviceInfo.getSn());
                        }
                    }
                }
            } else if ("B1".equals(deviceInfo.getType())) {
                if (Character.isDigit(deviceInfo.getName().charAt(0))) {
                    if (Integer.valueOf(deviceInfo.getName().substring(0, 1)) == 3) {
                        if (secondGroupInfo == null) {
                            secondGroupInfo = (DeviceInfo) deviceInfo.clone();
                        } else {
                            secondGroupInfo.setSn(secondGroupInfo.getSn() + "," + deviceInfo.getSn());
                        }
                    }
                }
            }
        }
    }

    /**
     * The step starts from the lamp's current brightness. A value of 0 means the default step of
     * 200, and any other value is used as the step. The result is clamped to 5..1000. For example,
     * reducing 150 by the default step gives -50, which becomes 5, and adding 300 to 800 gives
     * 1100, which becomes 1000.
     */
    private static int adjustBrightness(DeviceState deviceState, DeviceInfo sn) {
        int anInt = sn.getBrightness();
        switch (deviceState.getStatus()) {
            case BRIGHTNESS_REDUCE:
                if (anInt <= 5) {// 已是最暗
                    // The early 9 applies only when the lamp is already at or below 5 and its
                    // status is "02". Otherwise the step is still computed and the clamped level
                    // is sent.
                    if (sn.getStatus().equals("02")) {
                        return 9;
                    }
                }
                if (deviceState.getBrightness() == 0) {
                    anInt = anInt - 200;
                } else {
                    anInt = anInt - deviceState.getBrightness();
                }
                if (anInt < 5) {
                    anInt = 5;
                } else if (anInt > 1000) {
                    anInt = 1000;
                }
                break;
            case BRIGHTNESS_ADD:
                if (anInt >= 1000) {// 已是最亮
                    // This mirrors the reduce case: 8 is returned only at or above 1000 with
                    // status "02".
                    if (sn.getStatus().equals("02")) {
                        return 8;
                    }
                }
                if (deviceState.getBrightness() == 0) {
                    anInt = anInt + 200;
                } else {
                    anInt = anInt + deviceState.getBrightness();
                }
                if (anInt > 1000) {
                    anInt = 1000;
                } else if (anInt < 5) {
                    anInt = 5;
                }
                break;
            default:
                return 4;
        }
        // The new level is written into sn before sending, so the next step starts from it. For
        // "FF", sn is a clone, so stored lamps keep their old brightness.
        sn.setBrightness(anInt);
        LanCommandSender.getInstance().sendBrightnessCommand(sn);
        return 0;
    }

    /**
     * 控制区域
     */
    private static int controlArea(DeviceState deviceState) {
        // Areas are addressed by name through GatewayCommandSender, with no device-list lookup.
        // The exception is RGB, which looks the name up in the scenes list.
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        int anInt;
        switch (deviceState.getStatus()) {
            case ON:
                GatewayCommandSender.getInstance().sendPlain(SdkApplication.instance.currentGateway, deviceState.getName());
                return 0;
            case OFF:
                GatewayCommandSender.getInstance().sendPlainAlt(SdkApplication.instance.currentGateway, deviceState.getName());
                return 0;
            case BRIGHTNESS:
                // The brightness is clamped to 5..1000, encoded with ColorTempUtils.toHex4, and
                // placed right after "02", followed by CommandUtils.repeatX(26).
                anInt = deviceState.getBrightness();
                if (anInt > 1000) {
                    anInt = 1000;
                } else if (anInt < 5) {
                    anInt = 5;
                }
                String brightValue1 = ColorTempUtils.toHex4(anInt);
                StringBuilder stringBuilder1 = new StringBuilder();
                stringBuilder1.append("02").append(brightValue1).append(CommandUtils.repeatX(26));
                GatewayCommandSender.getInstance().sendRawPair(SdkApplication.instance.currentGateway, deviceState.getName(), stringBuilder1.toString());
                return 0;
            case BRIGHTNESS_ADD:
            case BRIGHTNESS_REDUCE:
                // Stepped brightness for an area uses the scene with the same number and starts
                // from its first lamp's brightness.
                return controlSceneBrightness(deviceState);
            case CCT:
                // Clamped to 3000..6400 and converted by colorTempToHex. The hex goes after "02"
                // and repeatX(4), which is where the brightness payload above puts its toHex4
                // field.
                anInt = deviceState.getBrightness();
                if (anInt < 3000) {
                    anInt = 3000;
                } else if (anInt > 6400) {
                    anInt = 6400;
                }
                String cctValue = ColorTempUtils.colorTempToHex(anInt);
                StringBuilder cctCmb = new StringBuilder();
                cctCmb.append("02").append(CommandUtils.repeatX(4)).append(cctValue).append(CommandUtils.repeatX(22));
                GatewayCommandSender.getInstance().sendRawPair(SdkApplication.instance.currentGateway, deviceState.getName(), cctCmb.toString());
                return 0;
            case RGB:
                // Only the first lamp of the scene is checked: its serial is the first two
                // characters of getLampNumS. A missing scene returns 2. An empty list, one under
                // two characters, or an unknown lamp returns 6.
                SceneInfo sceneInfo = new SceneInfo();

                sceneInfo.setNum(deviceState.getName());
                int index = SdkApplication.instance.scenes.indexOf(sceneInfo);
                if (index != -1) {
                    SceneInfo storedScene = SdkApplication.instance.scenes.get(index);
                    if (storedScene.getLampNumS() == null) {// 空情景
                        return 6;
                    } else {
                        if (storedScene.getLampNumS().length() < 2) {
                            return 6;
                        }
                        DeviceInfo lampProbe = new DeviceInfo();
                        lampProbe.setSn(storedScene.getLampNumS().substring(0, 2));
                        int lampIndex = SdkApplication.instance.lampDevices.indexOf(lampProbe);
                        if (lampIndex == -1) {// 灯的SN找不到对应的灯
                            return 6;
                        }
                        DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(lampIndex);
                        // Here contains matches any substring of the list, as in controlLamp. A
                        // lamp type outside the list returns 7 without sending anything.
                        if (!"04,07,08,09,0A".contains(deviceInfo.getType())) {
                            return 7;
                        }
                        //发送rgb命令
                        String value = toPaddedHex(deviceState.getBrightness());
                        StringBuilder stringBuilder = new StringBuilder();
                        // The payload is "01", then repeatX(8), then "40", then the six hex digits
                        // from toPaddedHex, then repeatX(14).
                        stringBuilder.append("01").append(CommandUtils.repeatX(8)).append("40").append(value).append(CommandUtils.repeatX(14));
                        GatewayCommandSender.getInstance().sendRawPair(SdkApplication.instance.currentGateway, deviceState.getName(), stringBuilder.toString());
                        return 0;
                    }
                } else {
                    return 2;
                }
            default:
                return 4;
        }


    }

    /**
     * Integer.toHexString gives lowercase digits, and negative values come out as eight hex
     * digits. For example, 255 becomes "000000ff" and then "0000ff", 0xFF8800 becomes "ff8800",
     * and -1 becomes "ffffff".
     */
    private static String toPaddedHex(int value) {
        String hexString = Integer.toHexString(value);
        // 补齐8位后取后6位
        if (hexString.length() < 8) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < 8 - hexString.length(); i++) {
                stringBuffer.append("0");
            }
            return stringBuffer.append(hexString).toString().substring(2, 8);
        }
        return hexString.substring(2, 8);
    }

    /**
     * Scenes accept only ON and OFF. The name goes straight to sendPairing or sendUnpairing
     * without being looked up.
     */
    private static int controlScene(DeviceState deviceState) {
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        switch (deviceState.getStatus()) {
            case ON:
                GatewayCommandSender.getInstance().sendPairing(SdkApplication.instance.currentGateway, deviceState.getName());
                return 0;
            case OFF:
                GatewayCommandSender.getInstance().sendUnpairing(SdkApplication.instance.currentGateway, deviceState.getName());
                return 0;
            default:
                return 4;
        }
    }

    /**
     * This method has no gateway check of its own; it is reached only from controlArea, which has
     * already checked. The scene lookup and its return codes match the area RGB path.
     */
    private static int controlSceneBrightness(DeviceState deviceState) {
        SceneInfo sceneInfo = new SceneInfo();
        sceneInfo.setNum(deviceState.getName());
        int index = SdkApplication.instance.scenes.indexOf(sceneInfo);
        if (index != -1) {
            SceneInfo storedScene = SdkApplication.instance.scenes.get(index);
            if (storedScene.getLampNumS() == null) {// 空情景
                return 6;
            } else {
                if (storedScene.getLampNumS().length() < 2) {
                    return 6;
                }
                DeviceInfo lampProbe = new DeviceInfo();
                lampProbe.setSn(storedScene.getLampNumS().substring(0, 2));
                int lampIndex = SdkApplication.instance.lampDevices.indexOf(lampProbe);
                if (lampIndex == -1) {// 灯的SN找不到对应的灯
                    return 6;
                }
                DeviceInfo deviceInfo = SdkApplication.instance.lampDevices.get(lampIndex);
                // The level comes from the first lamp's stored brightness, which this method never
                // updates. Repeated calls therefore start from the same value unless something
                // else updates it.
                int level = deviceInfo.getBrightness();
                switch (deviceState.getStatus()) {
                    case BRIGHTNESS_REDUCE:
                        if (level <= 5) {// 已是最暗
                            if (deviceInfo.getStatus().equals("02")) {
                                return 9;
                            }
                        }
                        // The step rules match adjustBrightness: a value of 0 means 200, and the
                        // result is clamped to 5..1000. For example, 900 plus the default step
                        // gives 1100, which is clamped to 1000.
                        if (deviceState.getBrightness() == 0) {
                            level = level - 200;
                        } else {
                            level = level - deviceState.getBrightness();
                        }
                        if (level < 5) {
                            level = 5;
                        } else if (level > 1000) {
                            level = 1000;
                        }
                        break;
                    case BRIGHTNESS_ADD:
                        if (level >= 1000) {// 已是最亮
                            if (deviceInfo.getStatus().equals("02")) {
                                return 8;
                            }
                        }
                        if (deviceState.getBrightness() == 0) {
                            level = level + 200;
                        } else {
                            level = level + deviceState.getBrightness();
                        }
                        if (level > 1000) {
                            level = 1000;
                        } else if (level < 5) {
                            level = 5;
                        }
                        break;
                    default:
                        return 4;
                }
                //发送亮度命令
                StringBuilder stringBuilder = new StringBuilder();
                // This uses the same layout as the area BRIGHTNESS payload: "02", then toHex4 of
                // the level, then repeatX(26).
                stringBuilder.append("02").append(ColorTempUtils.toHex4(level)).append(CommandUtils.repeatX(26));
                GatewayCommandSender.getInstance().sendRawPair(SdkApplication.instance.currentGateway, deviceState.getName(), stringBuilder.toString());
                return 0;
            }

        } else {
            return 2;
        }
    }

}
