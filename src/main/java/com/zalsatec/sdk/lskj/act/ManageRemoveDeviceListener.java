/*
 * Handles a click on the bind label of an unbound device row: it binds the device through
 * WifiDeviceManager, sets its subscription to true again, then shows a toast.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.calvito.lskj_base.helper.ToastUtil;

class ManageRemoveDeviceListener implements View.OnClickListener
{
    final ManageDeviceListAdapter adapter;
    final int position;

    ManageRemoveDeviceListener(ManageDeviceListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        // 绑定Wifi
        WifiDeviceManager.getInstance(adapter.activity.getBaseContext()).bindDevice(adapter.activity.devices.get(position));

        // 再次调用订阅
        WifiDeviceManager.getInstance(adapter.activity.getBaseContext()).setDeviceSubscribe(adapter.activity.devices.get(position), true);

        // The toast does not wait on or check any result from the two manager calls above.
        ToastUtil.showText(adapter.activity.getString(StringIds.label_bind_device));
    }
}
