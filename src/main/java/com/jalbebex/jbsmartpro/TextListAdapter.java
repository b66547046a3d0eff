/*
 * Base for the FM list adapters. Subclasses supply only text(item), while this class inflates the
 * platform's one-line row, fills text1 and colours the background of the selected position.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The FM lists' adapters: one text row per entry; the selected row (setSeclection, then
 * notifyDataSetChanged) is drawn highlighted.
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;
    /**
     * -1 means no row is selected, because no position can equal it.
     */
    private int selected = -1;

    TextListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    abstract String text(T item);

    public void setSeclection(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return list == null ? 0 : list.size();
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
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(text(list.get(position)));
        // Recycled rows carry the previous row's background, so the colour is set on every bind,
        // and every row except the selected one is transparent.
        convertView.setBackgroundColor(position == selected ? Color.rgb(0xFF, 0xE0, 0xB2) : Color.TRANSPARENT);
        return convertView;
    }
}
