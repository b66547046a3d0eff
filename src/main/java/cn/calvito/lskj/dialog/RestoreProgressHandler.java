/*
 * Runs on the thread whose looper it was created on and turns restore-thread messages into UI:
 * what 1 refreshes the progress text with the finished and total counts, what 2 closes the loading
 * dialog and shows a summary of the success and fail counts.
 */
package cn.calvito.lskj.dialog;

import com.afollestad.materialdialogs.MaterialDialog;
import android.os.Handler;
import android.os.Message;

import com.deng.zndj.R;

class RestoreProgressHandler extends Handler {
    final GatewayBackupDialog dialog;

    RestoreProgressHandler(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 进度更新
                if (dialog.loadingDialog != null && dialog.loadingDialog.isShowing()) {
                    dialog.loadingHintText.setText(String.format(dialog.activity.getString(R.string.app_re_backuping), dialog.finishedCount, dialog.totalCount));
                }
                break;
            case 2:
                // 修复完成
                if (dialog.loadingDialog != null) {
                    dialog.loadingDialog.dismiss();
                    new MaterialDialog.Builder(dialog.activity).title(R.string.app_re_backup_success_txt).content(String.format(dialog.activity.getString(R.string.app_re_backup_success_1), dialog.successCount) + "\n" + String.format(dialog.activity.getString(R.string.app_re_backup_success_2), dialog.failCount)).positiveText(R.string.hint_upgrade_ok_skip_ok).show();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
