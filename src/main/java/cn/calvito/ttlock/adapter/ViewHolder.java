/*
 * Row holder for list adapters: it inflates one row layout, stores itself in the root view's tag
 * and caches child views by id in a SparseArray, so repeated lookups on a recycled row skip
 * findViewById. get either builds a holder for a new row or takes the holder from a recycled row's
 * tag and updates its position.
 */
package cn.calvito.ttlock.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Viewholder
 */
public class ViewHolder {
    private SparseArray<View> views;
    private int position;
    private View convertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        this.position = position;
        // Inflated with the parent only for layout params; the AdapterView attaches the row
        // itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }

    public View getConvertView() {
        return this.convertView;
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // On reuse layoutId is ignored and the tag is cast to ViewHolder, so each recycled row
            // must come from this class with the same layout.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public <T extends View> T findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so the caller's expected type must match the real view or a
        // ClassCastException occurs where it is used.
        return (T) view;
    }

    public TextView findTextView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = convertView.findViewById(resId);
            views.put(resId, view);
        }
        return (TextView) view;
    }

    public ImageView findImageView(int resId) {
        return (ImageView) findView(resId);
    }
}
