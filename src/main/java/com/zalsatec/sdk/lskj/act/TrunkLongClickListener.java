/*
 * Long-pressing a managed-device icon sends the bytes of the text LE+ as trunk data to the device
 * at the captured position through a new DeviceController.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

import com.calvirio.sdk.wifi.DeviceController;

class TrunkLongClickListener implements View.OnLongClickListener
{
    final ManageDeviceListAdapter adapter;
    final int position;

    TrunkLongClickListener(ManageDeviceListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onLongClick(View v)
    {
        DeviceController deviceController = new DeviceController(adapter.activity.getApplicationContext(), adapter.activity.devices.get(position), null);
        deviceController.sendTrunk("LE+".getBytes());
        // Returning true consumes the long press so no click follows it.
        return true;
    }
}
