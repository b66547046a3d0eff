/*
 * Backs the key list view. setKeys turns raw key codes into display names through SwitchKeys and
 * refreshes the list. getView shows each row's 1-based position next to its name. The adapter
 * keeps only names, so getKey and getItem return a name, not a raw code.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.key_86;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calvito.lskj.activity.add.switch_on.keyutil.SwitchKeys;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public class KeyAdapter extends BaseAdapter {

	private List<String> items =new ArrayList<>();
	private Context context;
	
	public KeyAdapter(Context context) {
		this.context = context;
	}

	public String getKey(int position) {
		return items.get(position);
	}

	/**
	 * Replaces the whole list rather than editing it, so each call rebuilds every name from the
	 * current device and scene lists.
	 */
	public void setKeys(List<String> items) {
		this.items=SwitchKeys.toDisplayNames(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getKey(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyViewHolder holder;
		// Rows are recycled: a new view stores its holder as the tag and a reused view reads it
		// back, so findViewById runs once per view.
		if (convertView == null) {
			holder = new KeyViewHolder(this);
			convertView = View.inflate(context, R.layout.item_switch_key, null);
			holder.snView = (TextView) convertView.findViewById(R.id.tv_key_sn);
			holder.bindView = (TextView) convertView.findViewById(R.id.tv_bind);
			convertView.setTag(holder);
		} else {
			holder = (KeyViewHolder) convertView.getTag();
		}

		holder.snView.setText(String.valueOf(position + 1));
		// An empty name, such as the one for "02FF", leaves the bind text blank.
		if (getKey(position) != null && getKey(position).length() > 0) {
			holder.bindView.setText(getKey(position));
		} else {
			holder.bindView.setText("");
		}

		return convertView;
	}
}
