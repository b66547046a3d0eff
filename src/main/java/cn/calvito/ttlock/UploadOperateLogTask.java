/*
 * Uploads the operation log read from curKey's lock, then moves the Bluetooth session on. The log
 * is logged and sent off the main thread. Afterwards the session operation is switched to
 * SEARCH_DEVICE_FEATURE and the lock is connected again by its MAC address, so the next connection
 * is handled as that step.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;

class UploadOperateLogTask extends AsyncTask<Void, Void, String> {
    final TTLockSDKManger manager;
    final String operateLog;

    UploadOperateLogTask(TTLockSDKManger manager, String operateLog) {
        this.manager = manager;
        this.operateLog = operateLog;
    }

    @Override
    protected String doInBackground(Void... lists) {
        Logger2.error("---------上传:" + operateLog);
        return TTLockApi.uploadLockRecords(manager.curKey.getLockId(), operateLog);
    }

    /**
     * Whatever the upload result, this reconnects to curKey's lock to read the battery and reports
     * the log read as successful.
     */
    @Override
    protected void onPostExecute(String s) {
        // Set before connect, so that the new operation is already in place when the connection
        // events arrive.
        manager.bleSession.setOperation(Operation.SEARCH_DEVICE_FEATURE);
        TTLockSDKManger.getInstance().mTTLockAPI.connect(manager.curKey.getLockMac());
        if (manager.operationCallBack != null) {
            manager.operationCallBack.onOperationSuccess(Operation.GET_OPERATE_LOG);
        }
    }
}
