/*
 * Feeds a list of strings to an Android list view, one plain TextView per row, reusing a recycled
 * row view when one is offered.
 */
package com.zalsatec.sdk.lskj.scene;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one scene name a row.
 */
public class SceneListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as passed, so each count and row reads it directly.
     */
    private final List<String> names;
    private final Context context;

    public SceneListAdapter(List<String> names, Context context) {
        this.names = names;
        this.context = context;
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
        // Ids are just positions, so a row's id changes when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null or non-TextView recycled view fails the instanceof check, so a new TextView is
        // built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(names.get(position));
        return view;
    }
}
