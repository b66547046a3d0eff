/*
 * States and adjustments a device can take, such as on, off or brightness changes.
 */
package cn.calvito.le_android_sdk.old;

// 具体的场景之间的状态
public enum LE_Status {
            ON,
            OFF,
            BRIGHTNESS_ADD, //增加亮度
            BRIGHTNESS_REDUCE,//减少亮度
            RGB,
            CCT,
            BRIGHTNESS

}
