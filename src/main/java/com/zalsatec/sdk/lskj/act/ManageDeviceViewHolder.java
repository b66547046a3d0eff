/*
 * Holds the widgets of one managed-device row, including the bind and LAN labels, so
 * ManageDeviceListAdapter can rebind a recycled cell; all fields start null and are set right
 * after inflation.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ManageDeviceViewHolder
{
	final ManageDeviceListAdapter adapter;

	// 图标
	ImageView icon;
	
	// 名称
	TextView nameText;
	
	// 绑定详细信息
	TextView bindLabel;
	
	// LAN详细信息
	TextView lanLabel;
	
	// 详细信息
	TextView statusText;
	
	// 选择框
	CheckBox checkBox;

	ManageDeviceViewHolder(ManageDeviceListAdapter adapter)
	{
		this.adapter = adapter;

		this.icon = null;
		this.nameText = null;
		this.bindLabel = null;
		this.lanLabel = null;
		this.statusText = null;
		this.checkBox = null;
	}

}
