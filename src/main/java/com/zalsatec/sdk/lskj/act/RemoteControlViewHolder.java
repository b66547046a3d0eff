/*
 * Caches the name, detail, icon and checkbox widgets of one remote-control row for
 * RemoteControlListAdapter; the adapter sets each field after inflating the cell.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class RemoteControlViewHolder
{
	final RemoteControlListAdapter adapter;

	// 名称
	TextView nameText;
	
	// 详细信息
	TextView detailText;
	
	// 图标
	ImageView icon;
	
	// 选择框
	CheckBox checkBox;

	RemoteControlViewHolder(RemoteControlListAdapter adapter)
	{
		this.adapter = adapter;

		this.nameText = null;
		this.detailText = null;
		this.icon = null;
		this.checkBox = null;
	}

}
