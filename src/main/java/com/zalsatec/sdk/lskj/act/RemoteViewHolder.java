/*
 * Caches a remote row's name, info, icon and checkbox views so RemoteListAdapter can rebind a
 * recycled row without searching its layout again.
 */
package com.zalsatec.sdk.lskj.act;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class RemoteViewHolder{
	TextView nameText;
	TextView infoText;
	ImageView iconView;
	CheckBox checkBox;
	final RemoteListAdapter adapter;
	
	RemoteViewHolder(RemoteListAdapter aAdapter){
		adapter = aAdapter;
		nameText = null;
		infoText = null;
		iconView = null;
		checkBox = null;
	}
}
