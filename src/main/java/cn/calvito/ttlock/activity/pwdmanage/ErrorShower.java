/*
 * Shows the operation-failed label followed by the given message as a toast, packaged as a
 * Runnable so callers can post it to the UI thread.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import cn.calvito.ttlock.StringRes2;

class ErrorShower implements Runnable {

    final PwdManageActivity activity;
    final String message;

    ErrorShower(PwdManageActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showToast(activity.getString(StringRes2.OPERATION_FAILED) + message);
    }
}
