/*
 * Opens the rename dialog of the manage activity for the row position captured when the adapter
 * bound the row's name text.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

class ManageDeviceClickListener implements View.OnClickListener
{
    final ManageDeviceListAdapter adapter;
    final int position;

    ManageDeviceClickListener(ManageDeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        this.adapter.activity.showRenameDialog(position);
    }
}
