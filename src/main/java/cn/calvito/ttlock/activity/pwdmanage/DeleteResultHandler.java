/*
 * Runs on the UI thread with a server delete response: on success it reloads the list, with a
 * toast only if requested; otherwise it shows a failure toast.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import cn.calvito.ttlock.StringRes2;

class DeleteResultHandler implements Runnable {

    final DeletePwdThread parentThread;
    final String result;

    DeleteResultHandler(DeletePwdThread parentThread, String result) {
        this.parentThread = parentThread;
        this.result = result;
    }

    @Override
    public void run() {
        // Success is recognized only by this substring in the raw response; anything else counts
        // as failure and leaves the list as it is.
        if (result.contains("none error message")) {
            if (parentThread.showSuccess) {
                parentThread.activity.showToast(parentThread.activity.getString(StringRes2.DELETE_SUCCESS));
            }
            //Reload password list
            parentThread.activity.loadPwdList();
        } else {
            parentThread.activity.showToast(parentThread.activity.getString(StringRes2.DELETE_FAILED));
        }
    }
}
