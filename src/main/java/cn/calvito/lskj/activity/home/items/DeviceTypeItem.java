/*
 * Base for the home screen's category rows. It owns the row's view holder, a HomeListBean with
 * title and counts, and a two-entry icon array. Subclasses set listBean and iconIds in their
 * constructors, call bindData at the start of getView to push the bean into the views, and end
 * with super.getView, which tints the row by position before passing on to BaseDeviceTypeItem.
 * initViewHolder fills the holder, so it must have run before bindData or getView, or the holder
 * is null. Two status checks over device lists let subclasses pick an icon.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.lskj.base.adapter.BaseDeviceTypeItem;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceTypeItem extends BaseDeviceTypeItem {
    HomeListBean listBean;
    /**
     * Default pair; subclasses replace it and show index 0 in the active or populated state and
     * index 1 otherwise.
     */
    int[] iconIds = new int[]{R.drawable.btn_light, R.drawable.btn_lightrgb_a};
    ItemViewHolder holder;

    public DeviceTypeItem(Context context, String name) {
        super(context);
        setItemName(name);
    }

    public DeviceTypeItem(Context context) {
        super(context);
    }


    protected void updateItemViews() {
        holder.devicesNumText.setVisibility(View.VISIBLE);
        holder.onlineNumText.setVisibility(View.VISIBLE);
        holder.nameText.setText(listBean.getTitle());
        // Label then number, e.g. a total of 4 shows the device_txt text directly followed by 4.
        holder.devicesNumText.setText(getString(R.string.device_txt) + listBean.getDevicesAllNum());
        String onlineTxt = getString(R.string.online_txt2);
        onlineTxt += listBean.getDevicesOnlineNum();
        holder.onlineNumText.setText(onlineTxt);
        holder.icon.setVisibility(View.VISIBLE);

    }


    /**
     * Stores the bean and redraws at once; subclasses pass their own listBean, so in practice this
     * re-pushes the current counts.
     */
    public void bindData(HomeListBean listBean) {
        this.listBean = listBean;
        updateItemViews();
    }

    public void setIconIds(int[] iconIds) {
        this.iconIds = iconIds;
    }

    // true if any device in the list reports status "02"
    protected boolean hasOnlineStatus(List<DeviceInfo> arrayList) {
        boolean on = false;
        for (DeviceInfo info : arrayList) {
            if (info.getStatus().equals("02")) {
                on = true;
                break;
            }
        }
        return on;
    }

    protected boolean hasAnyActive() {
        boolean has = false;
        // lampDevices is copied into a new list first, so the loop walks a snapshot rather than
        // the live list.
        ArrayList<DeviceInfo> infos = new ArrayList<>();
        infos.addAll(MyApplication.getInstance().lampDevices);
        // If anything in the loop throws, the result is false, since has only becomes true right
        // before the loop exits.
        try {
            for (DeviceInfo ledDeviceInfo : infos) {
                if (CalvitoUtils.isDeviceActive(ledDeviceInfo)) {
                    has = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Even positions get the first background and odd positions the second, e.g. rows 0, 2, 4
        // against 1, 3.
        if (position % 2 == 0) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.theme_device_item_1_bg));
        } else {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.theme_device_item_2_bg));
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.item_devcies_listview;
    }

    /**
     * Each view is looked up once per inflated layout, and all later updates go through holder.
     */
    @Override
    public void initViewHolder(View view) {
        holder = new ItemViewHolder();
        holder.layout = (LinearLayout) view.findViewById(R.id.item_devices_listview_llayout);
        holder.iconLayout = (LinearLayout) view.findViewById(R.id.itme_devcies_icon_llayout);
        holder.icon = (ImageView) view.findViewById(R.id.item_devcies_icon_img);
        holder.nameText = (TextView) view.findViewById(R.id.item_devcies_name_txt);
        holder.devicesNumText = (TextView) view.findViewById(R.id.item_devcies_devcies_number_txt);
        holder.onlineNumText = (TextView) view.findViewById(R.id.item_devcies_devcies_online_number_txt);
        holder.goIcon = (ImageView) view.findViewById(R.id.item_devcies_go_img);
    }

    @Override
    public void notifyDataChange() {
    }
}
