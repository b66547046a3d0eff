/*
 * Opens the control dialog for one light row through DeviceDialogFactory, storing it in the
 * adapter's dialog field.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.app.Activity;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogFactory;

class LightDetailClickListener implements View.OnClickListener {
    final LightItemAdapter adapter;
    final DeviceInfo deviceInfo;

    LightDetailClickListener(LightItemAdapter adapter, DeviceInfo deviceInfo) {
        this.adapter = adapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View v) {
        // Casts the adapter's context to Activity, so the adapter must be built with an Activity,
        // or the tap throws ClassCastException.
        adapter.dialog = DeviceDialogFactory.createForActivity((Activity) adapter.context, LanCommandSender.getInstance(), deviceInfo);
        if (adapter.dialog != null) {
            adapter.dialog.show();
        }
    }
}
