/*
 * Consumes long clicks on the device name with no action; returning true stops further long-click
 * handling.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

class NoopLongClickListener implements View.OnLongClickListener
{
    final ManageDeviceListAdapter adapter;

    NoopLongClickListener(ManageDeviceListAdapter adapter)
    {
        this.adapter = adapter;
    }

    public boolean onLongClick(View v)
    {
        return true;
    }
}
