/*
 * Click handler for the device name. It reads deviceName when clicked, so the dialog starts from
 * whatever that field holds at that moment.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

class ControlNameClickListener implements View.OnClickListener {
    final YKControlBaseActivity activity;

    ControlNameClickListener(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Offers the current deviceName as the starting rename value.
        this.activity.showRenameDialog(this.activity.deviceName);
    }
}
