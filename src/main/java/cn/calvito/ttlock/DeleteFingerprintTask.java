/*
 * The server half of a fingerprint deletion. The worker thread sends the lock id and fingerprint
 * id fixed at construction, and the main thread turns the reply text into the final
 * DELETE_FINGER_PRINT success or failure through the manager.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;

class DeleteFingerprintTask extends AsyncTask<Integer, Void, String> {
    final TTLockSDKManger manager;
    final int lockId;
    final int fingerprintId;

    DeleteFingerprintTask(TTLockSDKManger manager, int lockId, int fingerprintId) {
        this.manager = manager;
        this.lockId = lockId;
        this.fingerprintId = fingerprintId;
    }

    @Override
    protected String doInBackground(Integer... lists) {
        // Unlike the cleared-fingerprint task, these ids do not depend on what curKey holds when
        // the task runs.
        return TTLockApi.deleteFingerprint(lockId, fingerprintId);
    }

    /**
     * Success means the reply contains "none error message". Any other text reports DELETE_FAILED
     * for the fingerprint, and a null reply throws NullPointerException.
     */
    @Override
    protected void onPostExecute(String reply) {
        if (reply.contains("none error message")) {
            manager.success(Operation.DELETE_FINGER_PRINT);
        } else {
            manager.failed(Operation.DELETE_FINGER_PRINT, manager.mContext.getString(StringRes2.DELETE_FAILED));
        }
    }
}
