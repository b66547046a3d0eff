/*
 * Models one lamp or sensor reported by a gateway, and converts between its text record and
 * 32-character hex control frames. parse splits a record, pads its control field to 32 characters
 * and slices it into the inherited lamp fields, or into switchDeviceInfo for type C1. The getSend
 * builders put frames back together from those fields, with X placeholders in the slots they leave
 * out. Two of them rewrite sub as they go, so call order changes later frames. Identity rests on
 * sn alone.
 */
package cn.calvito.le_android_sdk.entity;

import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.ColorTempUtils;

public class DeviceInfo extends DeviceValueInfo implements Cloneable {

    private static final long serialVersionUID = 1L;
    private boolean isEditMode = false;  //编辑状态状态吗
    private boolean isSelect = false; //是否选
    private String typesStr;
    private String value;
    private String weekFlag = "FFFF";  //默认周flag
    private SwitchDeviceInfo switchDeviceInfo = new SwitchDeviceInfo();  // 传感器设备数据

    private int onlineLamps;  // 改mac下 上线的灯的数目
    private String ip;  // 设备 ip


    private String getBrightnessValue() {
        return brightness == 0 ? "XXXX" : ColorTempUtils.toHex4(brightness);
    }

    private String getCCT_Value() {
        return CCT == 0 ? "XXXX" : ColorTempUtils.colorTempToHex(CCT);
    }

    private String getModeValue() {
        return mode.length() < 1 ? "XX" : mode;
    }

