/*
 * Supplies a fixed six-entry menu of labels and icons to an Android list or grid. The constructor
 * fills labels and iconIds in parallel, so index i in one list must match index i in the other.
 * getView inflates a menu row once, caches its views in a MenuViewHolder, and on each bind sets
 * the label and icon for the row's position.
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

public class MenuAdapter extends BaseAdapter {
    /**
     * Public and mutable, so outside changes alter the icons shown; it must hold at least as many
     * entries as labels, or getView fails for the later positions.
     */
    public ArrayList<Integer> iconIds;
    private LayoutInflater inflater;
    private ArrayList<String> labels;

    public MenuAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.labels = new ArrayList<String>();
        this.iconIds = new ArrayList<Integer>();
        this.labels.add("报警");
        this.labels.add("对讲");
        this.labels.add("方向");
        this.labels.add("录制");
        this.labels.add("拍照");
        this.labels.add("暂停");

        // Icons are added in the same order as the labels: position 0 pairs 报警 with alarmIcon and
        // position 5 pairs 暂停 with pauseIcon.
        this.iconIds.add(DrawableIds.alarmIcon);
        this.iconIds.add(DrawableIds.intercomIcon);
        this.iconIds.add(DrawableIds.directionIcon);
        this.iconIds.add(DrawableIds.recordIcon);
        this.iconIds.add(DrawableIds.photoIcon);
        this.iconIds.add(DrawableIds.pauseIcon);
    }

    public int getCount() {
        // The count comes from labels alone, so iconIds needs an entry for every label index.
        return this.labels.size();
    }

    public Object getItem(int position) {
        return this.labels.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            holder = new MenuViewHolder(this);
            convertView = inflater.inflate(LayoutIds.menuItem, null);
            holder.icon = (ImageView) convertView
                    .findViewById(ViewIds.itemIcon);
            holder.label = (TextView) convertView
                    .findViewById(ViewIds.itemName);
            convertView.setTag(holder);
        } else
            holder = (MenuViewHolder) convertView.getTag();

        holder.label.setText(this.labels.get(position));
        holder.icon.setImageResource(this.iconIds.get(position));

        return convertView;
    }
}
