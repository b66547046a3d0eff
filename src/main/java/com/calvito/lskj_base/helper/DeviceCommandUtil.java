/*
 * Builds switch commands from a device's control string and reads each channel's saved name from
 * preferences. The command builders take the channel count from characters 2–4 and the on/off
 * bitmask from characters 10–12, both read as hex. They return a command made of a two-character
 * prefix, the count, the new mask and fixed X padding. The name readers use the count to look up
 * preference keys made of DeviceListUtils.getDeviceKey plus the channel index. Each method catches
 * its own exceptions and returns an empty string or a possibly partial collection.
 */
package com.calvito.lskj_base.helper;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.tools.PrefsUtil;
import com.calvito.lskj_base.text.TextMatcher;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceCommandUtil {
    /**
     * Toggles the bit 2^channel. When the bit is set and status is not "01", the command carries
     * the remaining bits; if none remain it uses prefix "01". Otherwise it uses prefix "02".
     * Example: count "03", state "05", channel 1, status "00" gives mask 7 and bit 2, which is
     * clear, so 5+2=7 gives "020300XXXX07XXXXXXXXXXXXXXXXXXXX". Channel 0 instead gives 5−1=4, so
     * "04". A string shorter than 12 characters, or a parse error, returns "".
     */
    public static String buildControlCommand(DeviceInfo info, int channel) {
        int channelBit = (int) Math.pow(2.0d, (double) channel);
        try {
            String controlStr32 = info.getControlStr32();
            if (controlStr32.length() >= 12) {
                String stateHex = controlStr32.substring(10, 12);
                String countHex = controlStr32.substring(2, 4);
                int channelCount = Integer.valueOf(countHex, 16).intValue();
                int mask = 0;
                for (int k = 0; k < channelCount; k++) {
                    // The sum 1+2+…+2^(count−1) gives mask 2^count−1, so state bits above the
                    // channel count are dropped; count 3 gives 7.
                    mask = (int) (((double) mask) + Math.pow(2.0d, (double) k));
                }
                int state = Integer.valueOf(stateHex, 16).intValue() & mask;
                StringBuilder stringBuilder;
                if ((state & channelBit) == channelBit) {
                    if (!info.getStatus().equals("01")) {
                        // Clearing the channel's bit leaves the other channels' current states in
                        // the new mask. With status "01" the bit value itself is sent unchanged.
                        channelBit = state - channelBit;
                    }
                    if (channelBit == 0) {
                        String hexString = Integer.toHexString(channelBit);
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("01");
                        stringBuilder.append(countHex);
                        stringBuilder.append("00XXXX");
                        stringBuilder.append(hexString.length() < 2 ? "0" + hexString : hexString);
                        stringBuilder.append("XXXXXXXXXXXXXXXXXXXX");
                    } else {
                        String hexString = Integer.toHexString(channelBit);
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("02");
                        stringBuilder.append(countHex);
                        stringBuilder.append("00XXXX");
                        stringBuilder.append(hexString.length() < 2 ? "0" + hexString : hexString);
                        stringBuilder.append("XXXXXXXXXXXXXXXXXXXX");
                    }
                } else {
                    // Turning the channel on: the bit is added to the current state, or sent alone
                    // when status is "01". One hex digit is padded to two, so 7 becomes "07".
                    String hexString = Integer.toHexString(!info.getStatus().equals("01") ? channelBit + state : channelBit);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("02");
                    stringBuilder.append(countHex);
                    stringBuilder.append("00XXXX");
                    stringBuilder.append(hexString.length() < 2 ? "0" + hexString : hexString);
                    stringBuilder.append("XXXXXXXXXXXXXXXXXXXX");
                }
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same encoding as buildControlCommand, but it builds a command only when the channel's
     * current bit differs from turnOn. Example: turnOn true with the bit already set makes the XOR
     * false, so the method returns "".
     */
    public static String buildControlCommandIf(DeviceInfo info, int channel, boolean turnOn) {
        int channelBit = (int) Math.pow(2.0d, (double) channel);
        try {
            String controlStr32 = info.getControlStr32();
            if (controlStr32.length() >= 12) {
                String stateHex = controlStr32.substring(10, 12);
                String countHex = controlStr32.substring(2, 4);
                int channelCount = Integer.valueOf(countHex, 16).intValue();
                int mask = 0;
                for (int k = 0; k < channelCount; k++) {
                    mask = (int) (((double) mask) + Math.pow(2.0d, (double) k));
                }
                int state = Integer.valueOf(stateHex, 16).intValue() & mask;
                int channelState = state & channelBit;
                // only build a command when the channel is not already in the requested state
                if ((channelState == channelBit) ^ turnOn) {
                    StringBuilder stringBuilder;
                    if (channelState == channelBit) {
                        if (!info.getStatus().equals("01")) {
                            channelBit = state - channelBit;
                        }
                        if (channelBit == 0) {
                            String hexString = Integer.toHexString(channelBit);
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("01");
                            stringBuilder.append(countHex);
                            stringBuilder.append("00XXXX");
                            stringBuilder.append(hexString.length() < 2 ? "0" + hexString : hexString);
                            stringBuilder.append("XXXXXXXXXXXXXXXXXXXX");
                        } else {
                            String hexString = Integer.toHexString(channelBit);
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("02");
                            stringBuilder.append(countHex);
                            stringBuilder.append("00XXXX");
                            stringBuilder.append(hexString.length() < 2 ? "0" + hexString : hexString);
                            stringBuilder.append("XXXXXXXXXXXXXXXXXXXX");
                        }
                    } else {
                        String hexString = Integer.toHexString(!info.getStatus().equals("01") ? channelBit + state : channelBit);
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("02");
                        stringBuilder.append(countHex);
                        stringBuilder.append("00XXXX");
                        stringBuilder.append(hexString.length() < 2 ? "0" + hexString : hexString);
                        stringBuilder.append("XXXXXXXXXXXXXXXXXXXX");
                    }
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns an empty list while SdkApplication's voiceAssistant is null. Each usable name is
     * expanded into several entries by TextMatcher.buildVariants.
     */
    public static ArrayList<String> getDeviceNames(DeviceInfo info) {
        ArrayList<String> names = new ArrayList();
        if (SdkApplication.getInstance().voiceAssistant != null) {
            try {
                // The count here is parsed as decimal, while the command builders read the same
                // two characters as hex. So "10" means 10 here but 16 there, and "0A" throws and
                // leaves the list empty.
                int count = Integer.parseInt(info.getControlStr32().substring(2, 4));
                for (int i = 0; i < count; i++) {
                    String name = PrefsUtil.getInstance().getString(DeviceListUtils.getDeviceKey(info) + i);
                    if (name != null) {
                        // Empty names and the stored placeholder "unKown" are skipped, so the list
                        // may hold fewer entries than the channel count.
                        if (name.length() != 0 && !name.equals("unKown")) {
                            names.addAll(TextMatcher.buildVariants(name, false));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return names;
    }

    /**
     * Returns one entry per channel, with "" for a channel that has no usable name, so list index
     * i matches channel i. An exception part-way returns the entries read so far.
     */
    public static ArrayList<String> getDeviceNamesOrEmpty(DeviceInfo info) {
        ArrayList<String> names = new ArrayList();
        try {
            int count = Integer.parseInt(info.getControlStr32().substring(2, 4));
            for (int i = 0; i < count; i++) {
                String name = PrefsUtil.getInstance().getString(DeviceListUtils.getDeviceKey(info) + i);
                if (name == null || name.length() == 0 || name.equals("unKown")) {
                    name = "";
                }
                names.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Returns a sparse map from channel index to saved name, with no entry for channels whose name
     * is missing, empty or "unKown".
     */
    public static HashMap<Integer, String> getDeviceNameMap(DeviceInfo info) {
        HashMap<Integer, String> nameMap = new HashMap();
        try {
            int count = Integer.parseInt(info.getControlStr32().substring(2, 4));
            for (int i = 0; i < count; i++) {
                String name = PrefsUtil.getInstance().getString(DeviceListUtils.getDeviceKey(info) + i);
                if (name != null && name.length() != 0 && !name.equals("unKown")) {
                    nameMap.put(Integer.valueOf(i), name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameMap;
    }
}
