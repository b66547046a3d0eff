/*
 * List adapter that shows the key set of a name-to-code map as plain TextViews. The codes
 * themselves are not kept.
 */
package com.zalsatec.sdk.lskj.scene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the codes of the scene being built, by their names ("remote-key").
 */
public class SceneAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names = new ArrayList<>();

    public SceneAdapter(Context context) {
        this.context = context;
    }

    public void setData(Map<String, String> codes) {
        names.clear();
        // Order follows the map's key iteration, so a HashMap gives no fixed order while a
        // LinkedHashMap keeps insertion order.
        names.addAll(codes.keySet());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is a TextView is reused. Otherwise a new bare TextView with default
        // styling is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(names.get(position));
        return view;
    }
}
