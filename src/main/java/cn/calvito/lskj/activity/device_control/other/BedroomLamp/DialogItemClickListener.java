/*
 * Forwards a tap on a dialog row to the owner's optionAdapter by passing the tapped position to
 * toggleDay; the adapter is read at click time, so it must exist first.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final SetTimeActivity2 dialogOwner;

    DialogItemClickListener(SetTimeActivity2 activity) {
        this.dialogOwner = activity;
    }

    @Override 
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialogOwner.optionAdapter.toggleDay(position);
    }
}
