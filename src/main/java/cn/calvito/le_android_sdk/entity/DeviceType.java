/*
 * Pairs a LAN type code with a status string. All three constants share type C0, so telling them
 * apart needs both values.
 */
package cn.calvito.le_android_sdk.entity;

/**
 * Device kinds by LAN type and, for security sensors (type C0), the status that tells the sensor
 * kind (05 smoke, 06 gas), as the security list and the door contact screen read them.
 */
public enum DeviceType {
    /**
     * The empty subType marks the general security entry rather than a specific sensor.
     */
    SECURITY("C0", ""),
    SOMKE("C0", "05"),
    GAS("C0", "06");

    private final String type;
    private final String subType;

    DeviceType(String type, String subType) {
        this.type = type;
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }
}
