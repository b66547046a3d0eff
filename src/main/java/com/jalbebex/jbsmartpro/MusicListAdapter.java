/*
 * Binds a list of MusicInfo to rows showing a 1-based index, name, artist and duration, and acts
 * as a section index over # plus A to Z. Rows are recycled through a MusicViewHolder stored in
 * each view's tag. Unless isPlayed is true, the row whose position equals MainActivity.play_id is
 * highlighted, and its animation follows mainActivity.mMediaPlayer. The context passed in must be
 * the MainActivity, since it is cast to one.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalbebex.widget.PlayingAnimationBar;

import java.util.List;

public class MusicListAdapter extends BaseAdapter implements SectionIndexer {
	private List<MusicInfo> list;
	private LayoutInflater inflater;

	private MainActivity mainActivity;
	/**
	 * Section order: index 0 is #, standing for names that start with a digit, and 1 to 26 are A
	 * to Z.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private boolean isPlayed;

	public MusicListAdapter(Context context, List<MusicInfo> list, boolean isPlayed) {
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
	public int getPositionForSection(int section) {
		// Walks back from the requested section to the nearest earlier one with a match, scanning
		// every item each time. For example, asking for C (3) with no C names but a B at position
		// 4 returns 4. Matching ignores case, and 0 is returned when nothing matches.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if (String.valueOf(((MusicInfo) getItem(j)).getNameChar()).equalsIgnoreCase(String.valueOf(k)))
							return j;
					}
				} else if (String.valueOf(((MusicInfo) getItem(j)).getNameChar()).equalsIgnoreCase(String.valueOf(mSections.charAt(i))))
					return j;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Always 0, so every position reports the # section.
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; the holder keeps its lookups
		// for later reuse.
		if (convertView == null) {
			// 获得容器

			convertView = inflater.inflate(LayoutResources.music_list_item, null);
			// 初始化组件
			holder = new MusicViewHolder(this);
			holder.musicIndex = (TextView) convertView.findViewById(IdResources.music_list_index);
			holder.musicName = (TextView) convertView.findViewById(IdResources.music_list_musicName);
			holder.musicAuthor = (TextView) convertView.findViewById(IdResources.music_list_author);
			holder.musicTime = (TextView) convertView.findViewById(IdResources.music_list_time);
			holder.log = (PlayingAnimationBar) convertView.findViewById(IdResources.music_item_log);
			convertView.setTag(holder);

		} else {
			holder = (MusicViewHolder) convertView.getTag();
		}
		MusicInfo m = list.get(position);

		// 从获得的数据中取出相应的值

		holder.musicIndex.setText( (position + 1) + "");
		holder.musicName.setText(m.getMusicName());
		holder.musicAuthor.setText(m.getMusicArtist());
		holder.musicTime.setText(MusicInfo.showTime(m.getMusicDuration()));
		// With isPlayed set, visibility and background are left untouched, so a recycled row keeps
		// whatever look it had last.
		if (isPlayed) {
			return convertView;
		}
		// play_id is compared with positions in this list.
		if (position == MainActivity.play_id) {

			holder.musicIndex.setVisibility(View.GONE);
			holder.log.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(parent.getContext().getResources().getColor(ColorResources.theme_color));
			// mMediaPlayer must be non-null whenever a row matches play_id.
			if (mainActivity.mMediaPlayer.isPlaying()) {
				holder.log.setPlayAnimation(true);
			} else {
				holder.log.setPlayAnimation(false);

			}

		} else {

			// Resetting here undoes a highlight that a recycled view may still carry.
			holder.musicIndex.setVisibility(View.VISIBLE);
			holder.log.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);

		}
		return convertView;
	}

}
