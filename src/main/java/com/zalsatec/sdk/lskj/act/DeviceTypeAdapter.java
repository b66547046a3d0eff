/*
 * Shows the device types held by YKAddTypeActivity as rows with an icon and a name.
 * notifyDataSetChanged rewrites that shared list before refreshing. It keeps only tids 1, 2, 10,
 * 7, 3 and 6, appends two local entries named 窗帘 (tid 18) and 晾衣架 (tid 19), and ends the list with
 * a null. getView draws that null as a "more types" row. Icons are chosen by tid through
 * RemoteKeyUtils.
 */
package com.zalsatec.sdk.lskj.act;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.calvito.lskj_base.config.AppFlags;
import com.calvirio.sdk.api.JsonParser;
import com.calvirio.sdk.model.DeviceType;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.pinyin.PinyinCharMapper;

class DeviceTypeAdapter extends BaseAdapter {

    final YKAddTypeActivity activity;

    DeviceTypeAdapter(YKAddTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count includes the trailing null placeholder and the two local entries.
        return activity.deviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.deviceTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                    LayoutIds.deviceTypeItem,
                    parent,
                    false
            );
            holder = new DeviceTypeViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(ViewIds.nameText);
            holder.iconView = (CircleImageView) convertView.findViewById(ViewIds.iconImage);
            convertView.setTag(holder);
        } else {
            holder = (DeviceTypeViewHolder) convertView.getTag();
        }
        // A null entry is the placeholder added by notifyDataSetChanged. It gets the fixed "more
        // types" icon and text instead of a tid lookup.
        if (activity.deviceTypes.get(position) == null) {
            holder.iconView.setImageResource(DrawableIds.moreTypes);
            holder.nameText.setText(StringIds.moreTypes);
        } else {
            // With AppFlags.enabled set, names go through PinyinCharMapper.unmapString before
            // display.
            if (AppFlags.enabled) {
                holder.nameText.setText(PinyinCharMapper.unmapString(activity.deviceTypes.get(position).getName()));
            } else {
                holder.nameText.setText(activity.deviceTypes.get(position).getName());
            }
            // The icon resource comes from the tid; for example, the local curtain entry uses
            // keyCodeAt(18).
            holder.iconView.setImageResource(RemoteKeyUtils.keyCodeAt(activity.deviceTypes.get(position).getTid()));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        int tid;
        // Nulls are skipped and tids 18 and 19 fail the filter, so rerunning does not duplicate
        // anything. For example, [A(tid 1), B(tid 5), null] becomes [A, 窗帘, 晾衣架, null], and a
        // second run on that result gives the same four entries.
        List list = new ArrayList<DeviceType>();
        for (DeviceType rt : activity.deviceTypes) {
            if (rt == null)
                continue;
            tid = rt.getTid();
            if (tid == 1 || tid == 2 || tid == 10 || tid == 7 || tid == 3 || tid == 6) {
                list.add(rt);
            }
        }
        // The activity's own list is cleared and refilled in place, so other code holding it sees
        // the filtered contents.
        activity.deviceTypes.clear();
        activity.deviceTypes.addAll(list);
        // The fixed JSON is parsed only to get a DeviceType instance, and its name and tid are
        // overwritten just after. It is also logged at error level.
        String testStr = "{\"name\":\"机顶盒\",\"tid\":1}";
        Logger2.error("-------------" + testStr);
        DeviceType curtain = new JsonParser()
                .parseObjecta(testStr, DeviceType.class);
        curtain.setName("窗帘");
        curtain.setTid(18);
        activity.deviceTypes.add(curtain);

        DeviceType clothAirer = new JsonParser()
                .parseObjecta(testStr, DeviceType.class);
        clothAirer.setName("晾衣架");
        clothAirer.setTid(19);
        activity.deviceTypes.add(clothAirer);

        // The trailing null must stay last, because getView turns it into the "more types" row.
        activity.deviceTypes.add(null);
        super.notifyDataSetChanged();
    }
}
