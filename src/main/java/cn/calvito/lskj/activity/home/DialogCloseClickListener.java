/*
 * Dismisses the one dialog passed in at construction whenever the bound view is clicked. Neither
 * the clicked view nor the held activity is used.
 */
package cn.calvito.lskj.activity.home;

import android.app.Dialog;
import android.view.View;

/**
 * Close button. It dismisses the dialog it was built with.
 */
class DialogCloseClickListener implements View.OnClickListener {
    final Dialog dialog;
    final HomeActivity activity;

    DialogCloseClickListener(HomeActivity homeActivity, Dialog dialog) {
        this.activity = homeActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
