/*
 * Draws each TypeItem as an icon, a name and a check image, and lets a tap toggle it. A tap stores
 * the item's new state in the owning TypeSettingActivity's prefs, using the item's value as the
 * key. It then flips the item and redraws the whole list.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;

import com.deng.zndj.R;

import java.util.List;

class TypeAdapter extends ViewHolderListAdapter<TypeItem> {

    final TypeSettingActivity activity;
    private Context mContext;

    public TypeAdapter(TypeSettingActivity activity, Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.activity = activity;
        mContext = context;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final TypeItem item) {
        ((ImageView) viewHolder.getView(R.id.item_type_icon)).setBackgroundResource(item.getIconRes());
        ((TextView) viewHolder.getView(R.id.item_type_name)).setText(mContext.getString(item.nameRes));
        // The listener is set again on every bind because row views are reused; each time it
        // captures the item of that bind.
        viewHolder.getView(R.id.item_type_llayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the negation of the current state and is written before the
                // flip: a selected item stores false, then becomes unselected.
                if (item.isSelected()) {
                    activity.prefs.putValue(item.getValue(), false);
                } else {
                    activity.prefs.putValue(item.getValue(), true);
                }
                item.setSelected(!item.isSelected());
                // The redraw runs convert again, so the check image chosen below matches the new
                // state.
                notifyDataSetChanged();
            }
        });

        if (item.isSelected()) {
            ((ImageView) viewHolder.getView(R.id.item_type_cb)).setImageResource(R.drawable.base_ic_device_select);
        } else {
            ((ImageView) viewHolder.getView(R.id.item_type_cb)).setImageResource(R.drawable.base_ic_device_dis_select);
        }
    }

}
