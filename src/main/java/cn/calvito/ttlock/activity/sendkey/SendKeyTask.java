/*
 * Sends the key request from a background thread, using the values SendKeyActivity put in
 * recipientName, startTime and endTime. Back on the main thread it closes the progress dialog and
 * either finishes the activity with RESULT_OK or shows the failure text together with the raw
 * reply.
 */
package cn.calvito.ttlock.activity.sendkey;

import android.app.Activity;
import android.os.AsyncTask;

import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.network.TTLockApi;

class SendKeyTask extends AsyncTask<Void, Void, String> {
    final SendKeyActivity activity;


    SendKeyTask(SendKeyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return TTLockApi.sendKey(TTLockSDKManger.getInstance().curKey.getLockId(), activity.recipientName,
                activity.startTime, activity.endTime);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissProgressDialog();
        // Success is judged only by the reply containing "none error message". Any other reply is
        // appended to the failure toast.
        if (result.contains("none error message")) {
            activity.showToast(activity.getString(StringRes2.send_key_success));
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.showToast(activity.getString(StringRes2.send_key_failed) + result);
        }
    }
}
