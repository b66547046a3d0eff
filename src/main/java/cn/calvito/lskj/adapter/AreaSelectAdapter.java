/*
 * Builds a checklist of scenes for picking areas: each scene in MyApplication.instance.scenes
 * becomes a SelectItem, and one extra final row holds the lamp numbers from
 * DeviceNameUtils.getAllDeviceSns(). The initial ticks come from matching scene names inside the
 * selectedNames string given to the constructor. Row clicks and toggleAll flip the items' flags,
 * keep the separate allItem flag in step, and report the all-selected state to the ToggleListener.
 * getSelectedIds and getSelectedNames read the flags back as a joined lamp string or a
 * comma-separated name list.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.SelectItem;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.IconUtils;

import com.deng.zndj.R;

import java.util.ArrayList;

public class AreaSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Names string from an earlier selection; membership is tested with contains, so a name is
     * ticked when it appears anywhere inside it.
     */
    private String selectedNames;
    /**
     * The extra final row; getView treats the last position as this row, so it must stay the last
     * entry of items.
     */
    private SelectItem lastItem;
    /**
     * Tracks whether every row is selected; it is not itself in items, so getCount never counts
     * it.
     */
    public SelectItem allItem;
    public ArrayList<SelectItem> items;
    /**
     * Told the new all-selected state after toggleAll and, when set, after each row click.
     */
    ToggleListener toggleListener;

    public AreaSelectAdapter(Context context, String selectedNames) {
        this.context = context;
        this.selectedNames = selectedNames;
        // initItems reads selectedNames, so the field must be assigned first.
        initItems();
    }

    private void initItems() {
        items = new ArrayList<SelectItem>();
        for (SceneInfo i : MyApplication.instance.scenes) {
            SelectItem item = new SelectItem();
            item.setInfo(i);
            // Substring match: with selectedNames "Bedroom2", a scene named "Bedroom" is also
            // ticked.
            if (selectedNames != null && selectedNames.contains(i.getName())) {
                item.setSelect(true);
            }
            items.add(item);
        }
        this.allItem = new SelectItem();
        lastItem = new SelectItem();
        SceneInfo lastInfo = new SceneInfo();
        // The final row carries the lamp numbers returned by DeviceNameUtils.getAllDeviceSns().
        lastInfo.setLampNumS(DeviceNameUtils.getAllDeviceSns());
        // Requires selectedNames to be non-null from here on, since contains is called on it
        // directly.
        if (selectedNames.contains(context.getString(R.string.adatper_last_area))) {
            lastItem.setSelect(true);
        }
        lastInfo.setName(context.getString(R.string.adatper_last_area));
        lastItem.setInfo(lastInfo);
        // Added after all scenes so it sits at position items.size() - 1.
        items.add(lastItem);


        // The all-area name overrides individual matches: every row, including the final one, and
        // allItem become selected.
        if (selectedNames.contains(context.getString(R.string.adatper_all_area))) {
            for (SelectItem i : items) {
                i.setSelect(true);
            }
            allItem.setSelect(true);
        }
    }

    /**
     * 通过现有的状态，更新
     */
    final void updateAllItem() {
        // Every item, including the final row, must be selected for allItem to be set; the first
        // unselected one clears it and ends the scan.
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSelect()) {
                allItem.setSelect(false);
                return;
            }
        }
        allItem.setSelect(true);
    }

    /**
     * 全选或全不选
     */
    public void toggleAll() {
        // The direction comes from allItem alone: if it is set everything is cleared, otherwise
        // every row, including ones already ticked, is set.
        if (allItem.isSelect()) {
            for (SelectItem s : items) {
                s.setSelect(false);
            }
            allItem.setSelect(false);
            if (toggleListener != null) {
                toggleListener.onEnabledChanged(false);
            }
        } else {
            for (SelectItem s : items) {
                s.setSelect(true);
            }
            allItem.setSelect(true);
            if (toggleListener != null) {
                toggleListener.onEnabledChanged(true);
            }
        }
        // Redraws the rows so their check icons follow the new flags.
        notifyDataSetChanged();
    }

    public void setListener(ToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public String getSelectedIds() {
        // Lamp strings of selected rows are appended with no separator, e.g. "AB" and "CD" give
        // "ABCD"; with nothing selected the result is empty.
        String result = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                SceneInfo info = (SceneInfo) items.get(i).getInfo();
                result += info.getLampNumS();
            }
        }
        return result;
    }

    public String getSelectedNames() {
        String result = "";
        // When allItem is set the all-area label is returned instead of a list of names.
        if (allItem.isSelect()) {
            return context.getString(R.string.adatper_all_area);
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelect()) {
                SceneInfo info = (SceneInfo) items.get(i).getInfo();
                // The first name starts the list and later ones get a comma prefix, e.g.
                // "Kitchen,Hall"; the final row adds its label if selected.
                if (result.equals("")) {
                    result = info.getName();
                } else {
                    result += "," + info.getName();
                }

            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final SelectItem item = (SelectItem) getItem(position);
        // The last position always renders the final row with its own layout and the fixed label
        // rather than the stored name.
        if (position == items.size() - 1) {
            // A new row is inflated on each call instead of reusing convertView, so the click
            // listener below is always bound to this position's item.
            view = View.inflate(context, R.layout.item_select_area_list_last, null);
            TextView nameTxt = (TextView) view.findViewById(R.id.item_dialog_area_name_txt);
            nameTxt.setText(context.getString(R.string.adatper_last_area));

            SceneInfo mSceneInfo = (SceneInfo) item.getInfo();
            TextView numTxt = (TextView) view.findViewById(R.id.item_dialog_area_num_txt);
            // The count shown is half the length of the lamp number string, e.g. a 12-character
            // string shows 6.
            numTxt.setText(context.getString(R.string.adatper_mid_area_num)
                    + mSceneInfo.getLampNumS().length() / 2);
            view.findViewById(R.id.select_item_ll).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Flips this row only; allItem is recomputed and reported just when a
                            // listener is set, then the list redraws.
                            item.setSelect(!item.isSelect());
                            if (toggleListener != null) {
                                updateAllItem();
                                toggleListener.onEnabledChanged(allItem.isSelect());
                            }
                            notifyDataSetChanged();
                        }
                    });
        } else {
            // 有分割的
            view = View.inflate(context, R.layout.item_select_area_list_mid, null);
            SceneInfo mSceneInfo = (SceneInfo) item.getInfo();
            ImageView aresImg = (ImageView) view.findViewById(R.id.item_list_area_icon_img);
            ImageView detilsLineImg = (ImageView) view
                    .findViewById(R.id.item_list_area_detils_line_img);
            // Icon chosen by IconUtils from the scene name.
            aresImg.setImageResource(IconUtils.getAreaIcon(context, mSceneInfo.getName()).getResId_normol());

            TextView nameTxt = (TextView) view.findViewById(R.id.item_dialog_area_name_txt);
            nameTxt.setText(mSceneInfo.getName());
            TextView numTxt = (TextView) view.findViewById(R.id.item_dialog_area_num_txt);
            numTxt.setText(context.getString(R.string.adatper_mid_area_num)
                    + mSceneInfo.getLampNumS().length() / 2);

            view.findViewById(R.id.select_item_ll).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            item.setSelect(!item.isSelect());
                            if (toggleListener != null) {
                                updateAllItem();
                                toggleListener.onEnabledChanged(allItem.isSelect());
                            }
                            notifyDataSetChanged();
                        }
                    });

        }

        ImageView imgCheck = (ImageView) view
                .findViewById(R.id.item_dialog_area_check_cb);
        // Drawn from the item's flag on every call, so notifyDataSetChanged is what updates the
        // icon after a click.
        imgCheck.setImageResource(item.isSelect() ? R.drawable.base_ic_device_select
                : R.drawable.base_ic_device_dis_select);
        try {
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.select_item_ll);
            // Rows alternate backgrounds: even positions white, odd ones device_bg. The try block
            // catches failures such as the view not being a RelativeLayout, leaving the default
            // background.
            int color = position % 2 == 0 ? context.getResources().getColor(R.color.white) :
                    context.getResources().getColor(R.color.device_bg);
            layout.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
