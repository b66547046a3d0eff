/*
 * ListView adapter that shows each Brand's name in a plain TextView. It reuses a recycled view
 * only when that view is a TextView, and otherwise creates a new one. setBrands swaps the list and
 * tells the list view to redraw.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvirio.sdk.model.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * One brand name a row.
 */
class BrandListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount works before setBrands. setBrands keeps the caller's list itself,
     * so a null argument would make getCount throw.
     */
    private List<Brand> brands = new ArrayList<>();

    BrandListAdapter(Context context) {
        this.context = context;
    }

    void setBrands(List<Brand> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the brand's bid rather than its position.
        return brands.get(position).getBid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(brands.get(position).getName());
        return view;
    }
}
