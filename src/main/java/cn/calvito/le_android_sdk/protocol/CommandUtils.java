/*
 * Static helpers for the device protocol: hex formatting and parsing, decoding fields from status
 * strings, and lookups that cut a string into two-character serial codes and match them against
 * device lists held by the SdkApplication singleton, so those results depend on what the
 * application has loaded at call time.
 */
package cn.calvito.le_android_sdk.protocol;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandUtils {

    //过滤设备在线数量，剔除不在线设备
    public static int countOnline(List<? extends DeviceInfo> deviceList){
        // Returns 0 for null or empty input; otherwise counts entries whose getOnLine() is exactly
        // 1.
        int count = 0;
        if(deviceList != null){
            if(deviceList.size() == 0){
                return 0;
            }
            for(DeviceInfo info : deviceList){
                if(info.getOnLine() == 1){
                    count ++;
                }
            }
        }
        return count;
    }

    /**
     * Returns "" when count is zero or negative.
     */
    public static String repeatX(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("X");
        }
        return builder.toString();
    }

    //去掉名字开头的数字
    public static String displayName(DeviceInfo deviceInfo) {
        String name = deviceInfo.getName();
        // The name must be non-empty or charAt(0) throws; only one leading digit goes, so "12Lamp"
        // becomes "2Lamp".
        if (Character.isDigit(deviceInfo.getName().charAt(0))) {
            name = deviceInfo.getName().substring(1);
        }
        return name;
    }
    /**
     * 字节数组转十六进制字符串
     *
     */
    public static String toHexString(byte[] array) {
        StringBuffer sb = new StringBuffer(array.length);
        for (int i = 0; i < array.length; i++) {
            // Masking with 0xFF maps a negative byte to 0–255 and a one-digit result gets a
            // leading zero, so {0x0A, (byte)0xFF} gives "0AFF".
            String sTemp = Integer.toHexString(0xFF & array[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }
    /**
     * 通过sn获取设备列表
     *
     */
    public static ArrayList<DeviceInfo> findDevicesBySn(String sn) {
        ArrayList<DeviceInfo> infos = new ArrayList<>();
        if (sn == null || sn.length() == 0) {
            return infos;
        }

            ArrayList<String> filterSn = new ArrayList<>();
            //两位一加
            int howf2 = sn.length() / 2;
            for (int i = 0; i < howf2; i++) {
                String cursn = sn.substring(i * 2, i * 2 + 2);
                if (filterSn.indexOf(cursn) == -1) {
                    filterSn.add(cursn);
                }
            }

            for (int j = 0; j < SdkApplication.getInstance().getAllDevices().size(); j++) {
                DeviceInfo deviceInfo = SdkApplication.getInstance().getAllDevices().get(j);
                if (filterSn.contains(deviceInfo.getSn())) {
                    infos.add(deviceInfo);
                }
            }
        return infos;
    }

    /**
     * 按mac地址从大到小排序网关，出错时返回原列表
     *
     * @return
     */
    public static ArrayList<GatewayInfo> sortGatewaysByMac(
            ArrayList<GatewayInfo> gatewayInfos) {
        ArrayList<GatewayInfo> newList;
        try {
            HashMap<Long, GatewayInfo> tempList = new HashMap<>();
            List<Long> sortTemp = new ArrayList<>();
            int idLen;
            String mac;
            long macInt;
            //key 和values 存在一个hash表
            for (int i = 0; i < gatewayInfos.size(); i++) {
                GatewayInfo info = gatewayInfos.get(i);
                idLen = info.getId().length();
                mac = info.getMac();
                // An empty MAC falls back to the id's last eight characters, so the id needs at
                // least eight.
                if ("".equals(mac)) {
                    // 没有mac时取id的后八位
                    mac = info.getId().substring(idLen - 8, idLen);
                }
                // Any substring or hex-parse failure reaches the catch, which returns the input
                // list unsorted.
                macInt = Long.parseLong(mac, 16);
                // Gateways with equal keys share one map entry, so the later one fills both sorted
                // positions.
                tempList.put(macInt, info);
                sortTemp.add(macInt);
            }

            long temp;
            // 冒泡排序，从大到小
            for (int i = 0; i < sortTemp.size() - 1; i++) {
                for (int j = 0; j < sortTemp.size() - i - 1; j++) {
                    if (sortTemp.get(j) < sortTemp.get(j + 1)) {
                        temp = sortTemp.get(j);
                        sortTemp.set(j, sortTemp.get(j + 1));
                        sortTemp.set(j + 1, temp);
                    }
                }
            }
            newList = new ArrayList<>();
            for (int i = 0; i < sortTemp.size(); i++) {
                newList.add(tempList.get(sortTemp.get(i)));
            }

            return newList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return gatewayInfos;
    }

    public static int parseChannel(String status) {
        int target = 0;
        if (status == null) {
            return target;
        }
        // At least 23 characters are required though only positions 20–21 are read; an "X" in that
        // pair returns 0.
        if (status.length() < 23) {
            return target;
        }
        String c = status.substring(20, 22);
        if (!c.contains("X")) {
            try {
                int tempChannel = Integer.valueOf(c, 16);
                // The low five bits are the channel and the top three the type; only type 2 yields
                // a channel, so "5A" gives 26.
                int channel = tempChannel & 0x1F; // 00011111
                byte index = (byte) ((tempChannel & 0xE0) >> 5);
                if (index == 2) { // 电器的类型
                    target = channel;
                }
            } catch (Exception e) {
                target = 0;
            }
        }
        return target;
    }

    /**
     * Pads only to two lowercase digits; values above 255 give more characters.
     */
    public static String toHex2(int s) {
        if (s < 16) {
            return "0" + Integer.toHexString(s);
        }
        return Integer.toHexString(s);
    }

    public static String listToString(List<? extends Object> list) {
        String s = list.toString().replaceAll(" ", "");
        // "[12#AB, M3]" loses spaces and brackets, then the two characters before each "#" and
        // each "M" with its next character, leaving "AB,".
        return s.substring(1, s.length() - 1).replaceAll(".{2}#", "").replaceAll("M.{1}", "");
    }

    public static int percentToLevel(int percent) {
        // Maps 0–100 onto 100–1000 and truncates: 50 gives 550.
        float result = (percent * 1.0f / 100) * 900 + 100;
        return (int) result;
    }

    public static String stripLeadingDigit(String origin) {
        String name = origin;
        // Same rule as displayName; origin must be non-empty.
        if (Character.isDigit(origin.charAt(0))) {
            name = origin.substring(1);
        }
        return name;
    }

    public static String extractIp(String location) {
        // Returns the first four dot-separated groups of 1–3 digits, with no 255 limit, or "" if
        // none is found.
        Pattern pattern = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher matcher = pattern.matcher(location);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    public static int parseHex(String hex) {
        // Throws NumberFormatException on non-hex or out-of-range input.
        return Integer.parseInt(hex, 16);
    }

    public static String hexToBinary8(String binaryStr) {
        String result = "00000000";
        try {
            // "5" becomes "101", padded to "00000101"; above 0xFF len goes negative and no padding
            // is added; any parse failure returns "00000000".
            Long l = Long.parseLong(binaryStr, 16);
            binaryStr = Long.toBinaryString(l);
            StringBuffer stringBuffer = new StringBuffer();
            int len = 8 - binaryStr.length();
            for (int i = 0; i < len; i++) {
                stringBuffer.append("0");
            }
            return stringBuffer.append(binaryStr).toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 从sn列表中筛选出本地设备及各网关列表中存在的sn，以逗号分隔返回
     *
     * @param list
     * @return
     */
    public static String filterSnList(String list) {
        StringBuffer sb = new StringBuffer();
        ArrayList<String> deviceList = new ArrayList<String>();
        int len = list.length();
        // Codes are not deduplicated here, and an odd trailing character is dropped.
        for (int i = 0; i < len / 2; i++) {
            String cursn = list.substring(i * 2, i * 2 + 2);
            deviceList.add(cursn);
        }
        for (int j = 0; j < SdkApplication.getInstance().getAllDevices().size(); j++) {
            DeviceInfo deviceInfo = SdkApplication.getInstance().getAllDevices().get(j);
            if (deviceList.contains(deviceInfo.getSn())) {
                // Removing the code stops later lists appending it again; output follows list
                // order, so "0A0B" with 0B in all devices and 0A among sensors gives "0B,0A".
                deviceList.remove(deviceInfo.getSn());
                sb.append(sb.length() == 0 ? deviceInfo.getSn() : ","
                        + deviceInfo.getSn());
            }
        }
        // 跳过B3类型的设备
        for (DeviceInfo gatetway : SdkApplication.instance.panelDevices) {
            // Panel devices of type "B3" are skipped, though their codes stay available to the
            // sensor and C1 lists.
            if (deviceList.contains(gatetway.getSn()) && !gatetway.getType().equals("B3")) {
                deviceList.remove(gatetway.getSn());
                sb.append(sb.length() == 0 ? gatetway.getSn() : ","
                        + gatetway.getSn());
            }
        }
        for (DeviceInfo subGatewayInfo : SdkApplication.instance.sensorDevices) {
            if (deviceList.contains(subGatewayInfo.getSn())) {
                deviceList.remove(subGatewayInfo.getSn());
                sb.append(sb.length() == 0 ? subGatewayInfo
                        .getSn() : "," + subGatewayInfo.getSn());
            }
        }
        for (DeviceInfo c1Device : SdkApplication.instance.c1Devices) {
            if (deviceList.contains(c1Device.getSn())) {
                deviceList.remove(c1Device.getSn());
                sb.append(sb.length() == 0 ? c1Device.getSn() : ","
                        + c1Device.getSn());
            }
        }
        return sb.toString();

    }
}
