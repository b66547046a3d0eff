/*
 * Provides a wizard page whose only view is a line of text: start shows the checking-state message
 * and stop clears it, so the activity decides when waiting begins and ends.
 */
package com.lorreno.demo.manager.page;

import android.view.View;
import android.widget.TextView;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.manager.LC_DeviceAddActivity;
import com.lorreno.demo.pager.PageItem;

/** Second page of the add wizard: the camera joins the Wi-Fi while the screen waits. */
public class WifiAddPage implements PageItem {
    private final TextView view;

    public WifiAddPage(LC_DeviceAddActivity activity) {
        view = new TextView(activity);
    }

    @Override
    public View getView() { return view; }

    public void start() { view.setText(AppResources.string.lc_add_view_check_device_state); }

    public void stop() { view.setText(""); }
}
