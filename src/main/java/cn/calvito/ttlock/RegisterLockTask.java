/*
 * Registers a lock that was just set up over Bluetooth with the server in the background, then
 * reports the outcome on the main thread. doInBackground sends the lock JSON and lock name, and on
 * a good reply saves the admin key under the account name from LocalPrefs. onPostExecute then
 * tells the manager's addAmindCallBack. The callback's manager supplies both the context and that
 * callback, so it must be set before execute is called.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.network.TTLockApi;

import com.ttlock.bl.sdk.entity.LockData;

import org.json.JSONException;
import org.json.JSONObject;

import cn.calvito.ttlock.db.KeyRepository;
import cn.calvito.ttlock.prefs.LocalPrefs;

/*
    上传至服务器
 */
class RegisterLockTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Used only for its manager, which supplies the context and the add-admin callback.
     */
    final LockEventCallback callback;
    /**
     * Lock data as JSON, sent to the server without change.
     */
    final String lockJson;
    /**
     * Gives the lock name for the server call and the lock data for the saved admin key.
     */
    final LockData lockData;

    RegisterLockTask(LockEventCallback callback, String lockJson, LockData lockData) {
        this.callback = callback;
        this.lockJson = lockJson;
        this.lockData = lockData;
    }

    /**
     * Registers the newly initialised lock with the server. A reply that contains "errcode" counts
     * as failure, and so does one that is not valid JSON. Any other JSON object counts as success.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        //上传服务器
        String reply = TTLockApi.initializeLock(lockJson, lockData.getLockName());
        try {
            JSONObject jsonObject = new JSONObject(reply);
            if (jsonObject.has("errcode")) {
                jsonObject.getString("description");
            } else {
                // The lock is registered: keep this account's admin key to it.
                KeyRepository.saveKey(KeyRepository.adminKey(lockData, jsonObject.getInt("lockId"), jsonObject.getInt("keyId"),
                        LocalPrefs.getValue(callback.manager.mContext, LocalPrefs.USER_NAME_KEY)));
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for an errcode reply and for any parse failure, including a reply without an int
        // lockId or keyId, because getInt throws JSONException then.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // Runs on the main thread and reports only through addAmindCallBack. Nothing happens if
        // that callback is null.
        if (isSuccess) {
            if (callback.manager.addAmindCallBack != null) {
                callback.manager.addAmindCallBack.addSuccess();
            }
        } else {
            if (callback.manager.addAmindCallBack != null) {
                callback.manager.addAmindCallBack.addFailed(callback.manager.mContext.getString(StringRes2.ADD_FAILED));
            }
        }
    }
}
