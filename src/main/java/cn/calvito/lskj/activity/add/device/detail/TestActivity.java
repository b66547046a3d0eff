package cn.calvito.lskj.activity.add.device.detail;

import cn.calvito.lskj.activity.add.device.AddDeviceActivity;

/**
 * Door contact add screen of the device-kind picker: the gateway's pairing mode, as for lights
 * (on while the screen is open, off when it closes).
 */
public class TestActivity extends AddDeviceActivity {
}
