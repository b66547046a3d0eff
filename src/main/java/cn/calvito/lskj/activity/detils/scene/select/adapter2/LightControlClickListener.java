/*
 * Builds the dialog with createForContext and the LanCommandSender singleton. It stores the result
 * in the adapter's dialog field, replacing any earlier one.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.Context;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogFactory;

/**
 * Opens the control dialog for allItem when the header is tapped. Does nothing while allItem
 * is null.
 */
class LightControlClickListener implements View.OnClickListener {
    final LightItemAdapter adapter;

    LightControlClickListener(LightItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.allItem != null) {
            adapter.dialog = DeviceDialogFactory.createForContext(adapter.context, LanCommandSender.getInstance(), adapter.allItem);
            // A null result from the factory leaves the dialog field null and nothing is shown.
            if (adapter.dialog != null) {
                adapter.dialog.show();
            }
        }
    }
}
