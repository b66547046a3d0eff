/*
 * Shows string labels for the study screen, one row per label, and reuses rows through
 * StudyItemHolder. Items come from a given list or from a map's keys. Each notifyDataSetChanged
 * appends a "✚" row and, unless the activity's saveOnExit flag is set, first asks the activity to
 * save its remote data.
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

class StudyListAdapter extends BaseAdapter {

    final YKControlStudyActivity activity;

    List<String> items = new ArrayList<String>();

    StudyListAdapter(YKControlStudyActivity aActivity) {
        activity = aActivity;
    }

    public String getLabel(int index) {
        return items.get(index);
    }

    /**
     * Keeps the caller's list itself, so later changes by either side, including the appended "✚",
     * show in both.
     */
    public void setItems(List<String> is) {
        items = is;
    }

    /**
     * A null map leaves the items as they are. Row order follows the map's key iteration.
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
        StudyItemHolder holder;
        // A null convertView leads to inflating a row and tagging a new holder. Otherwise the
        // tagged holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(LayoutIds.labelItem, parent, false);
            holder = new StudyItemHolder(this);
            holder.labelView = (TextView) convertView.findViewById(ViewIds.nameText);
            convertView.setTag(holder);
        } else {
            holder = (StudyItemHolder) convertView.getTag();
        }
        holder.labelView.setText(items.get(position));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // saveOnExit skips one save: a call made while it is true clears it, and the next call
        // runs saveRemoteData.
        if (activity.saveOnExit) {
            activity.saveOnExit = false;
        } else {
            activity.saveRemoteData();
        }
        // Added on every call, so refreshing twice with the same list shows two "✚" rows.
        items.add("✚");
        super.notifyDataSetChanged();
    }
}
