/*
 * Asks for confirmation before deleting one backup from the list; the confirm button runs
 * DeleteConfirmListener, which deletes the bean captured here, and cancel only closes the prompt.
 */
package cn.calvito.lskj.dialog;

import android.view.View;

import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;

class DeleteClickListener implements View.OnClickListener {
    final GatewayBackupAdapter adapter;

    final GatewayInfoBackUpBean bean;

    DeleteClickListener(GatewayBackupAdapter adapter, GatewayInfoBackUpBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The prompt is built on the backup dialog's activity rather than the dialog's own
        // context.
        new MaterialDialog.Builder(adapter.dialog.activity).content(R.string.app_backup_sure_to_delete)
                .positiveText(R.string.base_dialog_ok).onPositive(new DeleteConfirmListener(this))
                .negativeText(R.string.base_cancel).negativeColor(adapter.dialog.getContext().getResources().getColor(R.color.txt999)).show();
    }
}
