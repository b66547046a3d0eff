/*
 * Sends a battery level for the lock of the manager's curKey to the server off the main thread,
 * then logs the reply on the main thread.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.ttlock.network.TTLockApi;

class UploadBatteryTask extends AsyncTask<Void, Void, String> {
    final TTLockSDKManger manager;
    /**
     * Level as the caller read it from the lock, passed through unchanged.
     */
    final int battery;

    UploadBatteryTask(TTLockSDKManger manager, int battery) {
        this.manager = manager;
        this.battery = battery;
    }

    /**
     * Uploads the level for curKey's lock. curKey must still be set when the background work runs.
     * The reply is only logged.
     */
    @Override
    protected String doInBackground(Void... lists) {
        return TTLockApi.updateElectricQuantity(manager.curKey.getLockId(), battery);
    }

    @Override
    protected void onPostExecute(String reply) {
        Logger2.error("---------上传结果:" + reply);
    }
}
