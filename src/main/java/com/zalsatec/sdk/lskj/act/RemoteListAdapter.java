/*
 * Lists the activity's saved remote controls, one row per MyRemoteControlEntry. Each row shows the
 * entry name and a checkbox that is visible only in edit mode and checked from the activity's
 * checkedItems map. It also shows the linked Wi-Fi device's alias and online state, found by the
 * entry's MAC, and an icon chosen from the entry's type and rid. After each refresh, an empty list
 * is hidden and a link inviting the user to add a remote is shown in its place.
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

class RemoteListAdapter extends BaseAdapter {
	
	final YKSelectInfoListActivity activity;
	
	RemoteListAdapter(YKSelectInfoListActivity aContext){
		activity = aContext;
	}
	
	public MyRemoteControlEntry getEntry(int position){
		return activity.remoteEntries.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so notifyDataSetChanged shows the add-remote link.
		if(activity.remoteEntries==null) return 0;
		return activity.remoteEntries.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RemoteViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.remoteItem, parent, false);
			holder = new RemoteViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(ViewIds.nameText);
			holder.infoText = (TextView) convertView.findViewById(ViewIds.infoText);
			holder.iconView = (ImageView) convertView.findViewById(ViewIds.iconImage);
			holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.checkBox);
			convertView.setTag(holder);
		}else{
			holder = (RemoteViewHolder)convertView.getTag();
		}
		// Visibility is set on every bind because a recycled row keeps whatever state it had
		// before.
		if(activity.editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		String name = activity.remoteEntries.get(position).getName();
		holder.nameText.setText(name);
		// Names missing from checkedItems or mapped to false leave the box unchecked. The Boolean
		// is unboxed only after the null test. Entries that share a name share one checked state.
		if(activity.checkedItems.get(name)!=null && activity.checkedItems.get(name)){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		// The device is looked up by the entry's MAC in WifiDeviceManager's map. With no match,
		// the row shows the no-device text instead of an alias and a status.
		GizWifiDevice device = WifiDeviceManager.getInstance(activity.getBaseContext()).devicesByMac.get(
				activity.remoteAdapter.getEntry(position).getMac());
		if(device!=null){
			String stat ;
			if(WifiDeviceManager.getInstance(activity.getBaseContext()).isDeviceOnline(device.getNetStatus())){
				stat = activity.getString(StringIds.online);
			}else{
				stat = activity.getString(StringIds.offline);
			}
			holder.infoText.setText(activity.getString(StringIds.deviceLabel)+ "\n"+device.getAlias()+"\n"+stat);
		}else{
			holder.infoText.setText(activity.getString(StringIds.deviceLabel)+ "\n"+activity.getString(StringIds.noDevice));
		}
		// Icon rules: a null type, or one equal to RemoteKeyUtils.selectedIndex, gets the 315 icon
		// when rid is "315" and the default icon otherwise. Types 18 and 19 go straight through
		// keyCodeAt. Any other type uses the tid of the remote control that RemoteKeyUtils
		// resolves.
		if(activity.remoteEntries.get(position).getType()==null ||  RemoteKeyUtils.selectedIndex == activity.remoteEntries.get(position).getType() ){
			if("315".equals(activity.remoteEntries.get(position).getRid())){
				holder.iconView.setImageResource(DrawableIds.remote315);
			}else {
				holder.iconView.setImageResource(DrawableIds.remoteDefault);
				
			}
		}
		else{
			if(activity.remoteEntries.get(position).getType()==18 || activity.remoteEntries.get(position).getType()==19){
				holder.iconView.setImageResource(RemoteKeyUtils.keyCodeAt(activity.remoteEntries.get(position).getType()));
			}else{
				// When no remote control resolves, the method returns without setting an icon, so
				// a recycled row shows the icon it had before.
				if(RemoteKeyUtils.getRemoteControl(activity.remoteEntries.get(position)) ==null)  return convertView;
				holder.iconView.setImageResource(RemoteKeyUtils.keyCodeAt(RemoteKeyUtils.getRemoteControl(activity.remoteEntries.get(position)).gettId()));
			}
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged(){
		// The base refresh runs first, and then visibility follows getCount: 0 entries hides the
		// list and shows the link, and 1 or more does the reverse.
		super.notifyDataSetChanged();
		if(getCount()==0){
			activity.remoteListView.setVisibility(View.GONE);
			activity.deviceListLink.setVisibility(View.VISIBLE);
			activity.deviceListLink.setText("当前无遥控器，点击添加遥控器？");
		}else{
			activity.deviceListLink.setVisibility(View.GONE);
			activity.remoteListView.setVisibility(View.VISIBLE);
		}

	}
	
}
