/*
 * Mutable record of a device's name, control type, status and brightness, filled and read only
 * through setters and getters, with no validation of any value.
 */
package cn.calvito.le_android_sdk.old;

public class DeviceState {
    //设备名
    private String name;

    private LE_Control_Type type;
    //开关状态

    private LE_Status status;

    /**
     * Stays 0 until set; setBrightness accepts any int, so callers must keep it in their own
     * range.
     */
    private int brightness;

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public LE_Control_Type getType() {
        return type;
    }

    public void setType(LE_Control_Type type) {
        this.type = type;
    }

    public void setStatus(LE_Status status) {
        this.status = status;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public LE_Status getStatus() {
        return status;
    }

    public int getBrightness() {
        return brightness;
    }
}
