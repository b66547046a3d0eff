/*
 * Picks the concrete BaseSimpleBleDevice subclass for a device type byte with a switch statement.
 */
package cn.jaldano.simpleblesdk.d;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.BleSensorDevice;
import cn.jaldano.simpleblesdk.bean.BleSwitchDevice;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;

/**
 * The device for the type byte (byte 8) of a status frame. 0x01, 0x03 and 0x08 are the lights
 * that SimpleBleDevice names; the code names no byte for the switch and the sensor, so they take
 * SWITCH and SENSOR here; any other type is a light.
 */
public class DeviceFactory {
    /**
     * These two values are the only ones checked; every other byte, including 0x01, 0x03 and 0x08,
     * falls to the default.
     */
    public static final byte SWITCH = 0x04;
    public static final byte SENSOR = 0x06;

    public static BaseSimpleBleDevice createDevice(byte type) {
        switch (type) {
            case SWITCH:
                return new BleSwitchDevice();
            case SENSOR:
                return new BleSensorDevice();
            // Unknown types never fail: they silently become a SimpleBleDevice.
            default:
                return new SimpleBleDevice();
        }
    }
}
