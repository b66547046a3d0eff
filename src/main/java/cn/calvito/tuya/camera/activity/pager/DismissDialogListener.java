/*
 * Positive-button callback for the no-sound hint dialog built by NoSoundHintClickListener.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DismissDialogListener implements MaterialDialog.SingleButtonCallback {
    final NoSoundHintClickListener outer;
    DismissDialogListener(NoSoundHintClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog,
            @NonNull DialogAction dialogAction) {
        // Closes whichever dialog it is attached to, whatever action fired.
        materialDialog.dismiss();
    }
}
