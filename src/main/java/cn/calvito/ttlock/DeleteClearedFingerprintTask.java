/*
 * A background server deletion of one fingerprint record after the lock's fingerprints were
 * cleared. onClearFingerPrint starts one task for each id in the session list, and each task
 * reaches the manager through the callback it was given.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.network.TTLockApi;

class DeleteClearedFingerprintTask extends AsyncTask<Void, Void, String> {
    final LockEventCallback callback;
    final Integer operationId;

    DeleteClearedFingerprintTask(LockEventCallback callback, Integer operationId) {
        this.callback = callback;
        this.operationId = operationId;
    }

    /**
     * Deletes one fingerprint record on the server for curKey's lock, using an id from the session
     * list. The reply is not checked.
     */
    @Override
    protected String doInBackground(Void... lists) {
        // The lock id is read when the task runs, not when it was made, so curKey must still point
        // at the cleared lock then.
        return TTLockApi.deleteFingerprint(callback.manager.curKey.getLockId(), operationId.intValue());
    }

    @Override
    protected void onPostExecute(String s) {
        
    }
}
