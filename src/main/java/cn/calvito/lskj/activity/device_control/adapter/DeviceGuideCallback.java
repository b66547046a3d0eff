/*
 * Forwards the end of the device-list highlight guide to the adapter's GuideNextListener and
 * ignores its start. The listener is read at finish time.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import com.calvito.lskj_base.helper.GuideCallback;

class DeviceGuideCallback implements GuideCallback {
    final DeviceListAdapter adapter;

    DeviceGuideCallback(DeviceListAdapter deviceListAdapter) {
        this.adapter = deviceListAdapter;
    }

    public void onStart() {
    }

    public void onFinish() {
        if (this.adapter.guideListener != null) {
            this.adapter.guideListener.onGuideNext();
        }
    }
}
