/*
 * Grid adapter for YkSceneSelectDialog that lists the actions of a YKinfo, drawing the action
 * equal to the saved one in red and every other action in black. Cells are recycled through
 * ActionViewHolder tags, and getView reads the dialog's context and ykInfo each time it runs.
 */
package cn.calvito.lskj.yksceneselect;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

class YkActionAdapter extends BaseAdapter {
    final YkSceneSelectDialog dialog;
    /**
     * setActions replaces this field with the caller's own list rather than a copy, so later
     * changes to that list show up here.
     */
    List<String> actions = new ArrayList();

    YkActionAdapter(YkSceneSelectDialog dialog) {
        this.dialog = dialog;
    }

    public String getAction(int position) {
        return this.actions.get(position);
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public int getCount() {
        return this.actions.size();
    }

    public Object getItem(int position) {
        return getAction(position);
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than staying tied to an
        // action.
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ActionViewHolder actionViewHolder;
        if (view == null) {
            actionViewHolder = new ActionViewHolder(this);
            // Passing the parent with false applies the grid's layout params without attaching the
            // view, leaving attachment to the GridView.
            view = LayoutInflater.from(this.dialog.context).inflate(R.layout.yk_item_select_hot_key, viewGroup, false);
            actionViewHolder.nameView = view.findViewById(R.id.tv_yk_name);
            view.setTag(actionViewHolder);
        } else {
            actionViewHolder = (ActionViewHolder) view.getTag();
        }
        actionViewHolder.nameView.setText(this.actions.get(position));

        // the currently saved action is highlighted in red
        if (actions.get(position)!=null&&this.actions.get(position).equals(this.dialog.ykInfo.getSaveAction())) {
            actionViewHolder.nameView.setTextColor(Color.parseColor("#ff0000"));
        } else {
            actionViewHolder.nameView.setTextColor(Color.parseColor("#000000"));
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
