/*
 * Backs a list of SceneInfo rows drawn from the same selectListItem layout as the device list, and
 * supports choosing one scene. setScenes copies the given scenes in the caller's order and
 * triggers a redraw. getView reuses a SceneViewHolder from the row tag and binds the dividers, an
 * icon chosen from the scene number and name, the name, and the checkbox. The public selected map
 * is keyed by scene number. A row click rewrites that map to hold only that scene, then redraws.
 */
package com.calvito.lskj_base.select.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.SceneInfo;

import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneListAdapter extends BaseAdapter {


    private final Context context;
    /**
     * 扩展器
     */
    private LayoutInflater inflater;

    List<SceneInfo> scenes;
    /**
     * Selected scenes keyed by getNum with the scene name as the value; getView only tests whether
     * the key is present.
     */
    public HashMap<String, String> selected;

    public SceneListAdapter(Activity context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.scenes = new ArrayList();
        this.selected = new HashMap<>();
    }

    public SceneInfo getScene(int position) {
        return this.scenes.get(position);
    }

    /**
     * A null list empties the adapter. Otherwise the elements are copied in the caller's order
     * with no sorting.
     */
    public void setScenes(List<SceneInfo> list, int handType) {
        if (list != null) {
            this.scenes.clear();
            this.scenes.addAll(list);
        } else {
            this.scenes.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return getScene(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        SceneViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SceneViewHolder();
            convertView = inflater.inflate(LayoutIds.selectListItem, null);

            viewHolder.root = (LinearLayout) convertView.findViewById(IdRes2.itemRoot);
            viewHolder.icon = (ImageView) convertView.findViewById(IdRes2.itemIcon);
            viewHolder.topDivider = (ImageView) convertView.findViewById(IdRes2.itemTopDivider);
            viewHolder.bottomDivider = (ImageView) convertView.findViewById(IdRes2.itemBottomDivider);

            // Unlike in DeviceListAdapter, title maps to itemName here, so in both adapters the
            // name lands in the itemName view.
            viewHolder.title = (TextView) convertView.findViewById(IdRes2.itemName);
            viewHolder.subtitle = (TextView) convertView.findViewById(IdRes2.itemStatus);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(IdRes2.itemCheckBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SceneViewHolder) convertView.getTag();
        }
        // Same divider rule as the device list: no top divider on the first row, no bottom divider
        // on the last, neither for a single row.
        if (position == 0) {
            viewHolder.topDivider.setVisibility(View.GONE);
            viewHolder.topDivider.setVisibility(View.GONE);
            if (scenes.size() != 1) {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }
        } else {
            if (position != getCount() - 1) {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }

        }
        // The scene number is read as hexadecimal. Values above 32 pick icons by full name, lower
        // values by keyword: "21" is 33 and uses getIconsByName, "20" is 32 and uses
        // getIconsByKeyword. Only the first entry of the returned array is shown.
        if (Integer.parseInt(getScene(position).getNum(), 16) > 32) {
            int[] index = DeviceIconHelper.getIconsByName(getScene(position).getName());
            viewHolder.icon.setImageResource(index[0]);
        } else {
            int[] index = DeviceIconHelper.getIconsByKeyword(getScene(position).getName());
            viewHolder.icon.setImageResource(index[0]);
        }
        // The status line is reset on every bind so text from a reused row never shows.
        viewHolder.subtitle.setText("");
        viewHolder.title.setText(this.scenes.get(position).getName());

        boolean isSelected=selected.get(this.scenes.get(position).getNum()) != null;
        if (isSelected) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // The scene is read through the captured position when the click happens. Like the device
        // list, an unselected row becomes the only entry, keyed by number, and all rows redraw; a
        // selected row stays checked.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = selected.get(scenes.get(position).getNum()) != null;
                if (!flag) {
                    selected.clear();
                    selected.put(scenes.get(position).getNum(),scenes.get(position).getName());
                    notifyDataSetChanged();
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
            }
        });
        return convertView;

    }

}
