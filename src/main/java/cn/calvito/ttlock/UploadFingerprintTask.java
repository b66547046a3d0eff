/*
 * Uploads a fingerprint just enrolled on the lock, then records its nickname locally and tells the
 * manager. The caller passes the operation to report and gives the fingerprint number as the first
 * execute argument. The lock id comes from curKey, and the nickname and dates come from
 * bleSession. Both are read again in onPostExecute. The result goes to the manager's success or
 * failed method.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;
import cn.calvito.ttlock.util.CardKeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UploadFingerprintTask extends AsyncTask<Long, Void, String> {
    final TTLockSDKManger manager;
    /**
     * Operation passed back unchanged to the manager's success or failed call.
     */
    final Operation operation;

    UploadFingerprintTask(TTLockSDKManger manager, Operation operation) {
        this.manager = manager;
        this.operation = operation;
    }

    /**
     * The number is sent as a decimal string. The nickname and validity dates come from the
     * current session, which must not change before this runs.
     */
    @Override
    protected String doInBackground(Long... fingerprintNumbers) {
        // Only the first argument is used. Calling execute with no number makes this index throw.
        return TTLockApi.addFingerprint(manager.curKey.getLockId(), fingerprintNumbers[0] + "", manager.bleSession.getNikename(), manager.bleSession.getStartDate(), manager.bleSession.getEndDate());
    }

    @Override
    protected void onPostExecute(String reply) {
        // Any reply containing "fingerprintId" counts as success. The nickname is then stored
        // locally under a key built from the lock id and the new fingerprint id. A JSON parse
        // error still reports success.
        if (reply.contains("fingerprintId")) {
            //成功
            try {
                JSONObject jsonObject = new JSONObject(reply);
                // The text test above matches the word anywhere in the reply, so this checks that
                // it is a top-level key before reading it.
                if (jsonObject.has("fingerprintId")) {
                    int fingerprintId = jsonObject.getInt("fingerprintId");
                    PrefsUtil.getInstance().putValue(CardKeyUtil.fingerprintKey(manager.curKey.getLockId(), fingerprintId), (Object) manager.bleSession.getNikename());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            manager.success(operation);
        } else {
            //失败
            manager.failed(operation, manager.mContext.getString(StringRes2.ADD_FAILED));
        }
    }
}
