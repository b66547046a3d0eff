/*
 * Binds each gateway backup record to one list row, showing its name, bracketed id and a formatted
 * backup time. The row's restore and delete buttons each open a confirmation dialog first. Only
 * the positive button hands the bound record back to the owning BackUpActivity, through
 * fetchDeviceNames or deleteBackup.
 */
package cn.calvito.lskj.activity.leftmenu.backup;

import com.afollestad.materialdialogs.MaterialDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;
import cn.calvito.lskj.base.GatewayInfoBackUpBean;

import com.afollestad.materialdialogs.DialogAction;
import com.deng.zndj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows are inflated from item_gateway_backup, and convert fills one row per GatewayInfoBackUpBean.
 */
class BackUpAdapter extends ViewHolderListAdapter<GatewayInfoBackUpBean> {
    /**
     * Used as the dialog context and as the receiver of confirmed restore and delete actions.
     */
    final BackUpActivity activity;

    public BackUpAdapter(final BackUpActivity activity, Context context, List datas) {
        super(context, datas, R.layout.item_gateway_backup);
        this.activity = activity;
    }

    @Override
    public void convert(CommonViewHolder holder, final GatewayInfoBackUpBean bean) {
        holder.getTextView(R.id.iv_item_backup_name).setText(bean.getName());
        holder.getTextView(R.id.iv_item_backup_id).setText("[" + bean.getId() + "]");
        // The stored time is parsed as a millisecond count, so a non-numeric string makes
        // Long.parseLong throw while the row is being bound.
        long time = Long.parseLong(bean.getTime());
        Date date = new Date(time);
        // A new formatter is made per row and uses the device's default time zone, so the same
        // backup shows a different wall-clock time on devices in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t1 = context.getString(R.string.app_backup_date) + simpleDateFormat.format(date);
        holder.getTextView(R.id.iv_item_backup_time).setText(t1);
        holder.getView(R.id.iv_gateway_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore needs an explicit confirmation; cancelling just closes the dialog and
                // leaves the record untouched.
                new MaterialDialog.Builder(activity).content(R.string.app_backup_sure_goon).positiveText(R.string.base_dialog_ok).positiveColor(activity.getResources().getColor(R.color.delete_red)).
                        onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog f, @NonNull DialogAction dialogAction) {
                                // The bean captured by this row's convert call is passed on, so
                                // each row's dialog acts on its own record.
                                activity.fetchDeviceNames(bean);
                            }
                        }).negativeText(R.string.base_cancel).negativeColor(activity.getResources().getColor(R.color.txt999)).show();
            }
        });
        holder.getView(R.id.iv_gateway_backup_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(activity).content(R.string.app_backup_sure_to_delete).positiveText(R.string.base_dialog_ok).positiveColor(
                        activity.getResources().getColor(R.color.delete_red)).onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog f, @NonNull DialogAction dialogAction) {
                                // Delete uses the same red-positive, grey-negative dialog styling
                                // as restore, but calls deleteBackup instead.
                                activity.deleteBackup(bean);
                            }
                        }
                ).negativeText(R.string.base_cancel).negativeColor(activity.getResources().getColor(R.color.txt999)).show();
            }
        });

    }

}
