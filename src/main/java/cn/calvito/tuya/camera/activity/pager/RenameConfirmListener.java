/*
 * Confirm handler of the rename dialog: it trims the typed name and passes it to the hosting
 * TuyaAddCameraActivity's renameDevice.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.calvito.tuya.camera.activity.TuyaAddCameraActivity;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final RenameClickListener outer;
    final EditText nameInput;
    RenameConfirmListener(RenameClickListener outer, final EditText text) {
        this.outer = outer;
        nameInput = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Because of the trim, an entry of only spaces reaches renameDevice as an empty string;
        // nothing here checks for that.
        String newName = nameInput.getText().toString().trim();
        ((TuyaAddCameraActivity)outer.outer.mActivity).renameDevice(newName);
    }
}
