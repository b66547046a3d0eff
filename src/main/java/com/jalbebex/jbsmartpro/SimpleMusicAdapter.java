/*
 * Binds MusicInfo items to compact rows showing an index, name and artist, with no durations or
 * section index. Rows are recycled through SimpleViewHolder. Unless isPlayed is set, the row at
 * MainActivity.play_id is highlighted, with an animation driven by mainActivity.mMediaPlayer. The
 * flag can change later through setPlayed.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalbebex.widget.PlayingAnimationBar;

import java.util.List;

public class SimpleMusicAdapter extends BaseAdapter {
	private List<MusicInfo> list;
	private LayoutInflater inflater;

	private MainActivity mainActivity;

	private boolean isPlayed;

	public SimpleMusicAdapter(Context context, List<MusicInfo> list, boolean isPlayed) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.isPlayed = isPlayed;
		this.mainActivity = (MainActivity) context;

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleViewHolder holder = null;
		// Inflates music_list_item_copy only for new rows, and looks up no time view.
		if (convertView == null) {
			// 获得容器
			convertView = inflater.inflate(LayoutResources.music_list_item_copy, null);
			// 初始化组件
			holder = new SimpleViewHolder(this);
			holder.musicIndex = (TextView) convertView.findViewById(IdResources.music_list_index);
			holder.musicName = (TextView) convertView.findViewById(IdResources.music_list_musicName);
			holder.musicAuthor = (TextView) convertView.findViewById(IdResources.music_list_author);
			holder.log = (PlayingAnimationBar) convertView.findViewById(IdResources.music_item_log);
			convertView.setTag(holder);

		} else {
			holder = (SimpleViewHolder) convertView.getTag();
		}
		MusicInfo m = list.get(position);

		// 从获得的数据中取出相应的值

		holder.musicIndex.setText((position + 1) + "");
		holder.musicName.setText(m.getMusicName());
		holder.musicAuthor.setText(m.getMusicArtist());
		// The early return leaves a recycled row with its previous highlight or reset.
		if (isPlayed) {
			return convertView;
		}
		if (position == MainActivity.play_id) {

			holder.musicIndex.setVisibility(View.GONE);
			holder.log.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(parent.getContext().getResources().getColor(ColorResources.theme_color));
			// Needs a non-null mMediaPlayer whenever a row matches play_id.
			if (mainActivity.mMediaPlayer.isPlaying()) {
				holder.log.setPlayAnimation(true);
			} else {
				holder.log.setPlayAnimation(false);

			}

		} else {

			// Resets a row that may have been highlighted before it was recycled.
			holder.musicIndex.setVisibility(View.VISIBLE);
			holder.log.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);

		}
		return convertView;
	}

	/**
	 * Only stores the flag; rows already on screen change when the list next binds them.
	 */
	public void setPlayed(boolean isPlayed) {
		this.isPlayed = isPlayed;
	}
}
