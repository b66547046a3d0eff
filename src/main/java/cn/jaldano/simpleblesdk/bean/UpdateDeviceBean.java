/*
 * A mutable pair of MAC and name strings with plain getters and setters and no checks, so either
 * value may be null.
 */
package cn.jaldano.simpleblesdk.bean;

/**
 * One shared device or group: its MAC (hex) and name.
 */
public class UpdateDeviceBean {
    private String mac;
    private String name;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
