/*
 * Handles a tap on a curtain row's icon. It flips the stored status of the device at the bound
 * position between "02" and "01", sets its brightness to 1000 (shown as 100%), sends the device's
 * new data over the LAN, and asks the adapter to redraw. Any status other than "02" becomes "02".
 */
package cn.calvito.lskj.activity.device_control.curtain;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.lskj.MyApplication;

class CurtainToggleListener implements View.OnClickListener {
    final CurtainAdapter adapter;
    /**
     * Captured at bind time; CurtainAdapter makes a new listener on each bind, so this always
     * matches the row's current position.
     */
    private int position;
    public CurtainToggleListener(CurtainAdapter adapter,int position){
        this.adapter=adapter;
        this.position = position;
    }
    @Override
    public void onClick(View view) {
        MyApplication.appHelper.play();
        // Changes the adapter's own list in place, so notifyDataSetChanged below redraws the row
        // with the new icon and text.
        adapter.devices.get(position).setStatus(adapter.devices.get(position).getStatus().equals("02") ? "01" : "02");
        adapter.devices.get(position).setBrightness(1000);
        LanCommandSender.getInstance().sendDateCommand(adapter.devices.get(position));
        adapter.notifyDataSetChanged();
    }
}
