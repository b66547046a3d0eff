/*
 * Grid adapter that renders each DeviceItem through the item_add_devices layout, filling the icon
 * and the name from the item's resource ids.
 */
package cn.calvito.lskj.activity.add.device;

import android.content.Context;

import com.deng.zndj.R;
import com.calvito.lskj_base.adapter.BaseListAdapter;
import com.calvito.lskj_base.adapter.ViewHolder;

import java.util.List;

class DeviceGridAdapter extends BaseListAdapter<DeviceItem> {
    final AddLeDevicesActivity activity;

    public DeviceGridAdapter(AddLeDevicesActivity activity, Context context, List<DeviceItem> list) {
        super(context, list, R.layout.item_add_devices);

        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, DeviceItem item) {
        // Both fields are resource ids, so setText resolves nameRes as a string resource.
        holder.findImageView(R.id.iv_add_devices_icon).setImageResource(item.iconRes);
        holder.findTextView(R.id.tv_add_devices_name).setText(item.nameRes);
    }
}
