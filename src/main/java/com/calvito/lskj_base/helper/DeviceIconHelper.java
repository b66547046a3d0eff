/*
 * Chooses drawable resource ids for device icons. getDeviceIcon picks one id from a device's type
 * code, and uses its status, control string or the leading digit of its name to choose among
 * variants. It falls back to a default or sensor icon chosen through DeviceStateChecker.
 * getIconsByName and getIconsByKeyword instead return an {on, off} pair, testing the text against
 * string arrays from the app resources in a fixed order where the first match wins. Those two read
 * resources through the SdkApplication singleton, so it must exist before they are called.
 */
package com.calvito.lskj_base.helper;

import android.content.res.Resources;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.calvito.lskj_base.ArrayIds;
import com.calvito.lskj_base.DrawableIds;

/**
 * Maps device types/names to drawable icon resources.
 */
public class DeviceIconHelper {

    /**
     * Returns the on or off id at index of two parallel tables, where index 0 is the default pair
     * and 1 to 9 are the numbered pairs; an index outside 0..9 throws
     * ArrayIndexOutOfBoundsException. getDeviceIcon only passes 1 to 9, taken from a name's
     * leading digit, so index 0 is never reached from there.
     */
    private static int selectIcon(int index, boolean on) {
        int[] onIds = {
                DrawableIds.ic_default_on,
                DrawableIds.ic_name_prefix_1_on,
                DrawableIds.ic_name_prefix_2_on,
                DrawableIds.ic_name_prefix_3_on,
                DrawableIds.ic_name_prefix_4_on,
                DrawableIds.ic_name_prefix_5_on,
                DrawableIds.ic_name_prefix_6_on,
                DrawableIds.ic_name_prefix_7_on,
                DrawableIds.ic_name_prefix_8_on,
                DrawableIds.ic_name_prefix_9_on
        };
        int[] offIds = {
                DrawableIds.ic_default_off,
                DrawableIds.ic_name_prefix_1_off,
                DrawableIds.ic_name_prefix_2_off,
                DrawableIds.ic_name_prefix_3_off,
                DrawableIds.ic_name_prefix_4_off,
                DrawableIds.ic_name_prefix_5_off,
                DrawableIds.ic_name_prefix_6_off,
                DrawableIds.ic_name_prefix_7_off,
                DrawableIds.ic_name_prefix_8_off,
                DrawableIds.ic_name_prefix_9_off
        };
        return on ? onIds[index] : offIds[index];
    }

