/*
 * Opens YuBaActivity with the DeviceInfo as the "application" extra. It does so only when
 * characters 2–3 of the control string are "01" or "03".
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.Intent;
import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.appliance.item.yuba.YuBaActivity;

class YubaItemClickListener implements View.OnClickListener {
    final ApplianceAdapter adapter;
    final DeviceInfo deviceInfo;

    YubaItemClickListener(ApplianceAdapter adapter, DeviceInfo deviceInfo) {
        this.adapter = adapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View v) {

        // The control string is read again at tap time; a string shorter than 4 characters, or any
        // other code, makes the tap do nothing.
        if (deviceInfo.getControlStr32().length() >= 4) {
            String code = deviceInfo.getControlStr32().substring(2, 4);
            if (code.equals("01")) {
            } else if (code.equals("03")) {
            } else {
                return;
            }
            Intent intent = new Intent(adapter.context, YuBaActivity.class);
            intent.putExtra("application", deviceInfo);
            adapter.context.startActivity(intent);
        }
    }
}
