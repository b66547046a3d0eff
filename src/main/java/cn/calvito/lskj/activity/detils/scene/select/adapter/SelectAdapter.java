/*
 * Feeds a list of selectable device groups into an Android list view, one row per group showing an
 * icon, a name and a count. The adapter subscribes to every item when it is built, so an item's
 * change callback redraws the list. It also highlights one row by index, starting with the first
 * row.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deng.zndj.R;

import cn.calvito.lskj.activity.detils.scene.select.bean.SelectItemListener;
import cn.calvito.lskj.activity.detils.scene.select.bean.SelectableItem;

import java.util.List;

public class SelectAdapter extends BaseAdapter implements SelectItemListener {

    private Context context;
    /**
     * Zero by default, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private List<SelectableItem> items;
    public SelectAdapter(Context context, List<SelectableItem> items) {
        this.items = items;
        this.context = context;
        // Registering here lets later changes to any of these items reach onDataChanged and
        // refresh the list.
        for(SelectableItem item :this.items){
            item.setListener(this);
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }



    public SelectableItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * There is no range check: an index outside 0..getCount()-1 matches no row in getView, so no
     * row is highlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {
        final TypeViewHolder typeViewHolder;

        // The holder is built only for a fresh row; recycled rows reuse the views cached in their
        // tag, so every property below must be set again.
        if (convertView == null) {
            typeViewHolder = new TypeViewHolder();
            convertView = View.inflate(context, R.layout.item_type, null);
            typeViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_type);
            typeViewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            typeViewHolder.count = (TextView) convertView.findViewById(R.id.tv_num);
            typeViewHolder.background = (LinearLayout) convertView.findViewById(R.id.llayout_item_type_bg);

            convertView.setTag(typeViewHolder);
        } else {
            typeViewHolder = (TypeViewHolder) convertView.getTag();
        }
        typeViewHolder.title.setText(items.get(groupPosition).getName());
        // Groups with no devices get the description colour for their title; all others get the
        // normal item colour.
        if(items.get(groupPosition).getGroup().getDevices().size()==0){
            typeViewHolder.title.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }else {
            typeViewHolder.title.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        }

        if (selectedPosition == groupPosition) {
            typeViewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.theme_foot_bg));
        } else {
            typeViewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.theme_pager_bg));
        }
        typeViewHolder.icon.setImageResource(getGroup(groupPosition).getType());
        // Shows the item's value over the group's device count; for example, a value of 2 with 5
        // devices gives "(2/5)".
        typeViewHolder.count.setText("(" + getGroup(groupPosition).getValue() + "/"+getGroup(groupPosition).getGroup().getDevices().size()+")");
        return convertView;
    }

}
