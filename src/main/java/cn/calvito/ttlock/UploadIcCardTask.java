/*
 * Uploads an IC card just added on the lock, then records its nickname locally and tells the
 * manager. The caller passes the operation to report and gives the card number as the first
 * execute argument. The lock id comes from curKey, and the nickname and dates come from
 * bleSession. Both must stay unchanged until onPostExecute reads them again.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;
import cn.calvito.ttlock.util.CardKeyUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UploadIcCardTask extends AsyncTask<Long, Void, String> {
    final TTLockSDKManger manager;
    /**
     * Operation passed back unchanged to the manager's success or failed call.
     */
    final Operation operation;

    UploadIcCardTask(TTLockSDKManger manager, Operation operation) {
        this.manager = manager;
        this.operation = operation;
    }

    @Override
    protected String doInBackground(Long... cardNumbers) {
        // The card number is sent as a decimal string, with the nickname and validity dates taken
        // from the current session.
        return TTLockApi.addIdentityCard(manager.curKey.getLockId(), cardNumbers[0] + "", manager.bleSession.getNikename(), manager.bleSession.getStartDate(), manager.bleSession.getEndDate());
    }

    @Override
    protected void onPostExecute(String reply) {
        // Any reply containing "cardId" counts as success. The nickname is then stored locally
        // under a key built from the lock id and the new card id. A JSON parse error still reports
        // success.
        if (reply.contains("cardId")) {
            //成功
            try {
                JSONObject jsonObject = new JSONObject(reply);
                // The contains test above matches the word anywhere in the reply, so this checks
                // that it is a top-level key before getInt reads it.
                if (jsonObject.has("cardId")) {
                    int cardId = jsonObject.getInt("cardId");
                    PrefsUtil.getInstance().putValue(CardKeyUtil.icCardKey(manager.curKey.getLockId(), cardId), (Object) manager.bleSession.getNikename());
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
