/*
 * Click handler for a row's color-change text in DeviceListAdapter. When the device reports open,
 * it calls play, shows the change-color hint and starts a ColorChangeThread for the device;
 * otherwise it only shows the open-power hint.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;

class DeviceColorChangeClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    final DeviceInfo device;

    DeviceColorChangeClickListener(DeviceListAdapter deviceListAdapter, DeviceInfo deviceInfo) {
        this.adapter = deviceListAdapter;
        this.device = deviceInfo;
    }

    public void onClick(View view) {
        if (this.device.isOpen()) {
            MyApplication.appHelper.play();
            ToastUtil.showText(this.adapter.context.getString(R.string.app_hint_change_color));
            // The commands run on a separate thread because that thread sleeps between its two
            // calls.
            new ColorChangeThread(this).start();
            return;
        }
        ToastUtil.showText(this.adapter.context.getString(R.string.app_hint_open_power));
    }
}
