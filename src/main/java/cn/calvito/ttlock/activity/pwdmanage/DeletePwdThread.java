/*
 * Deletes one keyboard password on the server off the UI thread, then hands the raw response to
 * DeleteResultHandler on the UI thread, passing itself so the handler can read activity and
 * showSuccess.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.network.TTLockApi;

class DeletePwdThread extends Thread {
    final PwdManageActivity activity;
    final int pwdId;
    final boolean showSuccess;
    DeletePwdThread(PwdManageActivity activity, int pwdId, boolean showSuccess) {
        this.activity = activity;
        this.pwdId = pwdId;
        this.showSuccess = showSuccess;
    }

    @Override
    public void run() {
        String deleteResult = TTLockApi.deleteKeyboardPwd(TTLockSDKManger.getInstance().curKey.getLockId(), pwdId, 1);
        activity.runOnUiThread(new DeleteResultHandler(this, deleteResult));
    }
}
