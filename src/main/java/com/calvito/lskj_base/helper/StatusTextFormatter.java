/*
 * Builds a one-line status text for device, switch, curtain, fan, socket, scene and yuba feedback
 * and stores it in the static statusText instead of returning it, so callers read statusText after
 * a show call. Each call replaces the earlier text. Most messages join a localized prefix and the
 * name with a status word taken from string resources, resolved through the SDK application.
 */
package com.calvito.lskj_base.helper;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.EncryptionSwitch;

import com.calvito.lskj_base.StringIds;

import java.util.Map;

public class StatusTextFormatter {
    /**
     * Set by the show methods; it starts empty and keeps whatever text was produced last.
     */
    public static String statusText = "";

    /**
     * Resolves a string resource through the SdkApplication singleton, so that application
     * instance must already exist.
     */
    private static String getString2(int resId) {
        return SdkApplication.getInstance().getString(resId);
    }

    /**
     * Maps an LE_Status to a status word; statuses with no case fall through and return
     * defaultValue unchanged, and a null status throws, because a switch on an enum dereferences
     * it.
     */
    private static String formatStatus(int currentBrightness, LE_Status status, int colorValue, String defaultValue) {
        switch (status) {
            case ON:
                defaultValue = getString2(StringIds.statusOn);
                break;
            case OFF:
                defaultValue = getString2(StringIds.statusOff);
                break;
            case BRIGHTNESS_ADD:
                defaultValue = getString2(StringIds.brightnessAdd);
                break;
            case BRIGHTNESS_REDUCE:
                defaultValue = getString2(StringIds.brightnessReduce);
                break;
            case RGB:
                defaultValue = getString2(StringIds.rgb);
                break;
            case CCT:
                String cctString = getString2(StringIds.cctNeutral);
                // 4700 is the neutral point: 4700 gives the neutral word, 3000 gives warm and 6500
                // gives cool, and the CCT label then goes in front.
                if (colorValue != 4700) {
                    cctString = colorValue < 4700 ? getString2(StringIds.cctWarm) : getString2(StringIds.cctCool);
                }
                defaultValue = getString2(StringIds.cctLabel) + " " + cctString;
                break;
            case BRIGHTNESS:
                // colorValue is divided by 10 to give a percent: above 1000 shows 100, 5 or below
                // shows 0.5, and otherwise integer division applies, so 537 gives 53; the text is
                // the label, a space, the value and %.
                String brValue = colorValue > 1000 ? "100" : colorValue <= 5 ? "0.5" : colorValue / 10 + "";
                defaultValue = getString2(StringIds.brightnessLabel) + " " + brValue + "%";
                break;
        }
        return defaultValue;
    }

    public static void showDeviceStatus(DeviceInfo info, LE_Status le_status, int colorValue) {
        String infoString = "";
        // An SN of FF in any letter case uses the all-devices label, an SN containing a comma uses
        // the multi-device prefix, and any other SN uses the single-device prefix.
        if (info.getSn().toUpperCase().equals("FF")) {
            infoString = getString2(StringIds.allDevices);
        } else {
            if (info.getSn().contains(",")) {
                infoString = getString2(StringIds.multiDevicePrefix) + CommandUtils.stripLeadingDigit(info.getName());
            } else {
                infoString = getString2(StringIds.devicePrefix) + CommandUtils.stripLeadingDigit(info.getName());
            }
        }
        // The text is the prefix and name, a space, then the status word; a status with no case
        // leaves an empty word after the space.
        String statusString = formatStatus(info.getBrightness(), le_status, colorValue, "");
        StatusTextFormatter.statusText = infoString + " " + statusString;

    }

    public static void showSwitchStatus(DeviceInfo info, String status) {
        String switchStatus = "";
        String infoString = getString2(StringIds.switchPrefix) + CommandUtils.stripLeadingDigit(info.getName());

        // Matches are exact and case-sensitive; any status other than switch_close or switch_open
        // leaves the word empty, so the text ends in a space. status must not be null.
        if (status.equals("switch_close")) {
            switchStatus = getString2(StringIds.statusOff);
        } else if (status.equals("switch_open")) {
            switchStatus = getString2(StringIds.statusOn);
        }

        StatusTextFormatter.statusText = infoString + " " + switchStatus;
    }

    /**
     * 窗帘状态展示，命令状态、执行情况展示
     *
     * @param info   设备信息
     * @param status 展示状态
     * @param index  窗帘位置值
     */
    public static void  showCurtainStatus(DeviceInfo info, String status, int index) {
        String curtainStatus = "";
        String infoString = getString2(StringIds.curtainPrefix) + CommandUtils.stripLeadingDigit(info.getName());

        // Only curtain_open, curtain_close and curtain_value produce a word; for other values the
        // text ends after the space.
        if (status.equals("curtain_open")) {
            curtainStatus = getString2(StringIds.statusOn);
        } else if (status.equals("curtain_close")) {
            curtainStatus = getString2(StringIds.statusOff);
        } else if (status.equals("curtain_value")) {
            // index uses integer division by 10, so 755 shows 75%.
            curtainStatus = index / 10 + "" + "%";
        }

        StatusTextFormatter.statusText = infoString + " " + curtainStatus;

    }

