/*
 * Holds the decoded state of one device as protected fields, which DeviceInfo reads and writes
 * directly, plus accessors. status and isOpen are kept in step only by setStatus; every other
 * setter stores its value alone. The two colour fields, the RGB hex string and the RGB_Value int,
 * are independent, so setting one leaves the other unchanged.
 */
package cn.calvito.le_android_sdk.entity;

public class DeviceValueInfo extends LeBaseInfo {
    private static final long serialVersionUID = 1L;
    protected String sn; //  序列号,即灯的设备地址
    protected String mac; // 唯一的mac
    protected String type; // 设备类型  0A
    protected int onLine; //在线状态
    protected String timeON;  //定时开的时间 00  表示最后一次定时在执行
    protected String timeOFF;  //定时关的时间
    /**
     * Defaults to empty, so DeviceInfo's length check treats an unset status as missing and writes
     * XX instead of throwing.
     */
    protected String status = "";  //00 离线 01 关 02 开
    protected int brightness; //亮度  0-100 ;
    protected int CCT; //色温 3000 - 6500 0-2000为值 F 为假
    /**
     * Defaults to 00, so DeviceInfo's hex and binary conversions of sub have input before any
     * parse.
     */
    protected String sub = "00"; //  0  颜色模式   1 按键模式
    protected int RGB_Value;
    protected String getUpMusic; //起床音乐
    protected String sleepUpMusic; //睡眠音乐
    /**
     * Empty by default; DeviceInfo turns an empty mode into the XX placeholder.
     */
    protected String mode = "";    // 模式  00 无模式  01 - 0F 便利场景模式  10 - 3F 情景模式
    private Object object;
    /**
     * Set by DeviceInfo.parse to the record's control field, right-padded with 0 to 32 characters.
     */
    private String controlStr32;  //  controlStr32 用于记录发送给网关的数据。 用于判断当前灯是否工作正常。
    protected String RGB;
    protected boolean isOpen;  //状态   默认false   01  02  00,

    //是否开灯
    public void setStatus(String status) {
        this.status = status;
        // Only 02 makes isOpen true; 00, 01, any other value or null leave it false. Calling
        // equals on the literal keeps a null status from throwing.
        this.isOpen = "02".equals(this.status);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public String getRGB() {
        return RGB;
    }

    /**
     * Returns the int form, which DeviceInfo.parse never sets; only setRGB_Value changes it.
     */
    public int getRGB_int_Value() {
        return RGB_Value;
    }

    public void setRGB(String rGB) {
        RGB = rGB;
    }

    public void setRGB_Value(int rGB_Value) {
        RGB_Value = rGB_Value;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getGetUpMusic() {
        return getUpMusic;
    }

    public void setGetUpMusic(String getUpMusic) {
        this.getUpMusic = getUpMusic;
    }

    public String getSleepUpMusic() {
        return sleepUpMusic;
    }

    public void setSleepUpMusic(String sleepUpMusic) {
        this.sleepUpMusic = sleepUpMusic;
    }

    public String getStatus() {
        return status;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getCCT() {
        return CCT;
    }

    public void setCCT(int cCT) {
        CCT = cCT;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOnLine() {
        return onLine;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public String getControlStr32() {
        return controlStr32;
    }

    public void setControlStr32(String controlStr32) {
        this.controlStr32 = controlStr32;
    }

    public String getTimeON() {
        return timeON;
    }

    public void setTimeON(String timeON) {
        this.timeON = timeON;
    }

    public String getTimeOFF() {
        return timeOFF;
    }

    public void setTimeOFF(String timeOFF) {
        this.timeOFF = timeOFF;
    }

}