    /**
     * Formats the low 24 bits of RGB_Value as six lower-case hex digits. It left-pads
     * Integer.toHexString to eight characters and keeps characters 2-8. For example, 0xFF336699
     * gives ff336699, and 0x336699 pads to 00336699; both yield 336699. Zero gives XXXXXX.
     */
    private String getRGB_Value() {
        if (RGB_Value == 0)
            return "XXXXXX";
        else {
            String rgbStr = Integer.toHexString(RGB_Value);

            if (rgbStr.length() < 8) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < 8 - rgbStr.length(); i++) {
                    sb.append("0");
                }
                return sb.append(rgbStr).toString().substring(2, 8);
            }
            return rgbStr.substring(2, 8);
        }
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    private String getStatusValue() {
        return status.length() < 2 ? "XX" : status;
    }

    private String getSubValue() {
        return sub.length() < 1 ? "XX" : sub;
    }

    /**
     * Right-pads with 0 to 32 characters so parse can slice fixed offsets without bounds errors.
     * Longer input comes back unchanged.
     */
    private String getValidData(String data) {
        StringBuffer sb = new StringBuffer(data);
        if (data.length() < 32) {
            int len = 32 - data.length();
            for (int i = 0; i < len; i++) {
                sb.append("0");
            }
        }
        return sb.toString();
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Turns the two CCT bytes of a frame into a colour temperature. When the high byte is 80, the
     * low byte is used: 6400 - 1700*low/128, so low 40 (64) gives 5550. Any other high byte is
     * used with integer division: 3000 + high*1700/128, so 40 gives 3850.
     */
    private int resolve(String strHight, String strLow) {

        int rgb = Integer.parseInt(strLow, 16);
        int h = Integer.parseInt(strHight, 16);
        return Math.round(strHight.equals("80") ? 6400 - (float) 1700 * rgb / 128 : 3000 + (h * 1700) / 128);
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Reads a two-character count, then six four-character fields A to F, from offsets 0-26 of the
     * padded frame.
     */
    private void setSwitchData(String controlStr32) {
        getSwitchDeviceInfo().setSwitchNum(controlStr32.substring(0, 2));
        getSwitchDeviceInfo().setSwitchA(controlStr32.substring(2, 6));
        getSwitchDeviceInfo().setSwitchB(controlStr32.substring(6, 10));
        getSwitchDeviceInfo().setSwitchC(controlStr32.substring(10, 14));
        getSwitchDeviceInfo().setSwitchD(controlStr32.substring(14, 18));
        getSwitchDeviceInfo().setSwitchE(controlStr32.substring(18, 22));
        getSwitchDeviceInfo().setSwitchF(controlStr32.substring(22, 26));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return super.clone();
    }

    /**
     * Both equality and hashCode use only sn, so sets and maps treat a re-parsed record with the
     * same serial as the same device. sn must be set before either is called.
     */
    @Override
    public boolean equals(Object arg0) {

        if (!(arg0 instanceof DeviceInfo))
            return false;
        return sn.equals(((DeviceInfo) arg0).sn);
    }

    /**
     * 获取值
     *
     * @return
     */
    public String getDateValue() {
        return getStatusValue() + getBrightnessValue() + getCCT_Value() + getSubValue() +
                getRGB() + getModeValue() + "XXXXXXXXXXXX";
    }

    /**
     * 获取20 位的数据 状态位 + 亮度 + 色温 + 预留位 + 颜色 + 模式
     *
     * @return
     */
    public String getDateValueTo20() {
        // With nominal widths this is 2+4+4+2+6+2 = 20 characters, at the offsets parse reads:
        // status 0-2, brightness 2-6, CCT 6-10, sub 10-12, RGB 12-18, mode 18-20.
        return getStatusValue() + getBrightnessValue() + getCCT_Value() + getSubValue() + getRGB_Value() +
                getModeValue();

    }

    /**
     * 获取灯名
     *
     * @return
     */
    public String getShowName() {
        // Drops a leading digit prefix, so 3Kitchen shows as Kitchen. If the name starts with a
        // non-digit, Integer.valueOf throws and the full name is returned. One-character and null
        // names come back as they are.
        String num = "";
        try {
            if (name.length() > 1) {
                num = name.substring(0, 1);
                Integer.valueOf(num);
                return name.substring(1, name.length());
            }
        } catch (Exception e) {
            return name;
        }
        return name;
    }

    /**
     * //获取灯的类型
     *
     * @return
     */
    public Integer getSortByType() {
        // Uses the leading digit as a sort key, mapping 0 and non-digit starts to 10 so they
        // follow 1-9. For example, 3Desk gives 3, while 0Desk and Desk give 10. An empty name
        // makes charAt throw.
        if (!Character.isDigit(name.charAt(0)))
            return 10;
        String typeNum = name.substring(0, 1);
        Integer type = Integer.valueOf(typeNum);

        return type == 0 ? 10 : type;
    }

    public String getSortByName() {

        if (name == null)
            return "";
        if (!Character.isDigit(name.charAt(0)))
            return name;
        return name.substring(1);
    }

    /**
     * 获取不同灯下面的控制控制
     *
     * @return
     */
    public String getSendBrightnessValue() {
        String send;
        // contains lets any type that holds 0A take this branch. If the second character of
        // hexToBinary8(sub) isn't 1, 64 is added and written back to sub, so the change persists
        // for later builders.
        if (this.type.contains("0A")) {  //0A版本
            if (!CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                int cacuSub = CommandUtils.parseHex(sub) + 64;
                sub = CommandUtils.toHex2(cacuSub);
            }
            send = "02" + getBrightnessValue() + "XXXX" + sub + "XXXXXXXXXXXXXXXXXXXX";
        } else {
            if (CommandUtils.hexToBinary8(sub).substring(1, 2).equals("1")) {
                send = "XX" + getBrightnessValue() + "XXXXXXXXXXXXXXXXXXXXXXXXXX";
            } else {
                switch (this.type) {
                    case "04":
                    case "07":
                    case "08":
                    case "09":
                        // The 00 lands at offsets 18-20, the mode slot, so these four types send
                        // mode 00 along with brightness.
                        send = "02" + getBrightnessValue() + "XXXXXXXXXXXX00XXXXXXXXXXXX";
                        break;
                    default:
                        send = "02" + getBrightnessValue() + "XXXXXXXXXXXXXXXXXXXXXXXXXX";
                        break;
                }
            }
        }
        return send;
    }

    public String getSendRgbValue() {
        String send;
        // Checks 0A with equals, not contains. sub goes to 10-12 and RGB to 12-18. Types 0A, 04,
        // 07, 08 and 09 send mode 00; other types send getModeValue.
        if (this.type.equals("0A")) {
            send = "02XXXXXXXX" + getSubValue() + getRGB_Value() + "00XXXXXXXXXXXX";
        } else {
            switch (this.type) {
                case "04":
                case "07":
                case "08":
                case "09":
                    send = "01XXXXXXXX" + getSubValue() + getRGB_Value() + "00XXXXXXXXXXXX";
                    break;
                default:
                    send = "01XXXXXXXX" + getSubValue() + getRGB_Value() + getModeValue() + "XXXXXXXXXXXX";
                    break;
            }
        }
        return send;
    }

    public String getSendCctValue() {
        String send = "";
        // Tests the same character of sub as the brightness builder, for every type. When it is 1,
        // 64 is subtracted and written back to sub. That branch, and types 04, 07, 08 and 09, send
        // mode 00 at 18-20.
        String binary = CommandUtils.hexToBinary8(sub);
        if (binary.substring(1, 2).equals("1")) {
            int cacuSub = CommandUtils.parseHex(sub) - 64;
            sub = CommandUtils.toHex2(cacuSub);
            send = "02XXXX" + getCCT_Value() + sub + "XXXXXX00XXXXXXXXXXXX";
        } else {
            switch (this.type) {
                case "04":
                case "07":
                case "08":
                case "09":
                    send = "02XXXX" + getCCT_Value() + sub + "XXXXXX00XXXXXXXXXXXX";
                    break;
                default:
                    send = "02XXXX" + getCCT_Value() + sub + "XXXXXXXXXXXXXXXXXXXX";
                    break;
            }
        }
        return send;
    }

    public void parse(String msg) {
        // Each comma-separated record overwrites the same fields, so only the last record
        // survives. A record needs at least eight hyphen-separated fields or an index throws, so
        // field values can't contain , or -.
        String[] results = msg.split(",");
        for (int i = 0; i < results.length; i++) {
            String[] allRes = results[i].split("-");
            sn = allRes[0];
            mac = allRes[1];
            type = allRes[2];
            onLine = Integer.valueOf(allRes[3]);
            String controlStr32 = getValidData(allRes[4]);
            setControlStr32(controlStr32);
            if (allRes[2].equals("C1")) {//传感器设备数据 在此处解析
                setSwitchData(controlStr32);
            } else {
                // Assigned directly rather than through setStatus, so isOpen isn't recomputed
                // here.
                status = controlStr32.substring(0, 2);
                brightness = CommandUtils.parseHex(controlStr32.substring(2, 6));
                CCT = resolve(controlStr32.substring(6, 8), controlStr32.substring(8, 10));
                sub = controlStr32.substring(10, 12);
                // Only the RGB string is set. RGB_Value, which getRGB_Value formats, keeps its
                // previous int.
                RGB = controlStr32.substring(12, 18);
                mode = controlStr32.substring(18, 20);
                getUpMusic = controlStr32.substring(22, 24);
                sleepUpMusic = controlStr32.substring(24, 26);
            }
            timeON = allRes[5];
            timeOFF = allRes[6];

            name = allRes[7].equals("?") ? "?" : allRes[7].replaceAll("\r|\n", "");
            if (allRes.length >= 9) {
                setWeekFlag(allRes[8]);
            }
        }
    }

    public SwitchDeviceInfo getSwitchDeviceInfo() {
        return switchDeviceInfo;
    }

    public void setSwitchDeviceInfo(SwitchDeviceInfo switchDeviceInfo) {
        this.switchDeviceInfo = switchDeviceInfo;
    }

    public String getTypesStr() {
        return typesStr;
    }

    public void setTypesStr(String typesStr) {
        this.typesStr = typesStr;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(String weekFlag) {
        this.weekFlag = weekFlag;
    }

    @Override
    public int hashCode() {

        return sn.hashCode();
    }

    public int getOnlineLamps() {
        return onlineLamps;
    }

    public void setOnlineLamps(int onlineLamps) {
        this.onlineLamps = onlineLamps;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
