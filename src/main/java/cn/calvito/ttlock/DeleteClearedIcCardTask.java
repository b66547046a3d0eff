/*
 * A background server deletion of one card record after a clear. onClearICCard starts one task for
 * each id; the varargs argument is ignored, and the id comes from the constructor.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.network.TTLockApi;

/**
 * 清除身份证
 */
class DeleteClearedIcCardTask extends AsyncTask<Integer, Void, String> {
    final LockEventCallback callback;
    final Integer operationId;

    DeleteClearedIcCardTask(LockEventCallback callback, Integer operationId) {
        this.callback = callback;
        this.operationId = operationId;
    }

    /**
     * Deletes one card record on the server for curKey's lock, using an id from the session list.
     * The reply is not checked.
     */
    @Override
    protected String doInBackground(Integer... lists) {
        // curKey is read on the worker thread while the task runs, so it must still be the lock
        // whose cards were cleared.
        return TTLockApi.deleteIdentityCard(callback.manager.curKey.getLockId(), operationId.intValue());
    }

    @Override
    protected void onPostExecute(String s) {
        
    }
}
