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
 * Reads activity.devices on every call and keeps no copy, so list changes appear on the next
 * notifyDataSetChanged.
 */
class DeviceListAdapter extends BaseAdapter
{
	// 外部Activity
	final YKDeviceListActivity activity;

	/**
	 * BaseAdapter子类构造方法
	 * @param activity
	 */
	DeviceListAdapter(YKDeviceListActivity activity)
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

		// Online rows show the getLabel text plus the online string. Offline rows show only the
		// offline string resource.
		DeviceListViewHolder holder;

		if(view == null)
		{
			// 通过 LayoutInflater 获取布局文件对象
			cellView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.item_device, parent, false);

			holder = new DeviceListViewHolder(this);
			holder.icon = (ImageView) cellView.findViewById(ViewIds.iv_icon);
			holder.nameText = (TextView) cellView.findViewById(ViewIds.tv_device_name);
			holder.statusText = (TextView) cellView.findViewById(ViewIds.tv_device_status);
			holder.checkBox = (CheckBox) cellView.findViewById(ViewIds.cb_select);
			cellView.setTag(holder);
		}
		else
		{
			cellView = view;

			holder = (DeviceListViewHolder) cellView.getTag();
		}

		// 区分类型，设置标签与状态
		if(WifiDeviceManager.getInstance(activity.getBaseContext()).isDeviceOnline(activity.devices.get(position).getNetStatus()))
			holder.statusText.setText(activity.getLabel(activity.devices.get(position).isLAN()) + "\n" + activity.getString(StringIds.label_online));
		else
			holder.statusText.setText(StringIds.label_offline);


        // A new listener is set on every bind, so a recycled row never keeps the position it was
        // first built for.
        holder.icon.setOnClickListener(new DeviceNightLightClickListener(this, position));


		// 设置选中图标
		if(activity.currentMac.equals(activity.devices.get(position).getMacAddress()))
		{
			// Both branches set the state, because a recycled row keeps its last checked value.
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.checkBox.setChecked(false);
		}


		holder.nameText.setText(activity.devices.get(position).getAlias()+ "\n" + activity.devices.get(position).getMacAddress());

		return cellView;
	}

	
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

}
