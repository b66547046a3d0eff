/*
 * Plain mutable holder for a device's id, MAC string and control type, with an empty constructor
 * and a full one; nothing is checked, so any field may be null.
 */
package cn.calvito.le_android_sdk.old;

public class Device {
    //设备id
    protected String id;

    //设备类型
    protected LE_Control_Type type;


    protected String mac;

    public Device() {
    }

    public Device(String id, String mac, LE_Control_Type type) {
        this.id = id;
        this.mac = mac;
        this.type = type;
    }

    public String getId() {
        return id;
    }


    public void setType(LE_Control_Type type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }


    public LE_Control_Type getType() {
        return type;
    }
}
