/*
 * Sends the night-light command when a device row icon is clicked, building a new DeviceController
 * with a null third argument for the device at the captured position.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

import com.calvirio.sdk.wifi.DeviceController;

class DeviceNightLightClickListener implements View.OnClickListener
{
    final DeviceListAdapter adapter;
    final int position;

    DeviceNightLightClickListener(DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        // The device is looked up by position when the click happens, not when the row was bound.
        DeviceController deviceController = new DeviceController(this.adapter.activity.getApplicationContext(), this.adapter.activity.devices.get(position), null);
        deviceController.sendNightLight();
    }
}