    /**
     * 风扇状态展示
     *
     * @param info       风扇设备
     * @param status     风扇状态
     * @param statusList 风扇状态表
     */
    public static void showFanStatus(DeviceInfo info, String status, Map<String, String> statusList) {
        String fanStatus = "";
        // No localized prefix is added for fans; the name alone starts the text.
        String infoString = "" + CommandUtils.stripLeadingDigit(info.getName());

        if (status.equals("")) {
            if (statusList.get("any").contains(EncryptionSwitch.encryptIfEnabled(""))) {

                fanStatus = "";
            } else {
                fanStatus = "";
            }

        } else if (status.equals("fan_close")) {
            if (statusList.get("any").contains(EncryptionSwitch.encryptIfEnabled(""))) {

                fanStatus = "";
            } else {
                fanStatus = "";
            }

        } else if (status.equals("fan_all_open")) {
            // fan_all_open and fan_all_close use fixed Chinese texts instead of string resources.
            fanStatus = "已打开灯光和风扇";

        } else if (status.equals("fan_all_close")) {
            fanStatus = "已关闭灯光和风扇";

        }else if (status.equals("fan_speed")) {
            // statusList must hold a value under fan_speed for this branch; a missing key makes
            // get return null and the equals call throw.
            if (statusList.get("fan_speed").equals(EncryptionSwitch.encryptIfEnabled(""))) {
                fanStatus = "的风速已调节为低速";
            } else if (statusList.get("fan_speed").equals(EncryptionSwitch.encryptIfEnabled(""))) {
                fanStatus = "的风速已调节为中速";
            } else if (statusList.get("fan_speed").equals(EncryptionSwitch.encryptIfEnabled(""))) {
                fanStatus = "的风速已调节为高速";
            }

        } else if (status.equals("")) {
            fanStatus = "";

        } else if (status.equals("fan_turnover")) {
            // As with fan_speed, statusList must contain fan_turnover, or get returns null and
            // equals throws.
            if (statusList.get("fan_turnover").equals(EncryptionSwitch.encryptIfEnabled(""))) {
                fanStatus = "已切换为反转";
            } else if (statusList.get("fan_turnover").equals(EncryptionSwitch.encryptIfEnabled(""))) {
                fanStatus = "已切换为正转";
            }

        }
        StatusTextFormatter.statusText = infoString + " " + fanStatus;

    }

    public static void showSceneStatus(SceneInfo info, LE_Status status) {
        // Scene texts use the scene name unchanged, and zero is passed as colorValue, so a CCT
        // status reads as warm (0 < 4700) and a BRIGHTNESS status reads as 0.5% (0 <= 5).
        String infoString = getString2(StringIds.scenePrefix) + info.getName();
        String statusString = formatStatus(0, status, 0, "");
        StatusTextFormatter.statusText = infoString + " " + statusString;
    }

    public static void showSceneBrightness(SceneInfo info, LE_Status status,int brightness) {
        String infoString = getString2(StringIds.sceneBrightnessPrefix) + info.getName();

        DeviceInfo comInfo=new DeviceInfo();
        // Builds a probe holding only the first two characters of getLampNumS as its SN; indexOf
        // then compares it to each device with DeviceInfo's equals. getLampNumS needs at least two
        // characters, or substring throws.
        comInfo.setSn(info.getLampNumS().substring(0,2));
        int i=SdkApplication.getInstance().getAllDevices().indexOf(comInfo);
        // When no device matches, statusText keeps the value from the previous call.
        if(i!=-1){
            DeviceInfo deviceInfo=SdkApplication.getInstance().getAllDevices().get(i);
            // The brightness argument is passed as colorValue, so BRIGHTNESS shows brightness
            // divided by 10 as a percent, for example 800 gives 80%.
            String statusString = formatStatus(deviceInfo.getBrightness(), status, brightness, "");
            StatusTextFormatter.statusText = infoString + " " + statusString;
        }

    }

    public static void showSocketStatus(DeviceInfo info, String status) {
        String socketStatus = "";
        String infoString = getString2(StringIds.socketPrefix) + CommandUtils.stripLeadingDigit(info.getName());

        // socket_open and socket_close are matched exactly; any other value adds no word after the
        // space.
        if (status.equals("socket_open")) {
            socketStatus = getString2(StringIds.statusOn);
        } else if (status.equals("socket_close")) {
            socketStatus = getString2(StringIds.statusOff);
        }

        StatusTextFormatter.statusText = infoString + " " + socketStatus;
    }

    public static void showYubaStatus(DeviceInfo info, String status) {
        String yubaStatus = "";
        String lightStatus="";
        String infoString = "" + CommandUtils.stripLeadingDigit(info.getName());

        if (status.contains("light")) {
            lightStatus = "";
        } else if (status.contains("")) {
            lightStatus = "";
        } else if (status.contains("")) {
            lightStatus = "";
        } else if (status.contains("")) {
            lightStatus = "";
        }else if (status.contains("")) {
            lightStatus = "";
        }

        // Checks use contains and run in order, so yuba_all_close and yuba_smart_open are tested
        // before the generic open and close that they also contain.
        if (status.contains("yuba_all_close")) {
            yubaStatus = "";
        } else if (status.contains("yuba_smart_open")) {
            yubaStatus = "";
        } else if (status.contains("open")) {
            yubaStatus = getString2(StringIds.statusOn);
        } else if (status.contains("close")) {
            yubaStatus = getString2(StringIds.statusOff);
        }


        // lightStatus is joined to the name with no space, followed by a space and yubaStatus.
        StatusTextFormatter.statusText = infoString + lightStatus+" " + yubaStatus;
    }


}
