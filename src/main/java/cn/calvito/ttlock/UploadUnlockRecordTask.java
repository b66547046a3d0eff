/*
 * Sends one unlock attempt to the server for curKey's lock: whether it worked, its time and the
 * battery level. The work runs off the main thread.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.network.TTLockApi;

class UploadUnlockRecordTask extends AsyncTask<Void, Void, String> {
    final TTLockSDKManger manager;
    final boolean unlockSuccess;
    final long unlockTime;
    final int battery;

    UploadUnlockRecordTask(TTLockSDKManger manager, boolean unlockSuccess, long unlockTime, int battery) {
        this.manager = manager;
        this.unlockSuccess = unlockSuccess;
        this.unlockTime = unlockTime;
        this.battery = battery;
    }

    @Override
    protected String doInBackground(Void... lists) {
        // Uploads one unlock record for curKey's lock. The reply is ignored, so no success or
        // failure is ever reported for it.
        return TTLockApi.uploadUnlockRecord(manager.curKey.getLockId(), unlockSuccess, unlockTime, battery);
    }

    /**
     * Empty, so finishing the task changes no state and shows nothing.
     */
    @Override
    protected void onPostExecute(String s) {
    }
}
