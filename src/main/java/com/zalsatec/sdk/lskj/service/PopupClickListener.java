/*
 * Handles taps on the device menu items. One item starts the Wi-Fi configuration screen for a
 * result, the other starts the device list screen, and any tap then dismisses the popup the
 * listener was built with.
 */
package com.zalsatec.sdk.lskj.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.act.YKDeviceListActivity;
import com.zalsatec.sdk.lskj.act.YKWifiConfigActivity;

class PopupClickListener implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;

    public PopupClickListener(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.menu_wifi_config) {
            // startActivityForResult needs an Activity, so the context passed in must be one or
            // the cast throws. Request code 10001 is returned to that activity's onActivityResult.
            Intent intent = new Intent(context, YKWifiConfigActivity.class);
            ((Activity) context).startActivityForResult(intent, 10001);
        } else if (id == ViewIds.menu_device_list) {
            Intent intent = new Intent(context, YKDeviceListActivity.class);
            context.startActivity(intent);
        }

        // Dismissal runs for every click, including ids that match neither branch.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
