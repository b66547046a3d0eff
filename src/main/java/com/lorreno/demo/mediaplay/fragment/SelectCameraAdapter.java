/*
 * Lists the channels from the app-wide channel list. Each row shows the channel name followed by
 * an online or offline label, plus a marker image that tells the chosen row from the others.
 * Callers can swap the list with setData or move the marker with setSelectPos. Both calls trigger
 * a redraw.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.LCmediaPlayApp;
import com.lorreno.demo.business.entity.ChannelInfo;

import java.util.List;

/**
 * 通道选择列表adapter, 显示通道名称、在线状态和选中标记
 */
 public class SelectCameraAdapter extends BaseAdapter {
   private Context context;
   /**
    * Row index of the marked channel. The default of -1 matches no row, so every row starts
    * unmarked.
    */
   private int selectPosition = -1;
   List<ChannelInfo> list;

   public SelectCameraAdapter(Context context, int position) {
     this.context = context;
     // Keeps a reference to the shared static list rather than a copy.
     list = LCmediaPlayApp.channelInfoList;
     this.selectPosition = position;
   }

   @Override
   public int getCount() {
     // A null list gives zero rows, so nothing is drawn.
     return list == null ? 0 : list.size();
   }

   public List<ChannelInfo> getData() {
     return list;
   }

   @Override
   public Object getItem(int position) {
     return list.get(position);
   }

   @Override
   public long getItemId(int position) {
     return position;
   }

   @Override
   public View getView(final int position, View convertView, ViewGroup parent) {
     ViewHolder holder;
     // A recycled row already carries its holder in the tag, so the view lookups run only once for
     // each new row.
     if (convertView == null) {
       holder = new ViewHolder();
       convertView = View.inflate(context, AppResources.layout.item_select_list_lc, null);
       holder.img_device = (ImageView) convertView.findViewById(AppResources.id.iv_device_img);
       holder.tv_deviceName = (TextView) convertView.findViewById(AppResources.id.tv_device_name);
       holder.iv_is_select = (ImageView) convertView.findViewById(AppResources.id.iv_is_select);

       convertView.setTag(holder);
     } else {
       holder = (ViewHolder) convertView.getTag();
     }

     // Text and marker are set on every call because a recycled row still shows the values of its
     // previous channel.
     ChannelInfo channel = list.get(position);
     if (channel
         .getState() == ChannelInfo.ChannelState.Online) { // 名称后附加在线/离线状态文字
       holder.tv_deviceName.setText(channel.getName() + context.getString(AppResources.string.lc_online));
     } else {
       holder.tv_deviceName.setText(channel.getName() + context.getString(AppResources.string.lc_offline));
     }

     // With selectPosition 2, row 2 gets step_default_a and every other row gets step_default_b.
     if (position == selectPosition) {
       holder.iv_is_select.setBackgroundResource(AppResources.drawable.step_default_a);
     } else {
       holder.iv_is_select.setBackgroundResource(AppResources.drawable.step_default_b);
     }
     return convertView;
   }

   public void setData(List<ChannelInfo> datas) {
     this.list = datas;
     // Redraws the visible rows against the new list.
     notifyDataSetChanged();
   }

   public void setSelectPos(int pos) {
     selectPosition = pos;
     notifyDataSetChanged();
   }

   private static class ViewHolder {
     ImageView img_device;
     TextView tv_deviceName;
     ImageView iv_is_select;
   }
 }
