/*
 * Generic list adapter over a List the caller supplies; subclasses give one row layout id and fill
 * each row in bindView. getView gets a new or reused row from ViewHolder and passes it with the
 * item to bindView. The list is held by reference, so callers who change it in place must call
 * notifyDataSetChanged, while setItems swaps the list and notifies for them.
 */
package cn.calvito.ttlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<T> items;
    protected int layoutResId;
    public Context context;

    public BaseListAdapter(Context context, List<T> items, int layoutResId) {
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract void bindView(ViewHolder holder, T item);

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView inflates layoutResId; otherwise the holder tagged on the recycled row
        // is reused.
        ViewHolder holder = ViewHolder.get(this.context, convertView, parent, this.layoutResId, position);
        bindView(holder, this.getItem(position));
        return holder.getConvertView();
    }

}
