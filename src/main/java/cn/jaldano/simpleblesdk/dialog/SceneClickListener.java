/*
 * Handles clicks on one scene button by calling loadScene on the dialog's device with the fixed
 * index given at construction.
 */
package cn.jaldano.simpleblesdk.dialog;

import android.view.View;

class SceneClickListener implements View.OnClickListener {
    final MoreFunControlDialog dialog;
    private int index = -1;

    public SceneClickListener(MoreFunControlDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        dialog.device.loadScene(this.index);
    }
}
