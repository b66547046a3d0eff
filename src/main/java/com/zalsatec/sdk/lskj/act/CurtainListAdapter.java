/*
 * Shows string labels for the curtain control screen, one row per label, and reuses rows through
 * CurtainItemHolder. Items come from a given list or from a map's keys. Each notifyDataSetChanged
 * appends a "✚" row and, unless the activity's enabled flag is set, first asks the activity to
 * save its remote codes.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CurtainListAdapter extends BaseAdapter {

    final YKControlCurtainActivity activity;

    List<String> items = new ArrayList<String>();

    CurtainListAdapter(YKControlCurtainActivity aActivity) {
        activity = aActivity;
    }

    public String getLabel(int index) {
        return items.get(index);
    }

    /**
     * Keeps a reference to the caller's list, so changes made through either side show in both,
     * including the "✚" added on refresh.
     */
    public void setItems(List<String> is) {
        items = is;
    }

    /**
     * A null map keeps the current items. Row order is the map's key iteration order.
     */
    public void setItemsFromKeys(Map<String, String> map) {
        if (map != null) {
            items = new ArrayList<String>(map.keySet());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CurtainItemHolder holder;
        // With no recycled row, a new row is inflated and gets a tagged holder. Otherwise the
        // existing holder is taken from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.labelItem, parent, false);
            holder = new CurtainItemHolder(this);
            holder.labelView = (TextView) convertView.findViewById(ViewIds.nameText);
            convertView.setTag(holder);
        } else {
            holder = (CurtainItemHolder) convertView.getTag();
        }
        holder.labelView.setText(items.get(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // enabled skips exactly one save: a call made while it is true clears it, and the next
        // call calls saveRemoteCodes.
        if (activity.enabled) {
            activity.enabled = false;
        } else {
            activity.saveRemoteCodes();
        }
        // Appended on every call, so three refreshes of the same list add three "✚" rows.
        items.add("✚");
        super.notifyDataSetChanged();
    }
}
