/*
 * Fills each row of a GatewayBackupDialog's list with a backup's name, bracketed id and saved
 * time, and wires the row's restore and delete icons to listeners that carry the row's bean and
 * reach the dialog through this adapter.
 */
package cn.calvito.lskj.dialog;

import android.content.Context;

import cn.calvito.lskj.base.GatewayInfoBackUpBean;
import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;

import com.deng.zndj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class GatewayBackupAdapter extends ViewHolderListAdapter<GatewayInfoBackUpBean> {

    final GatewayBackupDialog dialog;

    public GatewayBackupAdapter(GatewayBackupDialog dialog, Context context, List<GatewayInfoBackUpBean> list) {
        super(context, list, R.layout.item_gateway_backup);
        this.dialog = dialog;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, GatewayInfoBackUpBean item) {
        viewHolder.getTextView(R.id.iv_item_backup_name).setText(item.getName());
        viewHolder.getTextView(R.id.iv_item_backup_id).setText("[" + item.getId() + "]");
        // The stored time must be a decimal string of epoch milliseconds; anything else throws
        // NumberFormatException while the row is bound.
        Date date = new Date(Long.parseLong(item.getTime()));
        // Formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        viewHolder.getTextView(R.id.iv_item_backup_time).setText(context.getString(R.string.app_backup_date) + format.format(date));
        viewHolder.getView(R.id.iv_gateway_backup).setOnClickListener(new RestoreClickListener(this, item));
        viewHolder.getView(R.id.iv_gateway_backup_delete).setOnClickListener(new DeleteClickListener(this, item));
    }
}
