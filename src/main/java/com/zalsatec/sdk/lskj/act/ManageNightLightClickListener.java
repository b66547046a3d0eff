/*
 * Sends the night-light command when a managed-device row icon is clicked, creating a fresh
 * DeviceController with a null third argument for the device at the captured position.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

import com.calvirio.sdk.wifi.DeviceController;

class ManageNightLightClickListener implements View.OnClickListener
{
    final ManageDeviceListAdapter adapter;
    final int position;

    ManageNightLightClickListener(ManageDeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        DeviceController deviceController = new DeviceController(adapter.activity.getApplicationContext(), adapter.activity.devices.get(position), null);
        deviceController.sendNightLight();
    }
}
