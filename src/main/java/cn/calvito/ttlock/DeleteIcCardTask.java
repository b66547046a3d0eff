/*
 * The server half of a card deletion. The worker thread sends the lock and card ids given to the
 * constructor, and the main thread maps the reply to the final DELETE_IC_CARD result through the
 * manager.
 */
package cn.calvito.ttlock;

import android.os.AsyncTask;

import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.network.TTLockApi;

/*
    删除IC
 */
class DeleteIcCardTask extends AsyncTask<Integer, Void, String> {
    final TTLockSDKManger manager;
    final int lockId;
    final int cardId;

    DeleteIcCardTask(TTLockSDKManger manager, int lockId, int cardId) {
        this.manager = manager;
        this.lockId = lockId;
        this.cardId = cardId;
    }

    @Override
    protected String doInBackground(Integer... lists) {
        return TTLockApi.deleteIdentityCard(lockId, cardId);
    }

    /**
     * Success means the reply contains "none error message". Any other text reports DELETE_FAILED,
     * and a null reply throws NullPointerException.
     */
    @Override
    protected void onPostExecute(String reply) {
        // The check is a substring match, so the marker text anywhere in the reply counts as
        // success.
        if (reply.contains("none error message")) {
            manager.success(Operation.DELETE_IC_CARD);
        } else {
            manager.failed(Operation.DELETE_IC_CARD, manager.mContext.getString(StringRes2.DELETE_FAILED));
        }
    }
}
