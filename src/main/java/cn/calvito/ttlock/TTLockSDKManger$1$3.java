package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.network.TTLockApi;

/**
 * 清除身份证
 */
class TTLockSDKManger$1$3 extends AsyncTask<Integer, Void, String> {
    final TTLockSDKManger$1 callback;
    final Integer operationId;

    TTLockSDKManger$1$3(TTLockSDKManger$1 callback, Integer operationId) {
        this.callback = callback;
        this.operationId = operationId;
    }

    /**
     * Deletes one card record on the server for curKey's lock, using an id from the session list.
     * The reply is not checked.
     */
    @Override
    protected String doInBackground(Integer... lists) {
        return TTLockApi.deleteIdentityCard(callback.manager.curKey.getLockId(), operationId.intValue());
    }

    @Override
    protected void onPostExecute(String s) {
        
    }
}
