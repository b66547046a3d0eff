/*
 * Feeds EffectItem tiles to a grid. Each cell is a centred TextView built in code, with the item's
 * name as its text and the item's drawable above it.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Grid adapter of the effect tiles: each tile is its name with its icon above.
 */
public class EffectAdapter extends BaseAdapter {
    private final Fragment fragment;
    private final List<EffectItem> list;

    public EffectAdapter(Fragment fragment, List<EffectItem> list) {
        this.fragment = fragment;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused, and any other view is replaced. New cells come from
        // the fragment's activity, so the fragment must be attached while the grid builds cells.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(fragment.getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(list.get(position).getName());
        view.setCompoundDrawablesWithIntrinsicBounds(0, list.get(position).getImageId(), 0, 0);
        return view;
    }
}
