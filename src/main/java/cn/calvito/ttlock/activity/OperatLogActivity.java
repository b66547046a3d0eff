/*
 * Shows a lock's operation records in a list. When the view is set up, it takes the current key
 * from the SDK manager singleton and loads records from the server in a background task, with a
 * progress dialog shown while it runs. The sync menu item asks the lock for its log over Bluetooth
 * through the manager's shared session. When the manager reports a successful GET_OPERATE_LOG, the
 * records are fetched again. The refresh item reloads from the server only, and finishing the
 * activity cancels the pending task.
 */
package cn.calvito.ttlock.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.MenuRes;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.adapter.LogListAdapter;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.Key;
import cn.calvito.ttlock.model.LogAllBean;
import cn.calvito.ttlock.network.TTLockApi;

import com.google.gson.Gson;
import com.calvito.lskj_base.helper.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatLogActivity extends BaseActivity {
    ListView logListView;
    Key lockKey;
    private AsyncTask<Void, Integer, String> logTask;

    private void fetchLogs() {
        showProgressDialog(getString(StringRes2.logLoadingMessage));
        logTask = new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the UI thread and returns the server's raw JSON text, which is parsed
                // in onPostExecute.
                String logJson = TTLockApi.listLockRecords(lockKey.getLockId(),
                        1,
                        10);
                return logJson;
            }

            @Override
            protected void onPostExecute(String result) {
                // A cancel from finish sets this flag, so the results are dropped and the closing
                // activity's views are not touched.
                if (isCancelled()) {
                    return;
                }
                dismissProgressDialog();
                try {
                    // An error reply is recognised only by the substring "errcode"; its
                    // description is shown as a toast instead of being parsed as a log list.
                    if (result.contains("errcode")) {
                        JSONObject jo = new JSONObject(result);
                        String msg = jo.getString("description");
                        showToast(msg);
                    } else {
                        LogAllBean logAllBean = new Gson().fromJson(result, LogAllBean.class);
                        // A null bean or null list shows the empty message; otherwise a new
                        // adapter replaces any earlier one on each load.
                        if (logAllBean == null || logAllBean.getList() == null) {
                            showToast(getString(StringRes2.emptyLogMessage));
                        } else {
                            LogListAdapter adapter = new LogListAdapter(OperatLogActivity.this,
                                    logAllBean.getList());
                            logListView.setAdapter(adapter);
                        }
                    }
                } catch (JSONException e) {

                    // Reached when the error reply lacks a description or is not valid JSON; the
                    // dialog is already dismissed, and no toast is shown.
                    e.printStackTrace();
                }
            }
        };
        logTask.execute();
    }

    @Override
    public void finish() {
        // Passing true may interrupt the request still running in the background.
        logTask.cancel(true);
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activityOperateLog;
    }

    @Override
    protected void initView() {
        initToolbar(getString(StringRes2.operateLogTitle));
        logListView = (ListView) findView(IdRes2.operateLogList);
        // The key must be set before fetchLogs runs, because the request reads its lock id.
        lockKey = TTLockSDKManger.getInstance().curKey;

        fetchLogs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuRes.operateLogMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOperationFailed(Operation error, String msg) {
        super.onOperationFailed(error, msg);

    }


    @Override
    public void onOperationSuccess(Operation operate) {
        super.onOperationSuccess(operate);
        // Only a finished log sync triggers a reload; other operations get just the base handling.
        if (operate.equals(Operation.GET_OPERATE_LOG)) {
            ToastUtil.showText(getString(StringRes2.logSyncSuccess));
            fetchLogs();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The session is given its operation and lock MAC before connect is called, which is the
        // last step.
        if (item.getItemId() == IdRes2.menuSyncLog) {
            showProgressDialog(getString(StringRes2.logSyncingMessage));
            TTLockSDKManger.getInstance().setHasGetLog(false);
            TTLockSDKManger.getInstance().setShouldShowToast(true);
            TTLockSDKManger.getInstance().bleSession.setOperation(Operation.GET_OPERATE_LOG);
            TTLockSDKManger.getInstance().bleSession.setLockmac(lockKey.getLockMac());
            TTLockSDKManger.getInstance().mTTLockAPI.connect(lockKey.getLockMac());
            return true;
        }
        // Reloads from the server without contacting the lock.
        if (item.getItemId() == IdRes2.menuRefresh) {
            fetchLogs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
