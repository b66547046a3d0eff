package cn.calvito.le_android_sdk.old;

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
    private static DeviceInfo deviceTypeB1;
    private static DeviceInfo deviceType0F;

    public static int applyDeviceStatus(DeviceInfo deviceInfo, LE_Status state, int param) {
        DeviceInfo deviceInfo2;
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        // Both groups are static and rebuilt on every call, so they are cleared first and a
        // previous call's groups are never sent again.
        deviceTypeB1 = null;
        deviceType0F = null;
        // Only the sn "FF" triggers the group path. It resolves to a template copied from the
        // first entry of n, or to the caller's own object when n is empty but a "3…" group exists,
        // and returns 6 when there is neither.
        if (deviceInfo.getSn().equals("FF")) {
            try {
                collectMatchingDevices();
                if (SdkApplication.instance.lampDevices.size() == 0) {
                    if (deviceTypeB1 == null && deviceType0F == null) {
                        return 6;
                    }
                    deviceInfo2 = deviceInfo;
                } else {
                    deviceInfo2 = (DeviceInfo) SdkApplication.instance.lampDevices.get(0).clone();
                    deviceInfo2.setSn("FF");
                    deviceInfo2.setType("FF");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        } else {
            deviceInfo2 = deviceInfo;
        }
        switch (state) {
            case ON:
                if (deviceInfo2.getType() != null) {
                    LanCommandSender.getInstance().buildPairingCommand(deviceInfo2);
                }
                // Up to three sends are spaced 100 ms apart. The pause is taken only when the send
                // just before it ran. Before deviceType0F only deviceTypeB1 is checked, so with no
                // B1 group there is no pause after deviceInfo2.
                if (deviceTypeB1 != null) {
                    if (deviceInfo2.getType() != null) {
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
                if (deviceInfo2.getType() != null) {
                    LanCommandSender.getInstance().buildTypedCommand(deviceInfo2);
                }
                if (deviceTypeB1 != null) {
                    if (deviceInfo2.getType() != null) {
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
                return adjustDeviceBrightness(deviceInfo2, state, param);
            case BRIGHTNESS:
                // Brightness is clamped to 5..1000, e.g. 0 becomes 5 and 1500 becomes 1000.
                if (param <= 1000) {
                    if (param < 5) {
                        param = 5;
                    }
                } else {
                    param = 1000;
                }
                deviceInfo2.setBrightness(param);
                LanCommandSender.getInstance().sendBrightnessCommand(deviceInfo2);
                return 0;
            case CCT:
                // Colour temperature is clamped to 3000..6400.
                int limited = param >= 3000 ? param : 3000;
                if (limited > 6400) {
                    limited = 6400;
                }
                deviceInfo2.setCCT(limited);
                LanCommandSender.getInstance().sendCctCommand(deviceInfo2);
                return 0;
            case RGB:
                // This is a substring test on the comma list, so only two-digit type codes are
                // meant to match.
                if (!"03,04,07,08,09,0A,0D".contains(deviceInfo2.getType())) {
                    return 7;
                }
                deviceInfo2.setRGB_Value(param);
                deviceInfo2.setSub("40");
                LanCommandSender.getInstance().sendRgbCommand(deviceInfo2);
                return 0;
            default:
                return 4;
        }
    }

    /**
     * Scenes are switched through the gateway by their number only. Any state other than ON or OFF
     * returns 4.
     */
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
        // This preference picks the path. When set, scenes are addressed through the gateway by
        // scene number; otherwise the joined lamp serials are used.
        boolean isSceneMode = SdkApplication.instance.getSharedPreferences("get_share", 0).getBoolean("are_setting_icon", false);
        if (SdkApplication.instance.currentGateway == null) {
            return 5;
        }
        switch (state) {
            case ON:
                if (isSceneMode) {
                    GatewayCommandSender.getInstance().sendPlain(SdkApplication.instance.currentGateway, sceneInfo.getNum());
                } else {
                    DeviceInfo deviceInfo2 = new DeviceInfo();
                    deviceInfo2.setSn(joinLampSerials(sceneInfo.getLampList()));
                    deviceInfo2.setType("FF");
                    // Code 11 means no lamp in the scene has a short enough serial to address.
                    if (deviceInfo2.getSn().equals("")) {
                        return 11;
                    }
                    LanCommandSender.getInstance().buildPairingCommand(deviceInfo2);
                }
                return 0;
            case OFF:
                if (isSceneMode) {
                    GatewayCommandSender.getInstance().sendPlainAlt(SdkApplication.instance.currentGateway, sceneInfo.getNum());
                } else {
                    DeviceInfo deviceInfo3 = new DeviceInfo();
                    deviceInfo3.setSn(joinLampSerials(sceneInfo.getLampList()));
                    deviceInfo3.setType("FF");
                    if (deviceInfo3.getSn().equals("")) {
                        return 11;
                    }
                    LanCommandSender.getInstance().buildTypedCommand(deviceInfo3);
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
                DeviceInfo deviceInfo4 = new DeviceInfo();
                deviceInfo4.setSn(joinLampSerials(sceneInfo.getLampList()));
                deviceInfo4.setType("FF");
                // The frame is "02", the 4-digit brightness and 26 filler positions.
                LanCommandSender.getInstance().buildRawCommand(deviceInfo4, "02" + ColorTempUtils.toHex4(param) + CommandUtils.repeatX(26));
                return 0;
            case CCT:
                int param2 = param >= 3000 ? param : 3000;
                if (param2 > 6400) {
                    param2 = 6400;
                }
                DeviceInfo deviceInfo5 = new DeviceInfo();
                deviceInfo5.setSn(joinLampSerials(sceneInfo.getLampList()));
                deviceInfo5.setType("FF");
                deviceInfo5.setCCT(param2);
                LanCommandSender.getInstance().sendCctCommand(deviceInfo5);
                return 0;
            case RGB:
                SceneInfo sceneInfo2 = new SceneInfo();
                sceneInfo2.setNum(sceneInfo.getNum());
                // The lookup key carries only the scene number, so it finds the stored scene with
                // the same number in v.
                int indexOf = SdkApplication.instance.scenes.indexOf(sceneInfo2);
                if (indexOf != -1) {
                    SceneInfo sceneInfo3 = SdkApplication.instance.scenes.get(indexOf);
                    if (sceneInfo3.getLampNumS() != null) {
                        if (sceneInfo3.getLampNumS().length() < 2) {
                            return 6;
                        }
                        DeviceInfo deviceInfo6 = new DeviceInfo();
                        // The first two characters of the stored lamp list name a reference lamp,
                        // whose type in n decides whether RGB is allowed. This list omits "03" and
                        // "0D", which the single-device RGB path accepts.
                        deviceInfo6.setSn(sceneInfo3.getLampNumS().substring(0, 2));
                        int indexOf2 = SdkApplication.instance.lampDevices.indexOf(deviceInfo6);
                        if (indexOf2 == -1) {
                            return 6;
                        }
                        if (!"04,07,08,09,0A".contains(SdkApplication.instance.lampDevices.get(indexOf2).getType())) {
                            return 7;
                        }
                        DeviceInfo deviceInfo7 = new DeviceInfo();
                        deviceInfo7.setSn(joinLampSerials(sceneInfo.getLampList()));
                        deviceInfo7.setType("FF");
                        // The frame is "01", 8 filler positions, the sub code "40", the 6-digit
                        // colour and 14 more filler positions.
                        LanCommandSender.getInstance().buildRawCommand(deviceInfo7, "01" + CommandUtils.repeatX(8) + "40" + toSixDigitHex(param) + CommandUtils.repeatX(14));
                        return 0;
                    }
                    return 6;
                }
                return 2;
            default:
                return 4;
        }
    }

    // Pads the value to 8 hex digits and keeps the lower 6.
    private static String toSixDigitHex(int value) {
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

    /**
     * Only serials shorter than 3 characters are joined, e.g. "0A", "1B", "ABC" gives "0A,1B". An
     * empty list gives "".
     */
    public static String joinLampSerials(List<DeviceInfo> list) {
        String joined = "";
        for (int i = 0; i < list.size(); i++) {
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

    /**
     * This returns 8 when the light is already at 1000 with status "02", and 9 when it is already
     * at 5 or below. Otherwise it sends the new level and returns 0.
     */
    private static int adjustDeviceBrightness(DeviceInfo deviceInfo, LE_Status state, int param) {
        int brightness = deviceInfo.getBrightness();
        int newBrightness = 1000;
        switch (state) {
            case BRIGHTNESS_ADD:
                if (brightness >= 1000 && deviceInfo.getStatus().equals("02")) {
                    return 8;
                }
                // A param of 0 means the default step of 200. The sum is capped at 1000 through
                // the default in newBrightness, e.g. 900 + 200 gives 1000.
                brightness = param == 0 ? brightness + 200 : brightness + param;
                if (brightness <= 1000) {
                    newBrightness = brightness;
                }
                if (newBrightness < 5) {
                    newBrightness = 5;
                }
                break;
            case BRIGHTNESS_REDUCE:
                if (brightness <= 5 && deviceInfo.getStatus().equals("02")) {
                    return 9;
                }
                // Example: 150 - 200 = -50, which is raised to 5.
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
        deviceInfo.setBrightness(newBrightness);
        LanCommandSender.getInstance().sendBrightnessCommand(deviceInfo);
        return 0;
    }

    /**
     * The current level is read from the scene's reference lamp in n. The result goes to every
     * lamp joined from the scene's lamp list. Code 6 means no reference lamp was found.
     */
    private static int adjustSceneBrightness(SceneInfo sceneInfo, LE_Status state, int param) {
        int brightness;
        if (sceneInfo.getLampNumS() != null) {
            if (sceneInfo.getLampNumS().length() < 2) {
                return 6;
            }
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setSn(sceneInfo.getLampNumS().substring(0, 2));
            int indexOf = SdkApplication.instance.lampDevices.indexOf(deviceInfo);
            if (indexOf == -1) {
                return 6;
            }
            DeviceInfo deviceInfo2 = SdkApplication.instance.lampDevices.get(indexOf);
            brightness = deviceInfo2.getBrightness();
            int newBrightness = 1000;
            switch (state) {
                case BRIGHTNESS_ADD:
                    if (brightness >= 1000 && deviceInfo2.getStatus().equals("02")) {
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
                    if (brightness <= 5 && deviceInfo2.getStatus().equals("02")) {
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
            DeviceInfo deviceInfo3 = new DeviceInfo();
            deviceInfo3.setSn(joinLampSerials(sceneInfo.getLampList()));
            deviceInfo3.setType("FF");
            LanCommandSender.getInstance().buildRawCommand(deviceInfo3, "02" + ColorTempUtils.toHex4(newBrightness) + CommandUtils.repeatX(26));
            return 0;
        }
        return 6;
    }
}
