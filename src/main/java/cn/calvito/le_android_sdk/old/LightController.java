/*
 * Turns on/off, brightness, colour-temperature and RGB requests into LAN or gateway commands for
 * one lamp, an "FF" broadcast or a scene, and returns an int code: 0 when sent, 5 when
 * SdkApplication.instance has no currentGateway, 4 for an unhandled state, and other codes when
 * lamps are missing or the type is unsupported. For a broadcast, collectMatchingDevices fills the
 * two static fields, and applyDeviceStatus then reads them, so they are cleared at the start of
 * each call. Scene requests address a temporary DeviceInfo of type "FF" whose sn is the
 * comma-joined list from joinLampSerials. Brightness is clamped to 5..1000 and colour temperature
 * to 3000..6400.
 */
package cn.calvito.le_android_sdk.old;

import android.content.Context;
import android.os.SystemClock;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.ColorTempUtils;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import java.util.List;

public class LightController {
    /**
     * Holds a clone of the first "0F"-type switch that matches collectMatchingDevices, with the
     * later matches' serials appended; deviceType0F holds the "B1"-type switches in the same way.
     */
    private static DeviceInfo deviceTypeB1;
    private static DeviceInfo deviceType0F;

    public static int applyDeviceStatus(DeviceInfo deviceInfo, LE_Status state, int param) {
        DeviceInfo target;
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        // Cleared before each call so switch groups found by an earlier broadcast are not sent
        // again during a single-device call.
        deviceTypeB1 = null;
        deviceType0F = null;
        // A serial of "FF" addresses every lamp plus the matching switch groups.
        if (deviceInfo.getSn().equals("FF")) {
            try {
                collectMatchingDevices();
                // With no lamps known, the call still proceeds if switch groups were found, and it
                // uses the caller's device as the target; with neither, it returns 6.
                if (SdkApplication.instance.lampDevices.size() == 0) {
                    if (deviceTypeB1 == null && deviceType0F == null) {
                        return 6;
                    }
                    target = deviceInfo;
                } else {
                    // The first lamp is cloned so its settings serve as a template without
                    // changing the stored lamp; its sn and type become "FF" to broadcast.
                    target = (DeviceInfo) SdkApplication.instance.lampDevices.get(0).clone();
                    target.setSn("FF");
                    target.setType("FF");
                }
            } catch (Exception e) {
                // Any exception from cloning, or from reading a switch name that is empty or
                // short, ends the call with 2 before anything is sent.
                e.printStackTrace();
                return 2;
            }
        } else {
            target = deviceInfo;
        }
        switch (state) {
            case ON:
                // A target with a null type gets no command, so only the switch groups are
                // addressed.
                if (target.getType() != null) {
                    LanCommandSender.getInstance().buildPairingCommand(target);
                }
                // Up to three sends are spaced 100 ms apart. The pause is taken only when the send
                // just before it ran. Before deviceType0F only deviceTypeB1 is checked, so with no
                // B1 group there is no pause after target.
                if (deviceTypeB1 != null) {
                    if (target.getType() != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildPairingCommand(deviceTypeB1);
                }
                if (deviceType0F != null) {
                    if (deviceTypeB1 != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildPairingCommand(deviceType0F);
                }
                return 0;
            case OFF:
                if (target.getType() != null) {
                    LanCommandSender.getInstance().buildTypedCommand(target);
                }
                if (deviceTypeB1 != null) {
                    if (target.getType() != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildTypedCommand(deviceTypeB1);
                }
                if (deviceType0F != null) {
                    if (deviceTypeB1 != null) {
                        SystemClock.sleep(100);
                    }
                    LanCommandSender.getInstance().buildTypedCommand(deviceType0F);
                }
                return 0;
            case BRIGHTNESS_ADD:
            case BRIGHTNESS_REDUCE:
                return adjustDeviceBrightness(target, state, param);
            case BRIGHTNESS:
                // Example: 0 becomes 5, 1200 becomes 1000, and 600 is kept.
                if (param <= 1000) {
                    if (param < 5) {
                        param = 5;
                    }
                } else {
                    param = 1000;
                }
                target.setBrightness(param);
                LanCommandSender.getInstance().sendBrightnessCommand(target);
                return 0;
            case CCT:
                // Example: 2700 becomes 3000, 7000 becomes 6400, and 4000 is kept.
                int limited = param >= 3000 ? param : 3000;
                if (limited > 6400) {
                    limited = 6400;
                }
                target.setCCT(limited);
                LanCommandSender.getInstance().sendCctCommand(target);
                return 0;
            case RGB:
                // This is a substring test on the joined list, so a broadcast target of type "FF"
                // returns 7.
                if (!"03,04,07,08,09,0A,0D".contains(target.getType())) {
                    return 7;
                }
                target.setRGB_Value(param);
                target.setSub("40");
                LanCommandSender.getInstance().sendRgbCommand(target);
                return 0;
            default:
                return 4;
        }
    }

    public static int applySceneStatus(SceneInfo sceneInfo, LE_Status state) {
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        switch (state) {
            case ON:
                GatewayCommandSender.getInstance().sendPairing(SdkApplication.instance.currentGateway, sceneInfo.getNum());
                return 0;
            case OFF:
                GatewayCommandSender.getInstance().sendUnpairing(SdkApplication.instance.currentGateway, sceneInfo.getNum());
                return 0;
            default:
                return 4;
        }
    }

    public static int applySceneStatusWithLevel(SceneInfo sceneInfo, LE_Status state, int param) {
        // The preference defaults to false when absent; true sends gateway scene commands by
        // number, false sends LAN commands to the scene's lamps. It is read before the gateway
        // check.
        boolean isSceneMode = SdkApplication.instance.getSharedPreferences("get_share", Context.MODE_PRIVATE).getBoolean("are_setting_icon", false);
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        switch (state) {
            case ON:
                if (isSceneMode) {
                    GatewayCommandSender.getInstance().sendPlain(SdkApplication.instance.currentGateway, sceneInfo.getNum());
                } else {
                    DeviceInfo lampGroup = new DeviceInfo();
                    lampGroup.setSn(joinLampSerials(sceneInfo.getLampList()));
                    lampGroup.setType("FF");
                    // Empty means no lamp in the scene has a serial shorter than 3 characters, so
                    // 11 is returned without sending. The BRIGHTNESS and CCT cases below do not
                    // make this check.
                    if (lampGroup.getSn().equals("")) {
                        return 11;
                    }
                    LanCommandSender.getInstance().buildPairingCommand(lampGroup);
                }
                return 0;
            case OFF:
                if (isSceneMode) {
                    GatewayCommandSender.getInstance().sendPlainAlt(SdkApplication.instance.currentGateway, sceneInfo.getNum());
                } else {
                    DeviceInfo lampGroup = new DeviceInfo();
                    lampGroup.setSn(joinLampSerials(sceneInfo.getLampList()));
                    lampGroup.setType("FF");
                    if (lampGroup.getSn().equals("")) {
                        return 11;
                    }
                    LanCommandSender.getInstance().buildTypedCommand(lampGroup);
                }
                return 0;
            case BRIGHTNESS_ADD:
            case BRIGHTNESS_REDUCE:
                return adjustSceneBrightness(sceneInfo, state, param);
            case BRIGHTNESS:
                if (param <= 1000) {
                    if (param < 5) {
                        param = 5;
                    }
                } else {
                    param = 1000;
                }
                DeviceInfo brightnessGroup = new DeviceInfo();
                brightnessGroup.setSn(joinLampSerials(sceneInfo.getLampList()));
                brightnessGroup.setType("FF");
                // The payload is "02", four hex digits of brightness, then 26 characters from
                // repeatX.
                LanCommandSender.getInstance().buildRawCommand(brightnessGroup, "02" + ColorTempUtils.toHex4(param) + CommandUtils.repeatX(26));
                return 0;
            case CCT:
                int limited = param >= 3000 ? param : 3000;
                if (limited > 6400) {
                    limited = 6400;
                }
                DeviceInfo cctGroup = new DeviceInfo();
                cctGroup.setSn(joinLampSerials(sceneInfo.getLampList()));
                cctGroup.setType("FF");
                cctGroup.setCCT(limited);
                LanCommandSender.getInstance().sendCctCommand(cctGroup);
                return 0;
            case RGB:
                // The probe carries only the scene number, so the lookup depends on how
                // SceneInfo.equals compares entries.
                SceneInfo probe = new SceneInfo();
                probe.setNum(sceneInfo.getNum());
                int sceneIndex = SdkApplication.instance.scenes.indexOf(probe);
                if (sceneIndex != -1) {
                    SceneInfo storedScene = SdkApplication.instance.scenes.get(sceneIndex);
                    if (storedScene.getLampNumS() != null) {
                        // The first two characters of the stored lampNumS name the reference lamp
                        // whose type decides whether the scene supports RGB.
                        if (storedScene.getLampNumS().length() < 2) {
                            return 6;
                        }
                        DeviceInfo referenceLamp = new DeviceInfo();
                        referenceLamp.setSn(storedScene.getLampNumS().substring(0, 2));
                        int lampIndex = SdkApplication.instance.lampDevices.indexOf(referenceLamp);
                        if (lampIndex == -1) {
                            return 6;
                        }
                        // This list has no "03" or "0D", unlike the single-device RGB check.
                        if (!"04,07,08,09,0A".contains(SdkApplication.instance.lampDevices.get(lampIndex).getType())) {
                            return 7;
                        }
                        DeviceInfo rgbGroup = new DeviceInfo();
                        rgbGroup.setSn(joinLampSerials(sceneInfo.getLampList()));
                        rgbGroup.setType("FF");
                        // The payload is "01", 8 repeatX characters, "40", six hex digits of the
                        // colour, then 14 repeatX characters.
                        LanCommandSender.getInstance().buildRawCommand(rgbGroup, "01" + CommandUtils.repeatX(8) + "40" + toSixDigitHex(param) + CommandUtils.repeatX(14));
                        return 0;
                    }
                    // A stored scene with no lampNumS returns 6, and a scene not found in the list
                    // returns 2.
                    return 6;
                }
                return 2;
            default:
                return 4;
        }
    }

    // Pads the value to 8 hex digits and keeps the lower 6.
    private static String toSixDigitHex(int value) {
        // Example: 0xFF8800 gives "ff8800", padded to "00ff8800", and the result is "ff8800"; -1
        // gives "ffffffff" and the result is "ffffff".
        String hexString = Integer.toHexString(value);
        if (hexString.length() < 8) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < 8 - hexString.length(); i++) {
                stringBuffer.append("0");
            }
            return stringBuffer.append(hexString).toString().substring(2, 8);
        }
        return hexString.substring(2, 8);
    }

    public static String joinLampSerials(List<DeviceInfo> list) {
        String joined = "";
        for (int i = 0; i < list.size(); i++) {
            // Only serials shorter than 3 characters are joined. Example: "01", "123", "02" gives
            // "01,02"; an empty list gives "".
            if (list.get(i).getSn().length() < 3) {
                joined = joined.equals("") ? new StringBuilder().append(joined).append(list.get(i).getSn()).toString() : new StringBuilder().append(joined).append(",").append(list.get(i).getSn()).toString();
            }
        }
        return joined;
    }

    // Merges the serials of "B1" and "0F" devices whose name starts with '3' into one device each.
    private static void collectMatchingDevices() throws CloneNotSupportedException {
        for (DeviceInfo deviceInfo : SdkApplication.instance.switchDevices) {
            if ("B1".equals(deviceInfo.getType())) {
                // The name's first character must be the digit 3. Example: B1 switches "3a" (sn
                // "11") and "3b" (sn "12") give one clone of the first with sn "11,12", keeping
                // the first's other fields.
                if (Character.isDigit(deviceInfo.getName().charAt(0)) && Integer.valueOf(deviceInfo.getName().substring(0, 1)).intValue() == 3) {
                    if (deviceType0F == null) {
                        deviceType0F = (DeviceInfo) deviceInfo.clone();
                    } else {
                        deviceType0F.setSn(deviceType0F.getSn() + "," + deviceInfo.getSn());
                    }
                }
            } else if ("0F".equals(deviceInfo.getType()) && Character.isDigit(deviceInfo.getName().charAt(0)) && Integer.valueOf(deviceInfo.getName().substring(0, 1)).intValue() == 3) {
                if (deviceTypeB1 == null) {
                    deviceTypeB1 = (DeviceInfo) deviceInfo.clone();
                } else {
                    deviceTypeB1.setSn(deviceTypeB1.getSn() + "," + deviceInfo.getSn());
                }
            }
        }
    }

    private static int adjustDeviceBrightness(DeviceInfo deviceInfo, LE_Status state, int param) {
        int brightness = deviceInfo.getBrightness();
        // This default is kept when the sum passes 1000, so overshooting always lands on full
        // brightness.
        int newBrightness = 1000;
        switch (state) {
            case BRIGHTNESS_ADD:
                // If the lamp is already at full brightness and its status is "02", the call
                // returns 8 and sends nothing.
                if (brightness >= 1000 && deviceInfo.getStatus().equals("02")) {
                    return 8;
                }
                // A param of 0 means the default step of 200. Example: 300 becomes 500, and 900
                // becomes 1100, which is held at 1000.
                brightness = param == 0 ? brightness + 200 : brightness + param;
                if (brightness <= 1000) {
                    newBrightness = brightness;
                }
                // A negative param could take the value below 5, so it is raised to 5.
                if (newBrightness < 5) {
                    newBrightness = 5;
                }
                break;
            case BRIGHTNESS_REDUCE:
                // If the lamp is already at the minimum and its status is "02", the call returns 9
                // and sends nothing.
                if (brightness <= 5 && deviceInfo.getStatus().equals("02")) {
                    return 9;
                }
                // Example: 150 minus the default step of 200 gives -50, which is clamped to 5; 700
                // gives 500.
                brightness = param == 0 ? brightness - 200 : brightness - param;
                if (brightness < 5) {
                    brightness = 5;
                }
                if (brightness <= 1000) {
                    newBrightness = brightness;
                }
                break;
            default:
                return 4;
        }
        // The stored level is set first because sendBrightnessCommand is passed the device and
        // sends its brightness.
        deviceInfo.setBrightness(newBrightness);
        LanCommandSender.getInstance().sendBrightnessCommand(deviceInfo);
        return 0;
    }

    private static int adjustSceneBrightness(SceneInfo sceneInfo, LE_Status state, int param) {
        int brightness;
        // A scene with no lampNumS returns 6 below; its first two characters pick the lamp whose
        // brightness is the starting point.
        if (sceneInfo.getLampNumS() != null) {
            if (sceneInfo.getLampNumS().length() < 2) {
                return 6;
            }
            DeviceInfo probe = new DeviceInfo();
            probe.setSn(sceneInfo.getLampNumS().substring(0, 2));
            int lampIndex = SdkApplication.instance.lampDevices.indexOf(probe);
            if (lampIndex == -1) {
                return 6;
            }
            DeviceInfo referenceLamp = SdkApplication.instance.lampDevices.get(lampIndex);
            // The step uses the reference lamp's stored brightness and the same ADD and REDUCE
            // rules as adjustDeviceBrightness.
            brightness = referenceLamp.getBrightness();
            int newBrightness = 1000;
            switch (state) {
                case BRIGHTNESS_ADD:
                    if (brightness >= 1000 && referenceLamp.getStatus().equals("02")) {
                        return 8;
                    }
                    brightness = param == 0 ? brightness + 200 : brightness + param;
                    if (brightness <= 1000) {
                        newBrightness = brightness;
                    }
                    if (newBrightness < 5) {
                        newBrightness = 5;
                    }
                    break;
                case BRIGHTNESS_REDUCE:
                    if (brightness <= 5 && referenceLamp.getStatus().equals("02")) {
                        return 9;
                    }
                    brightness = param == 0 ? brightness - 200 : brightness - param;
                    if (brightness < 5) {
                        brightness = 5;
                    }
                    if (brightness <= 1000) {
                        newBrightness = brightness;
                    }
                    break;
                default:
                    return 4;
            }
            // Only the raw command is sent; neither the reference lamp nor the scene's lamps get
            // the new brightness stored here.
            DeviceInfo lampGroup = new DeviceInfo();
            lampGroup.setSn(joinLampSerials(sceneInfo.getLampList()));
            lampGroup.setType("FF");
            LanCommandSender.getInstance().buildRawCommand(lampGroup, "02" + ColorTempUtils.toHex4(newBrightness) + CommandUtils.repeatX(26));
            return 0;
        }
        return 6;
    }
}
