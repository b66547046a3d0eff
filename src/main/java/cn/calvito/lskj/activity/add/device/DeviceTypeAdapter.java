/*
 * Renders each category row and highlights the selected one. A tap switches the activity's grid
 * adapter to that category's items and then redraws the list so the highlight moves.
 */
package cn.calvito.lskj.activity.add.device;

import android.content.Context;
import android.view.View;

import com.deng.zndj.R;
import com.calvito.lskj_base.adapter.BaseListAdapter;
import com.calvito.lskj_base.adapter.ViewHolder;

import java.util.List;

/**
 * Category list of the device-kind picker; tapping a category shows its items in the grid.
 */
class DeviceTypeAdapter extends BaseListAdapter<DeviceType2> {
    final AddLeDevicesActivity activity;
    /**
     * Compared by reference in convert. It starts at the first category; for an empty list it is
     * null, and no row is highlighted.
     */
    private DeviceType2 selected;

    DeviceTypeAdapter(AddLeDevicesActivity activity, Context context, List<DeviceType2> list) {
        super(context, list, R.layout.item_type);
        this.activity = activity;
        // The constructor only marks the first row. It does not load that category's items into
        // the grid.
        selected = list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void convert(ViewHolder holder, final DeviceType2 type) {
        holder.findTextView(R.id.tv_title).setText(type.name);
        // Every row has one of two backgrounds: theme_foot_bg for the selected row, theme_pager_bg
        // for all others.
        holder.findView(R.id.llayout_item_type_bg).setBackgroundResource(type == selected ? R.color.theme_foot_bg : R.color.theme_pager_bg);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = type;
                activity.adapter.setData(type.getItems());
                // notifyDataSetChanged re-runs convert for the visible rows, which moves the
                // highlight to the tapped row.
                notifyDataSetChanged();
            }
        });
    }
}
