/*
 * Click handler for the LAN label of a managed-device row; it asks the activity to show the delete
 * dialog for that row's position.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

class ManageItemActionListener implements View.OnClickListener
{
    final ManageDeviceListAdapter adapter;
    final int position;

    ManageItemActionListener(ManageDeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v)
    {
        this.adapter.activity.showDeleteDialog(position);
    }
}
