/*
 * Shows the keys of the lock held in TTLockSDKManger's curKey and runs actions on them. loadKeys
 * fetches all pages off the UI thread and rebuilds the adapter; it runs at start, on return to the
 * screen, and after each successful action. Tapping a row opens a bottom sheet for editing the
 * validity period through KeyDateDialog, freezing or unfreezing, or deleting; the menu resets all
 * keys, resets the lock key, opens key sending or refreshes. Each server action runs as a
 * CallbackTask with a progress dialog that its callback closes.
 */
package cn.calvito.ttlock.activity.keymange;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.calvito.ttlock.R;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.activity.sendkey.SendKeyActivity;
import cn.calvito.ttlock.model.KeyAllBean;
import cn.calvito.ttlock.network.TTLockApi;

import com.google.gson.Gson;
import com.ttlock.bl.sdk.util.LogUtil;

public class KeyManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Null until the first load succeeds; replaced by a new instance on each reload.
     */
    KeyAdapter adapter;
    ListView listView;
    Dialog dialog;
    KeyDateDialog dateDialog;

    final void loadKeys() {
        showProgressDialog(getString((R.string.would_get_lock_key)));
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // The lock id is read on the background thread at each load, so a reload follows
                // whatever key is current in the manager.
                int lockId = TTLockSDKManger.getInstance().curKey.getLockId();
                Gson gson = new Gson();
                KeyAllBean all = null;
                String result;
                // Pages are fetched while the last one came back full, and appended to the first.
                for (int page = 1; ; page++) {
                    result = TTLockApi.listKeys(lockId, page, 10);
                    // A null reply or one containing "errcode" ends paging; a failure after the
                    // first page still returns the pages merged so far.
                    if (result == null || result.contains("errcode")) {
                        break;
                    }
                    KeyAllBean more = gson.fromJson(result, KeyAllBean.class);
                    if (more == null || more.getList() == null) {
                        break;
                    }
                    if (all == null) {
                        all = more;
                    } else {
                        all.getList().addAll(more.getList());
                    }
                    // Example: 23 keys come as 10, 10 and 3; the short third page ends the loop
                    // with 23 in the list. With exactly 20, a third request is made and whatever
                    // it returns ends the loop.
                    if (more.getList().size() < 10) {
                        break;
                    }
                }
                // Without any parsed page, the last raw reply is passed on so onPostExecute can
                // show the error text.
                return all == null ? result : gson.toJson(all);
            }

            @Override
            protected void onPostExecute(String result) {
                LogUtil.e(result, true);
                dismissProgressDialog();
                // The raw error reply is shown to the user as-is, and the list already on screen
                // remains.
                if (result.contains("errcode")) {
                    showToast(result);
                    return;
                }
                KeyAllBean bean = new Gson().fromJson(result, KeyAllBean.class);
                if (bean != null) {
                    // The list view gets a fresh adapter instead of updating the old one.
                    adapter = new KeyAdapter(KeyManageActivity.this, bean.getList());
                    listView.setAdapter(adapter);
                }
            }
        }.execute();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_key_manage;
    }

    @Override
    protected void initView() {
        initToolbar(getString(R.string.key_manage));
        listView = (ListView) findView(R.id.lv_keys_manage);
        listView.setOnItemClickListener(this);
        loadKeys();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.key_manage, menu);
        return true;
    }

    /**
     * 点击钥匙时弹出操作菜单（设置有效期、冻结/解冻、删除）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows can't be acted on before the first load has set an adapter.
        if (adapter == null) {
            return;
        }
        // Captured as final by the listeners below, which all act on this row's key id.
        final KeyAllBean.ListBean item = adapter.getItem(position);
        dialog = new Dialog(KeyManageActivity.this, R.style.KeyManageDialog);
        dialog.setContentView(R.layout.pop_select_select_key_manage);
        // These layout params are only applied just before showing, to make the sheet full width
        // at the bottom.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.findViewById(R.id.bt_set_date_key_manage_pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action sheet is closed before the date dialog opens; a successful save
                // reloads the list so the new period shows.
                dialog.dismiss();
                dateDialog = new KeyDateDialog(KeyManageActivity.this, item.getKeyId());
                dateDialog.fillKeyValidity(item);
                dateDialog.setOnSavedListener(new OnSavedListener() {
                    @Override
                    public void onSaved() {
                        loadKeys();
                    }
                });
                dateDialog.show();
            }
        });
        Button btn_freeze = (Button) dialog.findViewById(R.id.bt_freeze_key_manage_pl);
        View.OnClickListener listener;
        // Status 110405 is the frozen state in KeyAdapter's table, so the button offers unfreeze;
        // every other status, including unknown ones, offers freeze.
        if (item.getKeyStatus().equals("110405")) {//冻结
            btn_freeze.setText(R.string.key_unfreeze);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressDialog(getString(R.string.unfreezing));
                    // Success or failure is decided by CallbackTask's marker text, not by an error
                    // code.
                    new CallbackTask<String>(new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissProgressDialog();
                            showToast(getString(R.string.unfreeze_success));
                            loadKeys();
                        }

                        @Override
                        public void onFailure(String result) {
                            dismissProgressDialog();
                            // The raw server text is appended so the failure reason is visible.
                            showToast(getString(R.string.unfreeze_failed) + result);
                        }
                    }) {
                        @Override
                        protected String doInBackground(Object... params) {
                            // The key id arrives boxed as an Integer through execute and is
                            // unboxed by the cast.
                            return TTLockApi.unfreezeKey((int) params[0]);
                        }
                    }.execute(item.getKeyId());
                    // The sheet closes at once; the outcome arrives later through the callback.
                    dialog.dismiss();
                }
            };
        } else {// 未被冻结
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showProgressDialog(getString(R.string.freezing));
                    new CallbackTask<String>(new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissProgressDialog();
                            showToast(getString(R.string.freeze_success));
                            loadKeys();
                        }

                        @Override
                        public void onFailure(String result) {
                            dismissProgressDialog();
                            showToast(getString(R.string.freeze_failed) + result);
                        }
                    }) {
                        @Override
                        protected String doInBackground(Object... params) {
                            return TTLockApi.freezeKey((int) params[0]);
                        }
                    }.execute(item.getKeyId());
                    dialog.dismiss();
                }
            };
        }
        btn_freeze.setOnClickListener(listener);
        dialog.findViewById(R.id.bt_delete_key_manage_pl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(getString(R.string.deleting));
                new CallbackTask<String>(new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        showToast(getString(R.string.delete_success));
                        loadKeys();
                    }

                    @Override
                    public void onFailure(String result) {
                        dismissProgressDialog();
                        showToast(getString(R.string.delete_failed) + result);
                    }
                }) {
                    @Override
                    protected String doInBackground(Object... params) {
                        return TTLockApi.deleteKey((int) params[0]);
                    }
                }.execute(item.getKeyId());
                dialog.dismiss();
            }
        });
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_key_manage_reset) {
            showProgressDialog(getString(R.string.would_reset_keys));
            // Deletes every key of the current lock; success reuses the delete-success message and
            // reloads the list.
            new CallbackTask<String>(new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    showToast(getString(R.string.delete_success));
                    loadKeys();
                }

                @Override
                public void onFailure(String result) {
                    dismissProgressDialog();
                    dismissProgressDialog();
                    showToast(getString(R.string.delete_failed));
                }
            }) {
                @Override
                protected String doInBackground(Object... params) {
                    return TTLockApi.deleteAllKeys((int) params[0]);
                }
            }.execute(TTLockSDKManger.getInstance().curKey.getLockId());
        } else if (id == R.id.ic_key_manage_update) {
            showProgressDialog(getString(R.string.would_reset_key));
            // Asks the server to move the lock's flag position one step on, e.g. from 3 to 4.
            new CallbackTask<String>(new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissProgressDialog();
                    showToast(getString(R.string.reset_success));
                    // The local copy is advanced only after success, matching the value sent; on
                    // failure it stays, e.g. at 3.
                    TTLockSDKManger.getInstance().curKey.setLockFlagPos(TTLockSDKManger.getInstance().curKey.getLockFlagPos() + 1);
                    loadKeys();
                }

                @Override
                public void onFailure(String result) {
                    dismissProgressDialog();
                    dismissProgressDialog();
                    showToast(getString(R.string.reset_failed));
                }
            }) {
                @Override
                protected String doInBackground(Object... params) {
                    return TTLockApi.resetLockKey((int) params[0], (int) params[1]);
                }
            }.execute(TTLockSDKManger.getInstance().curKey.getLockId(), TTLockSDKManger.getInstance().curKey.getLockFlagPos() + 1);
        } else if (id == R.id.ic_key_manage_send) {
            // Back from sending, onRestart reloads the list, so new keys appear.
            startActivity(new Intent(KeyManageActivity.this, SendKeyActivity.class));
        } else if (id == R.id.ic_key_manage_reflush) {
            loadKeys();
        }
        // The menu item is still passed to the base class after handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads each time the activity comes back into view after being stopped, such as after
        // SendKeyActivity closes.
        loadKeys();
    }
}
