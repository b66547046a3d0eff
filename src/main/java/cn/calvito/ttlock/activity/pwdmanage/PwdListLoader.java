/*
 * Loads the current lock's password list in the background, then on the UI thread closes the
 * progress dialog and either toasts an error or installs a fresh adapter.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.os.AsyncTask;

import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.model.PwdAllBean;
import cn.calvito.ttlock.network.TTLockApi;

import com.google.gson.Gson;
import com.ttlock.bl.sdk.util.LogUtil;

class PwdListLoader extends AsyncTask<Void, Void, String> {

    final PwdManageActivity activity;

    PwdListLoader(PwdManageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... v) {
        if (TTLockSDKManger.getInstance().curKey == null) {
            // Contains errcode, so onPostExecute reports a missing key the same way as a server
            // error.
            return "errcode key null";
        }
        return TTLockApi.listKeyboardPwds(TTLockSDKManger.getInstance().curKey.getLockId(), 1, 20);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissProgressDialog();
        LogUtil.e(result,true);
        // Any response containing errcode is shown raw as a toast, and the current adapter stays.
        if (result.contains("errcode")) {
            activity.showToast(result);
        } else {
            PwdAllBean pab = new Gson().fromJson(result, PwdAllBean.class);
            if (pab != null) {
                // Each load replaces the adapter, so the delete listener must be set again on the
                // new one.
                activity.pwdAdapter = new PwdListAdapter(activity, pab.getList());
                activity.pwdAdapter.setDeleteListener(activity);
                activity.listView.setAdapter(activity.pwdAdapter);
            }
        }
    }
}
