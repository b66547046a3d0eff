/*
 * Feeds the channel list to a list view, starting from the app-wide LCmediaPlayApp.channelInfoList
 * and replaceable through setData, which also refreshes the view. Each row shows the channel name
 * with its tip icon hidden, and reuses inflated rows through a ViewHolder kept as the view's tag.
 */
package com.lorreno.demo.old;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.LCmediaPlayApp;
import com.lorreno.demo.business.entity.ChannelInfo;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	List<ChannelInfo> list;
	private Context context;

	public DeviceListAdapter(Context context) {
		this.context = context;
		// Holds a reference to the shared list itself, so removals made elsewhere appear after the
		// next refresh.
		list = LCmediaPlayApp.channelInfoList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView and getItem are not reached.
		return list == null ? 0 :list.size();
	}

	public  List<ChannelInfo> getData(){
		return list;
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when entries shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, AppResources.layout.item_device_list_lc, null);
			viewHolder.img_device = (ImageView) convertView.findViewById(AppResources.id.iv_device_img);
			viewHolder.img_device_tip = (ImageView) convertView.findViewById(AppResources.id.iv_device_tip);
			viewHolder.tv_deviceName = (TextView) convertView.findViewById(AppResources.id.tv_device_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, because a recycled row may come from any earlier position.
		viewHolder.img_device_tip.setVisibility(View.GONE);
		ChannelInfo deviceInfo = list.get(position);
		viewHolder.tv_deviceName.setText(deviceInfo.getName());
		return convertView;
	}
	/**
	 * 刷新设备列表
	 * @param list
	 */
	public void setData(List<ChannelInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}
	private static class ViewHolder {
		ImageView img_device;
		ImageView img_device_tip;
		TextView tv_deviceName;
	}

}
