/*
 * Supplies a fixed four-entry playback menu of labels and icons, using the same menu row layout as
 * MenuAdapter. getView inflates a row once and caches its icon and label in a
 * PlaybackMenuViewHolder. On each bind it sets both from the parallel labels and iconIds lists at
 * the row's position.
 */
package cn.calvito.tuya.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.tuya.camera.DrawableIds;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import java.util.ArrayList;

public class PlaybackMenuAdapter extends BaseAdapter {
    /**
     * Public and mutable; it must hold at least as many entries as labels, because getCount is
     * based on labels alone.
     */
    public ArrayList<Integer> iconIds;
    private LayoutInflater inflater;
    private ArrayList<String> labels;

    public PlaybackMenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.labels = new ArrayList<String>();
        this.iconIds = new ArrayList<Integer>();
        this.labels.add("日期");
        this.labels.add("录制");
        this.labels.add("拍照");
        this.labels.add("暂停");

        // The order matches the labels: position 0 pairs 日期 with dateIcon and position 3 pairs 暂停
        // with pauseIcon.
        this.iconIds.add(DrawableIds.dateIcon);
        this.iconIds.add(DrawableIds.recordIcon);
        this.iconIds.add(DrawableIds.photoIcon);
        this.iconIds.add(DrawableIds.pauseIcon);
    }

    public int getCount() {
        return this.labels.size();
    }

    public Object getItem(int position) {
        return this.labels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PlaybackMenuViewHolder holder;
        if (convertView == null) {
            holder = new PlaybackMenuViewHolder(this);
            convertView = inflater.inflate(LayoutIds.menuItem, null);
            holder.icon = (ImageView) convertView
                    .findViewById(ViewIds.itemIcon);
            holder.label = (TextView) convertView
                    .findViewById(ViewIds.itemName);
            convertView.setTag(holder);
        } else
            holder = (PlaybackMenuViewHolder) convertView.getTag();

        holder.label.setText(this.labels.get(position));
        holder.icon.setImageResource(this.iconIds.get(position));

        return convertView;
    }
}
