/*
 * Binds the activity's saved remote-control entries to list rows. Each row shows the entry name, a
 * checkbox visible only in edit mode and checked from the activity's selectedItems map, the owning
 * device's alias and online state looked up by MAC, and an icon chosen from the entry's type or
 * rid. notifyDataSetChanged also switches between the list and the header view depending on
 * whether any entries exist.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

class RemoteControlListAdapter extends BaseAdapter
{
    // 外部Activity
    final YKInfoListActivity activity;


    /**
     * BaseAdapter子类构造方法
     * @param activity
     */
    RemoteControlListAdapter(YKInfoListActivity activity)
    {
        this.activity = activity;
    }


    /**
     * 获得列表中位于 index 的对象
     *
     * @param index
     * @return
     */
    public MyRemoteControlEntry getEntry(int index)
    {
        return this.activity.entries.get(index);
    }

    /**
     * 获得该 AdapterView 中数据项的数量 How many items are in the data set represented by this Adapter.
     */
    public int getCount()
    {
        // A null entries list counts as empty, which also makes notifyDataSetChanged show the
        // header instead of the list.
        return this.activity.entries == null ? 0 : this.activity.entries .size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     */
    public Object getItem(int position)
    {
        return this.getEntry(position);
    }

    /**
     * 根据数据项的位置 Return the row id associated with the specified position in the list.
     */
    public long getItemId(int position)
    {
        // Row ids are plain positions, so they change whenever entries is reordered or shrinks.
        return position;
    }

    /**
     * 根据 index 指定的数据项显示数据 Get a View that displays the data at the specified position in the data set.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        View cellView = null;

        RemoteControlViewHolder holder;

        // A new cell is inflated and its widgets cached in a holder only when the list offers no
        // view to reuse; otherwise the holder comes back from the tag.
        if(view == null)
        {
            cellView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(LayoutIds.item_remote_control, parent, false);
            holder = new RemoteControlViewHolder(this);
            holder.nameText = (TextView) cellView.findViewById(ViewIds.tv_name);
            holder.detailText = (TextView) cellView.findViewById(ViewIds.tv_detail);
            holder.icon = (ImageView) cellView.findViewById(ViewIds.iv_icon);
            holder.checkBox = (CheckBox) cellView.findViewById(ViewIds.cb_select);

            cellView.setTag(holder);
        }
        else
        {
            cellView = view;
            holder = (RemoteControlViewHolder) cellView.getTag();
        }


        // 根据显示模式，设置多选框
        if(this.activity.editMode)
        {
            // Visibility is set on every bind because a recycled cell may still carry the other
            // mode's state.
            holder.checkBox.setVisibility(CheckBox.VISIBLE);
        }
        else
        {
            holder.checkBox.setVisibility(CheckBox.GONE);
        }


        // The name doubles as the key into selectedItems, so two entries with the same name share
        // one checked state.
        final String remoteName = this.activity.entries.get(position).getName();

        // 设置选中状态
        holder.nameText.setText(remoteName);

        // A missing key counts as unchecked; the null check keeps the Boolean from being unboxed
        // when the name was never selected.
        if(this.activity.selectedItems.get(remoteName) != null && this.activity.selectedItems.get(remoteName))
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }



        // 查找遥控器所属的设备，显示设备名称与在线状态
        GizWifiDevice device = WifiDeviceManager.getInstance(this.activity.getBaseContext()).
                devicesByMac.get(this.activity.adapter.getEntry(position).getMac());

        // The owning device comes from the manager's devicesByMac map keyed by the entry's MAC; an
        // unknown MAC shows the not-found label instead of alias and state.
        if(device != null)
        {
            // The online or offline label becomes the third line, under the device label and the
            // alias.
            String lanStr = WifiDeviceManager.getInstance(this.activity.getBaseContext()).isDeviceOnline(device.getNetStatus()) ?
                    this.activity.getString(StringIds.label_online) :
                    this.activity.getString(StringIds.label_offline);
            holder.detailText.setText(activity.getString(StringIds.label_remote_device) + "\n" +
                    device.getAlias() + "\n" + lanStr);
        }
        else
        {
            holder.detailText.setText(activity.getString(StringIds.label_remote_device) + "\n" +
                    activity.getString(StringIds.label_device_not_found));
        }

        // An entry whose type is set and differs from RemoteKeyUtils.selectedIndex gets a
        // type-based icon: types 18 and 19 index the key table directly, others use the tId of the
        // remote found for the entry, and when that lookup returns null the cell keeps the icon it
        // last showed. A null type, or one equal to selectedIndex, falls through to the rid check.
        if(this.activity.entries.get(position).getType() != null && RemoteKeyUtils.selectedIndex != this.activity.entries.get(position).getType())
        {
            // 根据遥控器类型显示对应的图标
            if(this.activity.entries.get(position).getType() == 18 || this.activity.entries.get(position).getType() == 19)
                holder.icon.setImageResource(RemoteKeyUtils.keyCodeAt(this.activity.entries.get(position).getType()));
            else if(RemoteKeyUtils.getRemoteControl(this.activity.entries.get(position)) == null)
                ;
            else
                holder.icon.setImageResource(RemoteKeyUtils.keyCodeAt(RemoteKeyUtils.getRemoteControl(this.activity.entries.get(position)).gettId()));
        }
        else if("315".equals(this.activity.entries.get(position).getRid()))
        {
            // Only an rid equal to the string 315 gets this icon; every other entry reaching this
            // point gets the default.
            holder.icon.setImageResource(DrawableIds.ic_remote_315);
        }
        else
        {
            holder.icon.setImageResource(DrawableIds.ic_remote_default);
        }

        return cellView;
    }


    /**
     * Runs the base notification first, then toggles views; for example a null or empty entries
     * list gives a count of 0, hiding the list and showing the header.
     */
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();

        if(getCount() == 0)
        {
            activity.listView.setVisibility(View.GONE);
            activity.headerView.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.headerView.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);

        }
    }

}
