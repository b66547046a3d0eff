package cn.calvito.le_android_sdk.old;

// 设备类型 ： 灯 ， 场景 ， 其它设备

public enum LE_Control_Type {
    /**
     * Device and DeviceState use these values as the device type.
     */
    lamp, // 灯
    area, // 区域,房间
    scene,
    switch_box,
    smart_plug,
    curtain
}
