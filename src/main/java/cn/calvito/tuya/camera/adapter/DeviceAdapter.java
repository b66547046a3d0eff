/*
 * Backs an Android list of Tuya devices. setDevices swaps in a new list and tells the view to
 * redraw. getView builds or reuses a row and fills in an icon, the device name (with a suffix when
 * the device is shared) and an online or offline label. Each row keeps a DeviceViewHolder in its
 * view tag, so its child views are looked up once, when the row is first inflated.
 */
package cn.calvito.tuya.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.tuya.camera.DrawableIds;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private List<DeviceBean> devices;
    private LayoutInflater inflater;
    private int layoutId;


    public DeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<DeviceBean>();
        layoutId = LayoutIds.listItem;
    }

    /**
     * Lets a caller use another row layout; that layout must contain the itemIcon, itemName and
     * itemDetail views that getView looks up.
     */
    public DeviceAdapter(Context context, int layoutId) {
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<DeviceBean>();
        this.layoutId = layoutId;
    }

    public DeviceBean getDevice(int position) {
        return devices.get(position);
    }

    /**
     * Keeps the caller's list reference; a null list makes getCount return 0 and the list shows as
     * empty.
     */
    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;

        notifyDataSetChanged();
    }


    public int getCount() {
        if (devices == null)
            return 0;
        return devices.size();
    }

    public Object getItem(int position) {
        return this.getDevice(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id points to a different device after setDevices
        // reorders or replaces the list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        if (convertView == null) {
            holder = new DeviceViewHolder(this);
            convertView = inflater.inflate(layoutId, null);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.itemIcon);
            holder.nameLabel = (TextView) convertView.findViewById(ViewIds.itemName);
            holder.statusLabel = (TextView) convertView.findViewById(ViewIds.itemDetail);
            convertView.setTag(holder);
        } else
            holder = (DeviceViewHolder) convertView.getTag();

        // The icon is set again on each bind, so every row shows the same camera drawable whatever
        // it held before recycling.
        holder.icon.setImageResource(DrawableIds.cameraIcon);
        DeviceBean device = devices.get(position);
        // Shared devices get the suffix appended: a shared device named Cam shows as Cam-分享, and
        // an unshared one shows as Cam.
        holder.nameLabel.setText(device.name + (device.isShare ? "-分享" : ""));
        holder.statusLabel.setText(device.getIsOnline() ? "在线" : "离线");

        return convertView;
    }


}
