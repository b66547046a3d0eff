/*
 * Dialog handler that dismisses the dialog and finishes its YKControlBaseActivity. The which
 * argument is not read, so any button it is attached to exits the page.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final YKControlBaseActivity activity;

    ExitDialogClickListener(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses first so the dialog is not left attached to a finished activity.
        dialog.dismiss();
        activity.finish();
    }
}
