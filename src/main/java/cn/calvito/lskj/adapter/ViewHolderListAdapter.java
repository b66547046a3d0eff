/*
 * Generic base for list adapters whose rows all come from one layout: getView obtains a
 * CommonViewHolder for layoutId, possibly from convertView, and hands it with the position's item
 * to the subclass's convert, which fills the row. The list is held by reference, so setItems swaps
 * it and redraws.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int layoutId;
    protected List<T> items;
    protected LayoutInflater inflater;

    public ViewHolderListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions past the end return null instead of throwing, so convert can receive a null
        // item.
        if (this.items.size() > position) {
            return this.items.get(position);
        } else {
            return null;
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.obtain(context,
                convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getRootView();
    }

    /**
     * 绘制界面
     */
    public abstract void convert(CommonViewHolder helper, T item);
}
