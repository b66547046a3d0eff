/*
 * Handles long presses on one scene button by calling saveScene on the dialog's device with its
 * fixed index, returning true so no click follows.
 */
package cn.jaldano.simpleblesdk.dialog;

import android.view.View;

class SceneLongClickListener implements View.OnLongClickListener {
    final MoreFunControlDialog dialog;
    private int index = -1;

    public SceneLongClickListener(MoreFunControlDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }


    @Override
    public boolean onLongClick(View v) {
        dialog.device.saveScene(this.index);
        return true;
    }
}
