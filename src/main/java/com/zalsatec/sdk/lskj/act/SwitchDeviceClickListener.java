/*
 * Click handler that forwards every click to openDeviceList(true) on its YKControlBaseActivity and
 * keeps no state of its own.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.View;

class SwitchDeviceClickListener implements View.OnClickListener {
    final YKControlBaseActivity activity;

    SwitchDeviceClickListener(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Passes true as the "change" extra to the device list.
        activity.openDeviceList(true);
    }
}
