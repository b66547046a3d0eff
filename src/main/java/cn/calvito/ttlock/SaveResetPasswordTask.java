/*
 * Stores a reset keyboard password and its timestamp on the manager's current key and saves the
 * key. When the lock reported success, it also reports the reset to the server through TTLockApi.
 * It then tells the manager's operation callback whether the reset succeeded.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.db.KeyRepository;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存重置后的密码信息并上传服务器
 */
class SaveResetPasswordTask extends AsyncTask<Void, Void, String> {
    final LockEventCallback callback;
    final String password;
    final long timestamp;
    final com.ttlock.bl.sdk.entity.Error error;

    SaveResetPasswordTask(LockEventCallback callback, String password, long timestamp,
            com.ttlock.bl.sdk.entity.Error error) {
        this.callback = callback;
        this.password = password;
        this.timestamp = timestamp;
        this.error = error;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The key is updated and saved locally before the error is checked, so the new password is
        // kept even when the lock reported a failure.
        callback.manager.curKey.setPwdInfo(password);
        callback.manager.curKey.setTimestamp(timestamp);
        KeyRepository.saveKey(callback.manager.curKey);
        String resultMessage = error.getErrorMsg();
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            String result = TTLockApi.resetKeyboardPwd(callback.manager.curKey);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errmsg = jsonObject.getString("errmsg");
                // The server's errmsg is appended after the SDK message; if the response is not
                // valid JSON or has no errmsg, the SDK message is returned alone.
                resultMessage += " : " + errmsg;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMessage;
    }

    @Override
    protected void onPostExecute(String errorMsg) {
        super.onPostExecute(errorMsg);
        // Success is judged only by this substring appearing in the combined message, so text
        // appended from the server reply does not remove a match.
        if (errorMsg.contains("none error message")) {
            callback.manager.success(Operation.RESET_KEYBOARD_PASSWORD);
        } else {
            callback.manager.failed(Operation.RESET_KEYBOARD_PASSWORD, errorMsg);
        }
    }
}
