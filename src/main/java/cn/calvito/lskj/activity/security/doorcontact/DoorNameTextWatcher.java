/*
 * Checks the door-contact name on each text change. It shows or hides the
 * DoorContactSettingActivity delete icon, and puts an error on nameEdit when the name is too long
 * in bytes or CalvitoUtils.isSafeName rejects it. Only onTextChanged does any work.
 */
package cn.calvito.lskj.activity.security.doorcontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

class DoorNameTextWatcher implements TextWatcher {
    final DoorContactSettingActivity activity;

    DoorNameTextWatcher(DoorContactSettingActivity doorContactSettingActivity) {
        this.activity = doorContactSettingActivity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon shows only while the name is non-empty.
        if (s.length() > 0) {
            this.activity.deleteImage.setVisibility(View.VISIBLE);
            // The 15-byte limit matches the save check. Errors are only flagged while typing and
            // do not block input. A failed name check replaces the length error.
            if (s.toString().getBytes().length > 15) {
                this.activity.nameEdit.requestFocus();
                this.activity.nameEdit.setError(this.activity.context.getString(R.string.hint_door_name_error));
            }
            if (!CalvitoUtils.isSafeName(s.toString())) {
                this.activity.nameEdit.requestFocus();
                this.activity.nameEdit.setError(this.activity.context.getString(R.string.hint_rename_error));
                return;
            }
            return;
        }
        this.activity.deleteImage.setVisibility(View.GONE);
    }

    public void afterTextChanged(Editable s) {
    }
}
