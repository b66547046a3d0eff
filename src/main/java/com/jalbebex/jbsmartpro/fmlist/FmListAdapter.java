/*
 * Binds a list of Album objects to a list view, showing each album title and highlighting one
 * chosen row with a different background. A row is inflated only when no view is recycled. Its
 * FmViewHolder is kept in the view tag, so reused rows skip the lookup. setSeclection only stores
 * the index, so the highlight moves only when rows are next bound through getView.
 */
package com.jalbebex.jbsmartpro.fmlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbebex.jbsmartpro.DrawableResources;
import com.jalbebex.jbsmartpro.LayoutResources;
import com.jalbebex.jbsmartpro.ViewIds;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class FmListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Album> list ;
	/**
	 * -1 matches no position, so no row is highlighted at first.
	 */
	private int clickId = -1;
	public FmListAdapter(Context mContext, List<Album> list) {
		layoutInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FmViewHolder vh;
        View view;
		if (null == convertView) {
			view = layoutInflater
					.inflate(LayoutResources.fragment_fm_list_item, null);
			vh = new FmViewHolder(this);
			vh.fm_name = (TextView) view.findViewById(ViewIds.fm_classify_name);
			view.setTag(vh);
		} else {
			view = convertView;
			vh = (FmViewHolder) view.getTag();
		}
		Album album = list.get(position);
		vh.fm_name.setText(album.getAlbumTitle());

		// Both branches set a background, so a recycled row that was highlighted is reset when it
		// shows another position.
		if (clickId == position){
			vh.fm_name.setBackgroundResource(DrawableResources.champignon_buttonstyle_check_click_bg);
		}else{
			vh.fm_name.setBackgroundResource(DrawableResources.cfirts_item_nbg);
		}
		return view;
	}

	public void setSeclection(int position){
		this.clickId = position;
	}
}
