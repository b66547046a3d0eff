/*
 * Base screen that gives subclasses a spinner progress dialog, long toasts from any thread and a
 * default reaction to lock SDK operation results. Each resumed activity registers itself with
 * TTLockSDKManger as the operation callback, so results go to the screen in the foreground. A
 * failure closes the dialog and toasts the SDK message, and an unlock success toasts a fixed text.
 * The Handler made in onCreate queues the dialog display, and finish sets a flag and drops queued
 * work so no dialog shows once the screen is closing.
 */
package cn.calvito.ttlock.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.calvito.tools.ThemeUtil;
import cn.calvito.ttlock.ColorIds;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.callback.OperationCallBack;
import cn.calvito.ttlock.enumtype.Operation;

import com.calvito.lskj_base.base.BaseAppCompatActivity;

/**
 * 标题基类
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements OperationCallBack {
    public ProgressDialog progressDialog;
    public Handler handler;
    /**
     * Set only in finish; checked by the queued dialog runnable so it does nothing after finish.
     */
    boolean finished = false;

    public View findView(@IdRes int roleRes) {
        return mRootView.findViewById(roleRes);
    }

    public void initDefaultToolbar() {
        initToolbar("");
    }

    public void initToolbar(String title) {
        initByBaseToolbar(title);
    }

    /**
     * 关闭提示弹框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * 显示进度提示对话框
     */
    public void showProgressDialog(final String msg) {
        // The dialog is shown through the handler, so this needs onCreate to have run, because
        // handler is assigned there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) return;
                // The dialog is built once and reused, so later calls only change the message and
                // show it again.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                if (progressDialog != null) {
                    progressDialog.setMessage(msg);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 显示提示
     */
    public final void showToast(final String text) {
        // On the main thread the toast is shown at once; from any other thread it is passed to
        // runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 取消对话框
     */
    @Override
    public void cancelDialog() {
        dismissProgressDialog();
    }

    @Override
    public void finish() {
        if (this.handler != null) {
            // Drops queued dialog and delayed tasks so none of them runs against a closing screen.
            this.handler.removeCallbacksAndMessages(null);
        }
        finished = true;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created on the thread running onCreate, the main thread, so posted tasks run where views
        // can be touched.
        this.handler = new Handler();
        ThemeUtil.setThemeStatusBar(this, ColorIds.status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissProgressDialog();
        // Clears queued work again for the case where the screen is destroyed without finish being
        // called.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onOperationFailed(Operation operation, String errorMsg) {
        this.dismissProgressDialog();
        this.showToast(errorMsg);
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        // Only UNLOCK gets a success toast; every other operation just closes the dialog.
        if (operation == Operation.UNLOCK) {
            this.showToast(this.getString(StringRes2.unlock_success));
        }
        this.dismissProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes the screen.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume makes the foreground activity the receiver, replacing
        // whichever screen registered before.
        TTLockSDKManger.getInstance().setOperationCallBack(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