    /**
     * Walks the type code through a chain of checks; a branch that returns nothing drops to the
     * shared fallback at the end. A null device ends there, as does a B5 or other-type device that
     * no branch resolves, while a null type returns the default off icon at once.
     */
    public static int getDeviceIcon(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            if (deviceInfo.getType() == null) {
                return DrawableIds.ic_default_off;
            } else {
                // Types 12 and 14 share one icon pair chosen by DeviceStateChecker.isActive; the
                // later codes are upper-cased first, so for example "0e" matches "0E".
                if ("12".equals(deviceInfo.getType()) ||
                        "14".equals(deviceInfo.getType())) {
                    boolean onOff = DeviceStateChecker.isActive(deviceInfo);
                    return onOff ? DrawableIds.ic_type_12_on : DrawableIds.ic_type_12_off;
                } else if ("0E".equals(deviceInfo.getType().toUpperCase())) {
                    boolean onOff = DeviceStateChecker.isActive(deviceInfo);
                    return onOff ? DrawableIds.ic_type_0e_on : DrawableIds.ic_type_0e_off;
                } else if ("0C".equals(deviceInfo.getType().toUpperCase())) {
                    boolean onOff = DeviceStateChecker.isActive(deviceInfo);
                    return onOff ? DrawableIds.ic_type_0c_on : DrawableIds.ic_type_0c_off;
                } else if ("C2".equals(deviceInfo.getType().toUpperCase())) {
                    return DrawableIds.ic_type_c2;
                } else if ("B3".equals(deviceInfo.getType().toUpperCase())) {
                    // The variant is the third and fourth characters of the control string, e.g.
                    // "AB01CD" gives "01"; the string must be non-null and at least 4 characters
                    // long or substring throws.
                    String variant = deviceInfo.getControlStr32().substring(2, 4);
                    // Logs the control string, variant and status at error level each time a B3
                    // icon is picked.
                    Logger2.error("获取图标了：" + deviceInfo.getControlStr32() + "_" + variant + "_" + deviceInfo.getStatus());
                    int[] iconList;
                    if (variant.equals("01")) {
                        iconList = new int[]{DrawableIds.ic_type_b3_mode1_on, DrawableIds.ic_type_b3_mode1_off};
                    } else if (variant.equals("02")) {
                        iconList = new int[]{DrawableIds.ic_type_b3_mode2_on, DrawableIds.ic_type_b3_mode2_off};
                    } else {
                        iconList = new int[]{DrawableIds.ic_type_b3_on, DrawableIds.ic_type_b3_off};
                    }
                    // For this and the other B-family types, on/off comes from the status field,
                    // not isActive: only status "02" selects the on icon (index 0), and any other
                    // value, including null, gives off.
                    if ("02".equals(deviceInfo.getStatus())) {
                        return iconList[0];
                    }
                    return iconList[1];
                } else if ("0F".equals(deviceInfo.getType().toUpperCase()) ||
                        "B4".equals(deviceInfo.getType().toUpperCase())) {
                    if ("02".equals(deviceInfo.getStatus())) {
                        return DrawableIds.ic_type_0f_on;
                    }
                    return DrawableIds.ic_type_0f_off;
                } else if ("B1".equals(deviceInfo.getType().toUpperCase())) {
                    // B1 starts from the 0F pair and switches to a B1 pair only for names longer
                    // than one character that start with '3' or '1'; e.g. "3Hall" picks the B1_3
                    // pair, while "5Hall" or just "3" keep the 0F pair.
                    int[] iconList = {DrawableIds.ic_type_0f_on, DrawableIds.ic_type_0f_off};
                    if (deviceInfo.getName() != null && deviceInfo.getName().length() > 1) {
                        if (Character.isDigit(deviceInfo.getName().charAt(0))) {
                            if (deviceInfo.getName().charAt(0) == '3') {
                                iconList = new int[]{DrawableIds.ic_type_b1_3_on, DrawableIds.ic_type_b1_3_off};
                            } else if (deviceInfo.getName().charAt(0) == '1') {
                                iconList = new int[]{DrawableIds.ic_type_b1_1_on, DrawableIds.ic_type_b1_1_off};
                            }
                        }
                    }

                    if ("02".equals(deviceInfo.getStatus())) {
                        return iconList[0];
                    }
                    return iconList[1];
                } else if ("B0".equals(deviceInfo.getType().toUpperCase())) {
                    if ("02".equals(deviceInfo.getStatus())) {
                        return DrawableIds.ic_type_b0_on;
                    }
                    return DrawableIds.ic_type_b0_off;
                } else if ("B2".equals(deviceInfo.getType().toUpperCase())) {
                    if ("02".equals(deviceInfo.getStatus())) {
                        return DrawableIds.ic_type_b2_on;
                    }
                    return DrawableIds.ic_type_b2_off;
                } else if (deviceInfo.getType().toUpperCase().equals("B5")) {
                    // Control strings shorter than 4 characters skip this block and reach the
                    // shared fallback, as do variants other than 01, 02 and 03.
                    if (deviceInfo.getControlStr32().length() >= 4) {
                        String variant = deviceInfo.getControlStr32().substring(2, 4);
                        if (variant.equals("01") || variant.equals("03")) {
                            // A null status gives the off icon.
                            if ("02".equals(deviceInfo.getStatus())) {
                                return DrawableIds.ic_type_b5_on;
                            }
                            return DrawableIds.ic_type_b5_off;
                        } else if (variant.equals("02")) {
                            return DrawableIds.ic_type_b3_on;
                        }
                    }
                } else {
                    // A leading digit 1-9 picks the numbered icon pair; a null or empty name, a
                    // leading '0' or a non-digit falls through to the fallback.
                    if (deviceInfo.getName() != null && deviceInfo.getName().length() > 0
                            && Character.isDigit(deviceInfo.getName().charAt(0))) {
                        // The leading character is parsed as an int, so the name "7Lamp" gives 7
                        // and the on or off icon of pair 7 according to isActive; a leading '0'
                        // goes to the fallback instead.
                        int intValue = Integer.valueOf(deviceInfo.getName().substring(0, 1)).intValue();
                        if (intValue != 0) {
                            return selectIcon(intValue, DeviceStateChecker.isActive(deviceInfo));
                        }
                    }
                }
            }
        }
        // isActive is false for a null device, so a null device gets the default off icon. An
        // active device gets the sensor icon for sensor types (04, 07, 08, 09, 0A) and the default
        // on icon otherwise. Every inactive device gets the default off icon.
        boolean onOff = DeviceStateChecker.isActive(deviceInfo);
        if (onOff) {
            if (DeviceStateChecker.isSensorType(deviceInfo)) {
                return DrawableIds.ic_sensor_on;
            } else {
                return DrawableIds.ic_default_on;
            }
        } else {
            if (deviceInfo != null && DeviceStateChecker.isSensorType(deviceInfo)) {
                return DrawableIds.ic_default_off;
            } else {
                return DrawableIds.ic_default_off;
            }
        }
    }

    /**
     * Case-insensitive substring match, and text must be non-null. An empty keyword matches every
     * string.
     */
    private static boolean containsAny(String text, String[] keywords) {
        // Both sides are lower-cased with the default locale, then each keyword is tested in array
        // order and the first hit returns true; an empty array returns false.
        String lower = text.toLowerCase();
        for (String kw : keywords) {
            if (lower.contains(kw.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {onId, offId} for a device name. The arrays are tried in this order and the first
     * with any keyword contained in the name wins, so a name matching both the curtain and light
     * arrays gets curtain icons; no match gives the name-default pair. name must be non-null.
     */
    public static int[] getIconsByName(String name) {
        int[] iconIds = new int[2];
        Resources res = SdkApplication.getInstance().getResources();
        if (containsAny(name, res.getStringArray(ArrayIds.curtain_array))) {
            iconIds[0] = DrawableIds.ic_curtain_on;
            iconIds[1] = DrawableIds.ic_curtain_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.switch_array))) {
            iconIds[0] = DrawableIds.ic_switch_on;
            iconIds[1] = DrawableIds.ic_switch_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.socket_array))) {
            iconIds[0] = DrawableIds.ic_socket_on;
            iconIds[1] = DrawableIds.ic_socket_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.light_array))) {
            iconIds[0] = DrawableIds.ic_light_on;
            iconIds[1] = DrawableIds.ic_light_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.rgb_array))) {
            iconIds[0] = DrawableIds.ic_rgb_on;
            iconIds[1] = DrawableIds.ic_rgb_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.ww_array))) {
            iconIds[0] = DrawableIds.ic_ww_on;
            iconIds[1] = DrawableIds.ic_ww_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.cw_array))) {
            iconIds[0] = DrawableIds.ic_cw_on;
            iconIds[1] = DrawableIds.ic_cw_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.zw_array))) {
            iconIds[0] = DrawableIds.ic_cw_on;
            iconIds[1] = DrawableIds.ic_cw_off;
        } else if (containsAny(name, res.getStringArray(ArrayIds.ward_array))) {
            iconIds[0] = DrawableIds.ic_ward_on;
            iconIds[1] = DrawableIds.ic_ward_off;
        } else {
            iconIds[0] = DrawableIds.ic_name_default_on;
            iconIds[1] = DrawableIds.ic_name_default_off;
        }
        return iconIds;
    }

    /**
     * Same scheme as getIconsByName but with the keyword arrays; keyword must be non-null, and
     * since the first match wins, key_array is checked before the light, socket and later arrays.
     */
    public static int[] getIconsByKeyword(String keyword) {
        int[] iconIds = new int[2];
        Resources res = SdkApplication.getInstance().getResources();
        String kw = keyword.toLowerCase();
        if (containsAny(kw, res.getStringArray(ArrayIds.keyword_curtain_array))) {
            iconIds[0] = DrawableIds.ic_keyword_curtain_on;
            iconIds[1] = DrawableIds.ic_keyword_curtain_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.key_array))) {
            iconIds[0] = DrawableIds.ic_key_on;
            iconIds[1] = DrawableIds.ic_key_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.keyword_light_array))) {
            iconIds[0] = DrawableIds.ic_keyword_light_on;
            iconIds[1] = DrawableIds.ic_keyword_light_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.keyword_socket_array))) {
            iconIds[0] = DrawableIds.ic_keyword_socket_on;
            iconIds[1] = DrawableIds.ic_keyword_socket_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.fan_array))) {
            iconIds[0] = DrawableIds.ic_fan_on;
            iconIds[1] = DrawableIds.ic_fan_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.music_array))) {
            iconIds[0] = DrawableIds.ic_music_on;
            iconIds[1] = DrawableIds.ic_music_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.curtain_array1))) {
            iconIds[0] = DrawableIds.ic_curtain1_on;
            iconIds[1] = DrawableIds.ic_curtain1_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.curtain_array0))) {
            iconIds[0] = DrawableIds.ic_curtain0_on;
            iconIds[1] = DrawableIds.ic_curtain0_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.curtain_array2))) {
            iconIds[0] = DrawableIds.ic_curtain2_on;
            iconIds[1] = DrawableIds.ic_curtain2_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.curtain_array3))) {
            iconIds[0] = DrawableIds.ic_curtain3_on;
            iconIds[1] = DrawableIds.ic_curtain3_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.curtain_array4))) {
            iconIds[0] = DrawableIds.ic_curtain4_on;
            iconIds[1] = DrawableIds.ic_curtain4_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.keyword_rgb_array))) {
            iconIds[0] = DrawableIds.ic_keyword_rgb_on;
            iconIds[1] = DrawableIds.ic_keyword_rgb_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.keyword_ww_array))) {
            iconIds[0] = DrawableIds.ic_keyword_ww_on;
            iconIds[1] = DrawableIds.ic_keyword_ww_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.keyword_cw_array))) {
            iconIds[0] = DrawableIds.ic_keyword_cw_on;
            iconIds[1] = DrawableIds.ic_keyword_cw_off;
        } else if (containsAny(kw, res.getStringArray(ArrayIds.keyword_key_array))) {
            iconIds[0] = DrawableIds.ic_curtain_on;
            iconIds[1] = DrawableIds.ic_curtain_off;
        } else {
            iconIds[0] = DrawableIds.ic_keyword_default_on;
            iconIds[1] = DrawableIds.ic_keyword_default_off;
        }
        return iconIds;
    }
}
