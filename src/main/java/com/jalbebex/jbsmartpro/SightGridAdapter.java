/*
 * Binds SightItem entries from a list supplied by the fragment into grid cells, each showing the
 * item's name with its image drawn above the text. Cell views are inflated once and reused through
 * a GridItemHolder kept in the view tag. The holder's separate ImageView is hidden on every bind.
 */
package com.jalbebex.jbsmartpro;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class SightGridAdapter extends BaseAdapter {
    private ArrayList<SightItem> beanArrayList;
    private LayoutInflater inflater;
    final SightFragment sightFragment;

    /**
     * The list is a raw ArrayList. A non-SightItem element only fails with a ClassCastException
     * when getView reads it. sightFragment.mainActivity must be non-null at this point because
     * the inflater is built from it.
     */
    public SightGridAdapter(SightFragment sightFragment, ArrayList beanArrayList) {
        this.sightFragment = sightFragment;
        this.beanArrayList = beanArrayList;
        this.inflater = LayoutInflater.from(sightFragment.mainActivity);
    }

    @Override
    public int getCount() {
        return this.beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.beanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        if (convertView == null) {
            // A null parent means the layout params declared on the item's root are dropped.
            convertView = this.inflater.inflate(LayoutResources.function_gridview_item, (ViewGroup) null);
            holder = new GridItemHolder(this);
            holder.textView = (TextView) convertView.findViewById(ViewIds.function_mode_textView);
            holder.imageView = (ImageView) convertView.findViewById(ViewIds.mode_image);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        holder.textView.setText(this.beanArrayList.get(position).getName());
        // The image is drawn as the text's top drawable instead, so the separate ImageView is
        // hidden on every bind, including reused cells.
        holder.imageView.setVisibility(View.GONE);
        // The arguments are left, top, right and bottom resource ids, and 0 means no drawable, so
        // only the top slot gets one.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, this.beanArrayList.get(position).getImageId(), 0, 0);
        return convertView;
    }
}
