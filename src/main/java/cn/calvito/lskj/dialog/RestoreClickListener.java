/*
 * Asks the user to confirm restoring one backup, with a red confirm button; on confirmation
 * RestoreConfirmListener starts the restore for the bean captured here, and cancel only closes the
 * prompt.
 */
package cn.calvito.lskj.dialog;

import android.view.View;

import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;

class RestoreClickListener implements View.OnClickListener {

    /**
     * Gives access to the backup dialog, whose activity hosts the prompt.
     */
    final GatewayBackupAdapter adapter;

    final GatewayInfoBackUpBean bean;

    RestoreClickListener(GatewayBackupAdapter adapter, GatewayInfoBackUpBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // 提示用户是否继续以及风险预知
        new MaterialDialog.Builder(adapter.dialog.activity).content(R.string.app_backup_sure_goon)
                .positiveText(R.string.base_dialog_ok).positiveColor(adapter.dialog.getContext().getResources().getColor(R.color.delete_red)).onPositive(new RestoreConfirmListener(this))
                .negativeText(R.string.base_cancel).negativeColor(adapter.dialog.getContext().getResources().getColor(R.color.txt999)).show();
    }
}
