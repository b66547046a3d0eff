/*
 * Generic ListView adapter base that holds a list and a row layout id. getView reuses or inflates
 * a row through ViewHolder.obtain, then hands it to both convert overloads. Subclasses fill the
 * row in the abstract two-argument form and may also override the position-aware form, which does
 * nothing by default.
 */
package com.calvito.lskj_base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public List<T> getData() {
        return data;
    }

    protected LayoutInflater inflater;
    protected int layoutId;

    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(this.context);
    }


    public abstract void convert(ViewHolder vh, T t);

    public void convert(ViewHolder vh, T t,int position){}

    /**
     * Stores the caller's list by reference rather than copying it, so later changes to that list
     * show after the next redraw.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // data must be non-null here, or getCount throws.
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end yields null instead of throwing; a negative position still
        // reaches List.get.
        if(position>=data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.obtain(context,convertView, parent, layoutId,position);
        // Both overloads run for every row, the abstract one first.
        convert(vh, getItem(position));
        convert(vh,getItem(position),position);
        return vh.getRootView();
    }
}
