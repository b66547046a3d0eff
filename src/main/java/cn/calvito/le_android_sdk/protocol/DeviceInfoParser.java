/*
 * Turns dash-separated gateway device records into DeviceInfo objects, sorts them into the
 * per-category device lists held by SdkApplication, and tells a static Android Handler which
 * categories changed. parseDeviceInfo and prepareDeviceInfos read a 32-character hex state string,
 * which has one layout for type C1 and another for every other type. updateDeviceInfos merges a
 * batch into the existing category lists, while dispatchDeviceInfos rebuilds all eight lists from
 * the batch alone. Both return the distinct types seen, and notifyByTypes turns that list into
 * messages. A category match is an exact test against the uppercase two-character codes in the
 * type arrays, which share no codes, so a device lands in at most one list.
 */
package cn.calvito.le_android_sdk.protocol;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DeviceInfoParser {

    /**
     * Receives every message this class posts; while it is null, postMessage drops them without
     * error.
     */
    public static Handler messageHandler=null;

    /**
     * Codes are compared as exact strings. A type found in no array is still reported in the
     * returned type lists but is put into no category list.
     */
    public static String[] lampTypes = new String[]{"01", "03", "04", "05", "06", "07", "08", "09", "0A", "0B", "0D", "0E", "10", "11", "12", "14"};

    public static String[] switchTypes = new String[]{"0F", "B1", "B2", "B4"};

    private static final String[] sensorTypes = new String[]{"C0", "B9"};

    private static final String[] panelTypes = new String[]{"0C", "B3"};

    private static final String[] curtainTypes = new String[]{"B0"};

    private static final String[] c2Types = new String[]{"C2"};

    private static final String[] c1Types = new String[]{"C1"};

    private static final String[] b5Types = new String[]{"B5"};

    /**
     * If the first byte is exactly "80", the result falls from 6400 by the second byte scaled by
     * 1700/128; otherwise it rises from 3000 by the first byte scaled the same way. For example,
     * with a first byte that parses to 64, the result is 64*1700/128 + 3000 = 3850. With "80" and
     * a second byte of 64, the result is 6400 - 850 = 5550. Integer division truncates before the
     * addition.
     */
    private static int calcColorTemp(String cctHex, String colorBiasHex) {
        int cctValue = CommandUtils.parseHex(colorBiasHex);
        int colorBias = CommandUtils.parseHex(cctHex);
        if (cctHex.equals("80")) {
            return 6400 - ((cctValue * 1700) / 128);
        }
        return ((colorBias * 1700) / 128) + 3000;
    }

    /**
     * Expects at least eight fields: sn, mac, type, a decimal online flag, hex state, on time, off
     * time and name, with an optional ninth week flag. With fewer fields, indexing throws
     * ArrayIndexOutOfBoundsException, and a non-numeric online field makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static DeviceInfo parseDeviceInfo(String rawInfo) {
        String[] fields = rawInfo.split("-");
        DeviceInfo device = new DeviceInfo();
        device.setSn(fields[0].toUpperCase());
        device.setMac(fields[1].toUpperCase());
        device.setType(fields[2].toUpperCase());
        device.setOnLine(Integer.valueOf(fields[3]));
        // Padding to 32 characters keeps the fixed substring offsets used by the readers in range
        // even when the state field is short or empty.
        String hexState = padHex32(fields[4].toUpperCase());
        device.setControlStr32(hexState);
        // The test runs on the raw type field, before upper-casing. A C1 record fills the switch
        // sub-object and is posted at once with code 14; any other type is read with the lamp
        // layout.
        if (fields[2].equals("C1")) {
            applySwitchFields(device, hexState);
            postMessage(device, 0, 14);
        } else {
            applyLampState(device, hexState);
        }
        // For type 0E the week flag and the music bytes at positions 22-24 and 24-26 are also set
        // here.
        if (fields[2].equals("0E") && fields.length >= 9) {
            device.setWeekFlag(fields[8]);
            device.setGetUpMusic(hexState.substring(22, 24));
            device.setSleepUpMusic(hexState.substring(24, 26));
        }
        device.setTimeON(fields[5].toUpperCase());
        device.setTimeOFF(fields[6].toUpperCase());
        // A name of exactly "?" is kept as is; any other name loses its carriage returns and line
        // feeds.
        device.setName(fields[7].equals("?") ? "?" : fields[7].replaceAll("\r|\n", ""));
        // This runs after the 0E block, so the upper-cased week flag is the value the device
        // keeps.
        if (fields.length >= 9) {
            device.setWeekFlag(fields[8].toUpperCase());
        }
        return device;
    }

    /**
     * Devices that arrive as whole records (cloud lists) get the state fields read from their
     * control string, the same way parseDeviceInfo reads them from a gateway record.
     */
    public static List<DeviceInfo> prepareDeviceInfos(List<DeviceInfo> devices) {
        for (DeviceInfo device : devices) {
            device.setType(device.getType().toUpperCase());
            // A null control string pads to 32 zeros, so every state field below is read from an
            // all-zero string rather than throwing.
            String hexState = padHex32(device.getControlStr32() == null ? "" : device.getControlStr32().toUpperCase());
            device.setControlStr32(hexState);
            if (device.getType().equals("C1")) {
                applySwitchFields(device, hexState);
            } else {
                applyLampState(device, hexState);
            }
        }
        return devices;
    }

    /**
     * With null types, every list in the map is concatenated. Otherwise the lists are joined in
     * the order of the types array, and types absent from the map are skipped. The result is
     * always a new list.
     */
    private static ArrayList<DeviceInfo> filterDevicesByTypes(String[] types, HashMap<String, List<DeviceInfo>> devicesMap) {
        ArrayList<DeviceInfo> filteredDevices = new ArrayList<>();
        if (types == null) {
            for (String type : devicesMap.keySet()) {
                filteredDevices.addAll(devicesMap.get(type));
            }
        } else {
            for (String type : types) {
                List<DeviceInfo> devices = devicesMap.get(type);
                if (devices != null && devices.size() > 0) {
                    filteredDevices.addAll(devices);
                }
            }
        }
        return filteredDevices;
    }

    /**
     * Lamp layout: status at chars 0-2, brightness at 2-6, the two colour temperature bytes at 6-8
     * and 8-10, sub at 10-12, RGB at 12-18 and mode at 18-20. Chars 20-22 are not read, and the
     * two music bytes are at 22-24 and 24-26.
     */
    private static void applyLampState(DeviceInfo device, String hexState) {
        device.setStatus(hexState.substring(0, 2));
        device.setBrightness(CommandUtils.parseHex(hexState.substring(2, 6)));
        device.setCCT(calcColorTemp(hexState.substring(6, 8), hexState.substring(8, 10)));
        device.setSub(hexState.substring(10, 12));
        device.setRGB(hexState.substring(12, 18));
        device.setMode(hexState.substring(18, 20));
        device.setGetUpMusic(hexState.substring(22, 24));
        device.setSleepUpMusic(hexState.substring(24, 26));
    }

    /**
     * what carries the action (0 at every call here), arg1 the category code and obj the payload.
     */
    private static void postMessage(Object content, int msgAction, int whatType) {
        if (messageHandler != null) {
            Message message = messageHandler.obtainMessage();
            message.what = msgAction;
            message.obj = content;
            message.arg1 = whatType;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Codes posted per category: switches 9, 200 and 4004; lamps 1 (obj true) and 4001; panels or
     * sensors 116; curtains 117 and 4006; C2 118; B5 119 and 4007. C1 types post nothing here.
     * Messages are queued in the order of the checks below, so switches produce code 9 before the
     * lamp codes.
     */
    public static void notifyByTypes(ArrayList<String> typeList) {
        Logger2.error("[NewParseDeviceInfoUtils] notifyMsgByParseTypeFlag");
        if (containsAnyType(typeList, switchTypes)) {
            postMessage(null, 0, 9);
        }
        if (containsAnyType(typeList, lampTypes)) {
            postMessage(true, 0, 1);
            postMessage(null, 0, 4001);
        }
        if (containsAnyType(typeList, panelTypes) || containsAnyType(typeList, sensorTypes)) {
            postMessage(null, 0, 116);
        }
        if (containsAnyType(typeList, switchTypes)) {
            postMessage(null, 0, 200);
            postMessage(null, 0, 4004);
        }
        if (containsAnyType(typeList, curtainTypes)) {
            postMessage(null, 0, 117);
            postMessage(null, 0, 4006);
        }
        if (containsAnyType(typeList, c2Types)) {
            postMessage(null, 0, 118);
        }
        if (containsAnyType(typeList, b5Types)) {
            postMessage(null, 0, 119);
            postMessage(null, 0, 4007);
        }
    }

    /**
     * Groups devices by their type exactly as stored. A device equal to one already in that type's
     * list, by DeviceInfo.equals, replaces it in place, so a batch keeps one entry per device, the
     * last one seen. The put is needed because a new list is created for the first device of a
     * type.
     */
    private static void addToTypeMap(HashMap<String, List<DeviceInfo>> devicesMap, DeviceInfo device) {
        String type = device.getType();
        List<DeviceInfo> devices = devicesMap.get(type);
        if (devices == null) {
            devices = new ArrayList<>();
            devices.add(device);
        } else {
            int position = devices.indexOf(device);
            if (position != -1) {
                devices.set(position, device);
            } else {
                devices.add(device);
            }
        }
        devicesMap.put(type, devices);
    }

    /**
     * Returns true on the first code present in typeList; the comparison is case-sensitive.
     */
    private static boolean containsAnyType(ArrayList<String> typeList, String[] types) {
        for (String type : types) {
            if (typeList.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever the upper-cased type is in the array, whether the device replaced an
     * equal entry or was appended, and false without touching the list otherwise.
     */
    private static boolean updateIfTypeMatches(String[] types, DeviceInfo device, ArrayList<DeviceInfo> deviceList) {
        if (Arrays.asList(types).contains(device.getType().toUpperCase())) {
            int position = deviceList.indexOf(device);
            if (position != -1) {
                deviceList.set(position, device);
            } else {
                deviceList.add(device);
            }
            return true;
        }
        return false;
    }

    /**
     * Right-pads with "0" to 32 characters and leaves longer input as it is; for example, "01"
     * becomes "01" followed by 30 zeros.
     */
    private static String padHex32(String rawHex) {
        StringBuffer buffer = new StringBuffer(rawHex);
        if (rawHex.length() < 32) {
            int padding = 32 - rawHex.length();
            for (int index = 0; index < padding; index++) {
                buffer.append("0");
            }
        }
        return buffer.toString();
    }

    /**
     * Merges into the lists already held by SdkApplication instead of replacing them, so devices
     * missing from this batch stay listed. Types are collected in first-seen order, as stored,
     * without upper-casing.
     */
    public static ArrayList<String> updateDeviceInfos(List<DeviceInfo> deviceInfos) {
        Logger2.error("[NewParseDeviceInfoUtils] updateDeviceInfosToList " + deviceInfos.size());
        ArrayList<String> typeList = new ArrayList<>();
        for (DeviceInfo device : deviceInfos) {
            String type = device.getType();
            if (!typeList.contains(type)) {
                typeList.add(type);
            }
            updateIfTypeMatches(lampTypes, device, SdkApplication.getInstance().lampDevices);
            updateIfTypeMatches(switchTypes, device, SdkApplication.getInstance().switchDevices);
            // Code 8000 is posted for each sensor in the batch, whether it was new or replaced an
            // entry.
            if (updateIfTypeMatches(sensorTypes, device, SdkApplication.getInstance().sensorDevices)) {
                postMessage(device, 0, 8000);
            }
            updateIfTypeMatches(panelTypes, device, SdkApplication.getInstance().panelDevices);
            updateIfTypeMatches(curtainTypes, device, SdkApplication.getInstance().curtainDevices);
            updateIfTypeMatches(c2Types, device, SdkApplication.getInstance().c2Devices);
            updateIfTypeMatches(c1Types, device, SdkApplication.getInstance().c1Devices);
            updateIfTypeMatches(b5Types, device, SdkApplication.getInstance().b5Devices);
        }
        return typeList;
    }

    /**
     * Unlike updateDeviceInfos, this builds fresh lists from this batch only. The returned types
     * are upper-cased.
     */
    public static ArrayList<String> dispatchDeviceInfos(List<DeviceInfo> devices) {
        Logger2.error("[NewParseDeviceInfoUtils] dispathDeviceInfoToList " + devices.size());
        HashMap<String, List<DeviceInfo>> typeMap = new HashMap<>();
        ArrayList<String> typeList = new ArrayList<>();
        for (DeviceInfo device : devices) {
            addToTypeMap(typeMap, device);
            if (!typeList.contains(device.getType().toUpperCase())) {
                typeList.add(device.getType().toUpperCase());
            }
            if (device.getType().equals("C0") || device.getType().equals("B9")) {
                // A sensor whose status is neither 05 nor 06 and whose mode is 02 is handed to
                // ItemManager with the current gateway id from index 8 on, its serial and its
                // type. Without a current gateway this step is skipped.
                if (!device.getStatus().equals("05") && !device.getStatus().equals("06") && "02".equals(device.getMode()) && SdkApplication.getInstance().currentGateway != null) {
                    String accessCode = SdkApplication.getInstance().currentGateway.getId().substring(8);
                    ItemManager.getInstance().add(accessCode, device.getSn(), device.getType());
                }
            } else if (device.getType().equals("0C") && CommandUtils.parseChannel(device.getControlStr32()) == 1) {
                // Type 0C panels for which CommandUtils.parseChannel returns 1 are posted one by
                // one with code 110.
                postMessage(device, 0, 110);
            }
        }
        // Each assignment swaps in a new list, so devices from earlier batches drop out of every
        // category, and unknown types are left out.
        SdkApplication.instance.c1Devices = filterDevicesByTypes(c1Types, typeMap);
        SdkApplication.instance.sensorDevices = filterDevicesByTypes(sensorTypes, typeMap);
        SdkApplication.instance.panelDevices = filterDevicesByTypes(panelTypes, typeMap);
        SdkApplication.instance.switchDevices = filterDevicesByTypes(switchTypes, typeMap);
        SdkApplication.instance.curtainDevices = filterDevicesByTypes(curtainTypes, typeMap);
        SdkApplication.instance.c2Devices = filterDevicesByTypes(c2Types, typeMap);
        SdkApplication.instance.b5Devices = filterDevicesByTypes(b5Types, typeMap);
        SdkApplication.instance.lampDevices = filterDevicesByTypes(lampTypes, typeMap);
        return typeList;
    }

    /**
     * Switch layout: chars 0-2 hold the switch count, then six 4-character slots A to F cover
     * chars 2 to 26.
     */
    private static void applySwitchFields(DeviceInfo device, String hexState) {
        device.getSwitchDeviceInfo().setSwitchNum(hexState.substring(0, 2));
        device.getSwitchDeviceInfo().setSwitchA(hexState.substring(2, 6));
        device.getSwitchDeviceInfo().setSwitchB(hexState.substring(6, 10));
        device.getSwitchDeviceInfo().setSwitchC(hexState.substring(10, 14));
        device.getSwitchDeviceInfo().setSwitchD(hexState.substring(14, 18));
        device.getSwitchDeviceInfo().setSwitchE(hexState.substring(18, 22));
        device.getSwitchDeviceInfo().setSwitchF(hexState.substring(22, 26));
    }
}
