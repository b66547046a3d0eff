package com.zalsatec.sdk.lskj.act;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of map keys. The row at selectedIndex is drawn in red and all others in
 * black.
 */
class SelectInfoListAdapter extends BaseAdapter
{

	/****** 内部变量 ******/

	// 外部Activity
	final YKSelectInfoListActivity activity;

	// 显示的文本列表
	List<String> items;

	// 当前选中的列表位置
	int selectedIndex;
	/**
	 * BaseAdapter子类构造方法
	 *
	 * @param activity
	 */
	SelectInfoListAdapter(YKSelectInfoListActivity activity) {
		this.items = new ArrayList<String>();
		this.activity = activity;
		// -1 means nothing is selected, since no row has that position.
		this.selectedIndex = -1;
	}

	/**
	 * 以Map中的key作为显示列表
	 * @param dictionary
	 */
	public void setKeys(Map dictionary)
	{
		// dictionary must not be null. Keys follow the map's iteration order.
		this.items = new ArrayList<String>(dictionary.keySet());
	}


	/**
	 * 获得键列表中位于 index 的名称
	 * @param index
	 * @return
	 */
	public String getKeyAt(int index)
	{
		return this.items.get(index);
	}

	/**
	 * 获得该 AdapterView 中数据项的数量
	 */
	public int getCount()
	{
		return this.items.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 * 
	 */
	public Object getItem(int position)
	{
		return this.getKeyAt(position);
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
	public View getView(int position, View view, ViewGroup parent)
	{

		View cellView;
		SelectInfoViewHolder holder;

		if (view == null)
		{
			// 通过 LayoutInflater 获取布局文件对象
			cellView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.item_select_info, parent, false);
			holder = new SelectInfoViewHolder(this);
			holder.label = (TextView) cellView.findViewById(ViewIds.tv_name);

			cellView.setTag(holder);
		}
		else
		{
			cellView = view;
			holder = (SelectInfoViewHolder) cellView.getTag();
		}

		final String label = items.get(position);
		// Text and colour are both reset on every bind, because rows are recycled. To move the red
		// highlight, set selectedIndex and call notifyDataSetChanged.
		holder.label.setText(label);

		// 选中项显示为红色
		if(selectedIndex == position)
			holder.label.setTextColor(Color.parseColor("#ff0000"));
		else
			holder.label.setTextColor(Color.parseColor("#000000"));

		return cellView;
	}


	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
}
