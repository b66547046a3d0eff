package com.zalsatec.sdk.lskj.act;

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
 * Adapter for learned key names. Each call to notifyDataSetChanged appends a "✚" row to the end of
 * the list it currently holds.
 */
class StudyKeyListAdapter extends BaseAdapter
{

	/****** 内部变量 ******/

	// 外部Activity
	final YKControlStudyBy433or315Activity activity;

	// 显示的文本列表
	List<String> items;

	/**
	 * BaseAdapter子类构造方法
	 * 
	 * @param activity
	 */
	StudyKeyListAdapter(YKControlStudyBy433or315Activity activity)
	{
		// Starts empty, so getCount returns 0 until a list is set.
		this.items = new ArrayList<String>();
		this.activity = activity;
	}

	/**
	 * 设置按键名称列表
	 * 
	 * @param items
	 */
	public void setItems(List<String> items)
	{
		// The caller's list is kept by reference, so the "✚" rows appended later are added to that
		// same list.
		this.items = items;
	}

	/**
	 * 提取Map<String,String>中的key，作为按键列表的key
	 * 
	 * @param dictionary
	 */
	public void setKeysFromMap(Map<String, String> dictionary)
	{
		// A null map leaves the current list unchanged. Key order follows the map's own iteration
		// order.
		if (dictionary != null)
			this.items = new ArrayList<String>(dictionary.keySet());
	}

	/**
	 * 获得键列表中位于 index 的名称
	 * 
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
		StudyKeyViewHolder holder;

		if (view == null)
		{
			// 通过 LayoutInflater 获取布局文件对象
			cellView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.item_study_key, parent, false);

			holder = new StudyKeyViewHolder(this);
			holder.label = (TextView) cellView.findViewById(ViewIds.tv_name);
			cellView.setTag(holder);
		}
		else
		{
			cellView = view;
			holder = (StudyKeyViewHolder) cellView.getTag();
		}

		final String label = items.get(position);
		holder.label.setText(label);

		return cellView;
	}
	

	
	/**
	 * 更新之前学习到的数据，并追加一个占位符
	 */
	@Override
	public void notifyDataSetChanged()
	{
		if (activity.active)
		{
			// 首次调用时仅清除 activity.active 标记
			activity.active = false;
		}else {
			// 之后每次调用都保存数据
			activity.saveRemoteData();
		}


		// This runs on every call, including the first, so two calls without new items add two "✚"
		// rows.
		items.add("✚");

		super.notifyDataSetChanged();
	}
}
