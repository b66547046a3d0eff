package com.zalsatec.sdk.lskj.act;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

/**
 * Same row layout as the plain device list, but the checkbox is hidden and each row gets rename,
 * delete, bind and command listeners.
 */
class ManageDeviceListAdapter extends BaseAdapter
{
	// 外部Activity
	final YKDeviceListManageActivity activity;

	/**
	 * BaseAdapter子类构造方法
	 * @param activity
	 */
    ManageDeviceListAdapter(YKDeviceListManageActivity activity)
	{
        this.activity = activity;
	}


	/**
	 * 获得列表中位于 index 的对象
	 * 
	 * @param index
	 * @return
	 */
	public GizWifiDevice getDevice(int index)
	{
		return this.activity.devices.get(index);
	}

	/**
	 * 获得该 AdapterView 中数据项的数量 How many items are in the data set represented by this Adapter.
	 */
	public int getCount()
	{
		return this.activity.devices.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 */
	public Object getItem(int position)
	{
		return this.getDevice(position);
	}

	/**
	 * 根据数据项的位置 Return the row id associated with the specified position in the list.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 根据 index 指定的数据项显示数据 Get a View that displays the data at the specified position in the data set.
	 */
	public View getView(final int position, View view, ViewGroup parent)
	{
		View cellView = null;

		ManageDeviceViewHolder holder;

		if(view == null)
		{
			// No existing-view path here, so findViewById runs only once per inflated row.
			cellView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.item_device, parent, false);
			holder = new ManageDeviceViewHolder(this);
			holder.icon = (ImageView) cellView.findViewById(ViewIds.iv_icon);
			holder.nameText = (TextView) cellView.findViewById(ViewIds.tv_device_name);
			holder.statusText = (TextView) cellView.findViewById(ViewIds.tv_device_status);
			holder.checkBox = (CheckBox) cellView.findViewById(ViewIds.cb_select);
			holder.bindLabel = (TextView) cellView.findViewById(ViewIds.tv_bind);
			holder.lanLabel = (TextView) cellView.findViewById(ViewIds.tv_lan);

			cellView.setTag(holder);
		}
		else
		{
			cellView = view;

			holder = (ManageDeviceViewHolder) cellView.getTag();
		}

		// 设置在线状态
		if(WifiDeviceManager.getInstance(activity.getBaseContext()).isDeviceOnline(activity.devices.get(position).getNetStatus()))
			holder.statusText.setText(activity.getLabel(activity.devices.get(position).isLAN()) + "\n" + activity.getString(StringIds.label_online));
		else
			holder.statusText.setText(StringIds.label_offline);


		// 区分类型，设置标签与状态
		if(activity.devices.get(position).isBind())
		{
			// 已经绑定的设备，非局域网设备显示 LAN 标签
			if(activity.devices.get(position).isLAN())
				holder.lanLabel.setVisibility(View.GONE);
			else
				holder.lanLabel.setVisibility(View.VISIBLE);

			// Each branch sets both labels, because a recycled row keeps the visibility of the
			// last device shown in it.
			holder.bindLabel.setVisibility(View.GONE);
		}else{
			// 未绑定的设备，显示绑定标签
			holder.lanLabel.setVisibility(View.GONE);
			holder.bindLabel.setVisibility(View.VISIBLE);

		}

		// 不显示复选框
		holder.checkBox.setVisibility(View.GONE);

		holder.nameText.setText(activity.devices.get(position).getAlias()+ "\n" + activity.devices.get(position).getMacAddress());
		// Listeners are replaced on every bind so each one holds this row's current position. They
		// look up activity.devices at that index when fired.
		holder.nameText.setOnClickListener(new ManageDeviceClickListener(this, position));
		// A long press on the name is consumed with no action.
		holder.nameText.setOnLongClickListener(new NoopLongClickListener(this));
		// A long press on the icon sends a trunk command, and a plain tap sends night-light.
		holder.icon.setOnLongClickListener(new TrunkLongClickListener(this, position));
        holder.icon.setOnClickListener(new ManageNightLightClickListener(this, position));

        // The LAN label opens the delete dialog. The bind label binds and resubscribes the device.
        holder.lanLabel.setOnClickListener(new ManageItemActionListener(this, position));

		holder.bindLabel.setOnClickListener(new ManageRemoveDeviceListener(this, position));

		return cellView;
	}

	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

}
