/*
 * Caches the child views of one inflated list row. The constructor inflates the layout and stores
 * itself as the root view's tag, and obtain reads that tag back to reuse the holder for a recycled
 * row. The find methods look each id up once and keep the result in a SparseArray.
 */
package com.calvito.lskj_base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    private View convertView;
    private SparseArray<View> views;
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId,int position) {
        this.position = position;
        views = new SparseArray<>();
        this.position = position;
        // The row is inflated without attaching it to the parent, since the list attaches rows
        // itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId,int position) {
        if (null == convertView) {
            return new ViewHolder(context, parent, layoutId,position);
        }
        // Assumes any non-null convertView was made by this class; a different tag fails the cast.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.position=position;
        return vh;
    }

    public View getRootView() {
        return convertView;
    }

    @SuppressWarnings({"UnusedDeclaration", "unchecked"})
    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);

        if (null == v) {
            v = convertView.findViewById(viewId);
            // A missing id stores null, so the next call searches the layout again.
            views.put(viewId, v);
        }

        return (T) v;
    }

    public TextView findTextView(int viewId) {
        View v = views.get(viewId);

        if (null == v) {
            v = convertView.findViewById(viewId);
            views.put(viewId, v);
        }

        return (TextView) v;
    }

    public ImageView findImageView(int viewId) {
        View v = views.get(viewId);

        if (null == v) {
            v = convertView.findViewById(viewId);
            views.put(viewId, v);
        }

        return (ImageView) v;
    }
}
