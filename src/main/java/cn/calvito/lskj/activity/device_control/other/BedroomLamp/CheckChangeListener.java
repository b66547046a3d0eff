/*
 * Copies the repeat check box's checked state into the activity's customWeek flag, reaching the
 * activity through the adapter this listener was built with.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SetTimeListAdapter adapter;

    CheckChangeListener(SetTimeListAdapter listAdapter) {
        this.adapter = listAdapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.adapter.activity.customWeek = isChecked;
    }
}
