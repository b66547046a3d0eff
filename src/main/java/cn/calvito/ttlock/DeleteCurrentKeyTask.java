/*
 * Removes curKey from the server on a worker thread. Back on the main thread it removes the key
 * from the local key store and from the manager, reporting through the manager's success or
 * failed.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.db.KeyRepository;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;

class DeleteCurrentKeyTask extends AsyncTask<Void, Void, String> {
    final TTLockSDKManger manager;

    DeleteCurrentKeyTask(TTLockSDKManger manager) {
        this.manager = manager;
    }

    @Override
    protected String doInBackground(Void... lists) {
        // The key id is read from curKey on the worker thread, and curKey is used again after the
        // reply, so it must stay set until the task ends.
        return TTLockApi.deleteKey(manager.curKey.getKeyId());
    }

    /**
     * The local key row and curKey are cleared only after the server confirms. The result is
     * reported as RESET_LOCK, because this task ends a lock reset.
     */
    @Override
    protected void onPostExecute(String reply) {
        if (reply.contains("none error message")) {
            KeyRepository.deleteKey(manager.curKey);
            manager.curKey = null;
            manager.success(Operation.RESET_LOCK);
        } else {
            manager.failed(Operation.RESET_LOCK, manager.mContext.getString(StringRes2.DELETE_FAILED));
        }
    }
}
