/*
 * Lists a lock's keyboard passwords and deletes them in two stages: first a Bluetooth operation
 * set up through the SDK manager's bleSession, then, once that reports success, a server delete
 * and a list reload. The reset menu item starts a reset operation over Bluetooth and, on success,
 * deletes every listed entry on the server. deletingPwdId carries the chosen entry's id from
 * onPwdDelete to onOperationSuccess.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.MenuRes;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.activity.sendpwd.SendPwdActivity;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.PwdAllBean;

/**
 * Password management for locks
 */
public class PwdManageActivity extends BaseActivity implements PwdDeleteListener {

    ListView listView;
    PwdListAdapter pwdAdapter;
    /**
     * Only one pending single delete is tracked; a second onPwdDelete before the success callback
     * overwrites it.
     */
    private int deletingPwdId;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.ACTIVITY_PWD_MANAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initToolbar(getString(StringRes2.PWD_MANAGE_TITLE));
        listView = (ListView) findView(IdRes2.PWD_LIST_VIEW);
        // The list loads once when the view is set up and again on refresh or after a successful
        // server delete.
        loadPwdList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.PWD_MANAGE_MENU, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reset needs a current key for its MAC; without one the item does nothing beyond the
        // super call.
        if (id == IdRes2.MENU_RESET_PWDS && TTLockSDKManger.getInstance().curKey != null) {
            showProgressDialog(getString(StringRes2.RESETTING_PWDS));
            TTLockSDKManger.getInstance().mTTLockAPI.connect(TTLockSDKManger.getInstance().curKey.getLockMac());
            TTLockSDKManger.getInstance().bleSession.setOperation(Operation.RESET_KEYBOARD_PASSWORD);
            TTLockSDKManger.getInstance().bleSession.setLockmac(TTLockSDKManger.getInstance().curKey.getLockMac());

        } else if(id == IdRes2.MENU_SEND_PWD){
            Intent sendPwd = new Intent(PwdManageActivity.this, SendPwdActivity.class);
            startActivity(sendPwd);

        }else if(id == IdRes2.MENU_REFRESH){
            loadPwdList();
        }
        // Every item, handled or not, falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    //Bluetooth methods
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onOperationFailed(Operation operation, String message) {
        dismissProgressDialog();
        // The toast goes through runOnUiThread so it appears on the UI thread, whichever thread
        // reports the failure.
        runOnUiThread(new ErrorShower(this, message));
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        if (operation.equals(Operation.DELETE_ONE_KEYBOARDPASSWORD)) {
            dismissProgressDialog();
            // The lock-side delete succeeded, so remove the entry on the server and ask for a
            // success toast.
            deletePwd(deletingPwdId, true);

        } else if (operation.equals(Operation.RESET_KEYBOARD_PASSWORD) && pwdAdapter != null) {
            dismissProgressDialog();
            // Deletes each entry the adapter holds without success toasts; each successful server
            // delete triggers its own list reload.
            for (PwdAllBean.ListBean pwdItem : pwdAdapter.getItems()) {
                deletePwd(pwdItem.getKeyboardPwdId(), false);
            }
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    //PwdDeleteListener Methods

    @Override
    public void onPwdDelete(PwdAllBean.ListBean pwdItem) {
        showProgressDialog(getString(StringRes2.DELETING_PWD));
        // Kept for onOperationSuccess, which uses it for the server delete.
        deletingPwdId = pwdItem.getKeyboardPwdId();
        TTLockSDKManger.getInstance().mTTLockAPI.connect(TTLockSDKManger.getInstance().curKey.getLockMac());
        TTLockSDKManger.getInstance().bleSession.setOperation(Operation.DELETE_ONE_KEYBOARDPASSWORD);
        TTLockSDKManger.getInstance().bleSession.setPassword(pwdItem.getKeyboardPwd());
        TTLockSDKManger.getInstance().bleSession.setLockmac(TTLockSDKManger.getInstance().curKey.getLockMac());
    }

    /////////////////////////////////////////////////////////////////////////////
    //Other Methods

    final void loadPwdList() {
        showProgressDialog(getString(StringRes2.LOADING));
        new PwdListLoader(this).execute();
    }

    private void deletePwd(int pwdId, boolean showSuccess) {
        // Returns early with no key because the thread reads curKey's lock id.
        if (TTLockSDKManger.getInstance().curKey == null)
        { return; }
        new DeletePwdThread(this, pwdId, showSuccess).start();
    }

}
