package cn.calvito.lskj.dialog;

import android.os.Handler;
import android.os.Message;

import com.afollestad.materialdialogs.g;
import com.deng.zndj.R;

/**
 * Updates the restore dialog from RestoreThread messages. Message 1 means progress, 2 means
 * finished, and other codes are ignored.
 */
class RestoreProgressHandler extends Handler {
    final BackUpDialog dialog;

    RestoreProgressHandler(BackUpDialog backUpDialog) {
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
                    new g(dialog.activity).a(R.string.app_re_backup_success_txt).b(String.format(dialog.activity.getString(R.string.app_re_backup_success_1), dialog.successCount) + "\n" + String.format(dialog.activity.getString(R.string.app_re_backup_success_2), dialog.failCount)).c(R.string.hint_upgrade_ok_skip_ok).c();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
