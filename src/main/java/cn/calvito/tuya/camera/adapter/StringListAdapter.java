/*
 * Displays a list of plain strings, one per row, using the stringItem layout with black text.
 * setItems replaces the list and tells the view to redraw. getView caches the row's text view in a
 * StringViewHolder and reuses it when the row is recycled.
 */
package cn.calvito.tuya.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;


    public StringListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<String>();
    }

    public void setItems(List<String> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    public Object getItem(int position) {
        // Unlike getCount, this reads items without a null check, so it only works for positions
        // below getCount when the list is non-null.
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        StringViewHolder holder;
        if (convertView == null) {
            holder = new StringViewHolder(this);
            convertView = inflater.inflate(LayoutIds.stringItem, null);
            holder.label = (TextView) convertView.findViewById(ViewIds.itemText);
            convertView.setTag(holder);
        } else
            holder = (StringViewHolder) convertView.getTag();

        holder.label.setText(this.items.get(position));
        // The color is set on every bind, which overrides any text color declared in the layout.
        holder.label.setTextColor(Color.BLACK);

        return convertView;
    }


}
