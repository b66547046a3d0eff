/*
 * Click handler that empties the name field of the DoorContactSettingActivity it was built with,
 * held in this$0; it touches no other state.
 */
package cn.calvito.lskj.activity.security.doorcontact;

import android.view.View;

class DoorNameClearClickListener implements View.OnClickListener {
    final DoorContactSettingActivity this$0;

    DoorNameClearClickListener(DoorContactSettingActivity doorContactSettingActivity) {
        this.this$0 = doorContactSettingActivity;
    }

    public void onClick(View v) {
        // Clears the name; both name checks run again when saving.
        this.this$0.nameEdit.setText("");
    }
}
