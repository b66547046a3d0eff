/*
 * Caches one device-type row's icon and name views so DeviceTypeAdapter can rebind recycled rows
 * without looking them up again.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class DeviceTypeViewHolder{
	CircleImageView iconView;
	TextView nameText;
	final DeviceTypeAdapter adapter;
	
	DeviceTypeViewHolder(DeviceTypeAdapter aAdapter){
		adapter = aAdapter;
		iconView = null;
		nameText = null;
	}
}
