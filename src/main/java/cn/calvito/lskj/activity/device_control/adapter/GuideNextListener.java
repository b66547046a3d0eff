/*
 * Callback that DeviceGuideCallback calls when the device-list guide finishes.
 */
package cn.calvito.lskj.activity.device_control.adapter;

public interface GuideNextListener {
    void onGuideNext();
}
