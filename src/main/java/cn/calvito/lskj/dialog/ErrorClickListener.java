/*
 * Click handler that only shows the app_backup_error_1 text as a toast, taking the string from the
 * dialog's activity.
 */
package cn.calvito.lskj.dialog;

import android.view.View;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;

class ErrorClickListener implements View.OnClickListener {
    final GatewayBackupDialog dialog;

    ErrorClickListener(GatewayBackupDialog backUpDialog) {
        this.dialog = backUpDialog;
    }

    @Override
    public void onClick(View view) {
        ToastUtil.showText(dialog.activity.getString(R.string.app_backup_error_1));
    }
}
