/*
 * Binds an operation log row: a user label, an optional bracketed id, the record type name and the
 * date. The label is the username without its "leshi_" prefix, or the keyboard password when there
 * is no username, and it is hidden when both are empty. For card and fingerprint records a saved
 * alias for the current lock replaces the label, and the raw value moves into brackets.
 */
package cn.calvito.ttlock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.ResIds;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.model.LogAllBean;
import cn.calvito.ttlock.util.CardKeyUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 锁操作日志适配器
 */
public class LogListAdapter extends BaseListAdapter<LogAllBean.ListBean> {
    /**
     * Indexed by recordType - 1, so record type 1 maps to the first name and every type must lie
     * between 1 and the array length.
     */
    private final String[] logTypeNames;
    private final SimpleDateFormat dateFormat;

    public LogListAdapter(Context context, List<LogAllBean.ListBean> list) {
        super(context, list, LayoutRes2.item_log);
        this.logTypeNames = context.getResources().getStringArray(ResIds.LOG_TYPE_NAMES);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void bindView(ViewHolder holder, LogAllBean.ListBean item) {
        String userName = item.getUsername();
        final TextView userNameView = holder.findTextView(IdRes2.log_user_name);
        if (TextUtils.isEmpty(userName)) {
            userName = item.getKeyboardPwd();
            if (TextUtils.isEmpty(userName)) {
                userNameView.setVisibility(View.GONE);
            } else {
                userNameView.setVisibility(View.VISIBLE);
                userNameView.setText(userName);
            }
        } else {
            userNameView.setVisibility(View.VISIBLE);
            userName = userName.replace("leshi_", "");
            userNameView.setText(userName);
        }
        // Cleared on every bind because a recycled row may still show the bracketed id of an
        // earlier item.
        holder.findTextView(IdRes2.log_user_id).setText("");
        // 判断用户名是否匹配ecardid
        switch (item.getRecordType() - 1) {
            case 6:
                String key = CardKeyUtil.cardAliasKey(TTLockSDKManger.getInstance().curKey.getLockId(), userNameView.getText().toString());
                if (PrefsUtil.getInstance().hasKey(key)) {
                    holder.findTextView(IdRes2.log_user_id).setText("[" + userNameView.getText() + "]");
                    userNameView.setText(PrefsUtil.getInstance().getString(key));
                }
                break;
            case 7:
                key = CardKeyUtil.fingerAliasKey(TTLockSDKManger.getInstance().curKey.getLockId(), userNameView.getText().toString());
                if (PrefsUtil.getInstance().hasKey(key)) {
                    holder.findTextView(IdRes2.log_user_id).setText("[" + userNameView.getText() + "]");
                    userNameView.setText(PrefsUtil.getInstance().getString(key));
                }
                break;
        }
        TextView recordTypeView = holder.findTextView(IdRes2.log_record_type);
        recordTypeView.setText(this.logTypeNames[item.getRecordType() - 1]);
        TextView dateView = holder.findTextView(IdRes2.log_date);
        // lockDate is read as epoch milliseconds and formatted in the device's default time zone.
        dateView.setText(dateFormat.format(new Date(item.getLockDate())));
    }
}
