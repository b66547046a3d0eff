/*
 * Binds a key row: lock alias, battery percentage, admin or common-user role, and validity. A
 * start and end date both 0 mean a permanent key; any other pair shows the two raw numbers joined
 * by "-", for example 100 and 200 give "100-200".
 */
package cn.calvito.ttlock.adapter;

import android.content.Context;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.model.Key;

import java.util.List;

/**
 * 钥匙列表适配器
 */
public class KeyListAdapter extends BaseListAdapter<Key> {

    public KeyListAdapter(Context context, List<Key> list) {
        super(context, list, LayoutRes2.item_key);
    }

    @Override
    public void bindView(ViewHolder holder, Key item) {
        holder.findTextView(IdRes2.key_lock_alias).setText(item.getLockAlias());
        holder.findTextView(IdRes2.key_battery).setText(item.getBattery() + "%");
        holder.findTextView(IdRes2.key_role).setText(item.isAdmin() ? this.context.getString(StringRes2.admin) : this.context.getString(StringRes2.common_user));
        if (item.getStartDate() == 0 && item.getEndDate() == 0) {
            // This setText overload takes a string resource id, not literal text.
            holder.findTextView(IdRes2.key_validity).setText(StringRes2.permanent);
        } else {
            holder.findTextView(IdRes2.key_validity).setText(item.getStartDate() + "-" + item.getEndDate());
        }
    }
}
