/*
 * Caches the widgets of one device list row so DeviceListAdapter can rebind a recycled cell; every
 * widget starts null until the adapter fills it.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class DeviceListViewHolder
{
	final DeviceListAdapter adapter;

	// 图标
	ImageView icon;
	
	// 名称
	TextView nameText;
	
	// 详细信息
	TextView statusText;
	
	// 选择框
	CheckBox checkBox;

    DeviceListViewHolder(DeviceListAdapter adapter)
	{
		this.adapter = adapter;

		this.icon = null;
		this.nameText = null;
		this.statusText = null;
		this.checkBox = null;
	}

}
