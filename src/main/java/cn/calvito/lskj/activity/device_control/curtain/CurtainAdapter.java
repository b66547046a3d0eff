/*
 * Binds a list of curtain DeviceInfo entries to list rows and shows each device's name, online
 * state and open or closed state with a percentage. getView inflates a row once, caches its child
 * views in a CurtainViewHolder stored as the view tag, and then fills them on every bind. Tapping
 * a row's icon area runs a CurtainToggleListener, which edits the same list this adapter holds and
 * then calls notifyDataSetChanged so the row is redrawn. Rows alternate between two theme
 * background colours by position.
 */
package cn.calvito.lskj.activity.device_control.curtain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;

import java.util.List;

public class CurtainAdapter extends BaseAdapter{

    /**
     * Both row colours are resolved once in the constructor, so getView does no resource lookups.
     */
    private final int itemColorEven;
    private final int itemColorOdd;
    private Context context;
    /**
     * Package-private so that CurtainToggleListener can read and change entries directly; the
     * adapter shows whatever this list holds at bind time.
     */
    List<DeviceInfo> devices;

    public CurtainAdapter(Context context, List<DeviceInfo> lights) {
        this.context = context;
        this.devices = lights;
        itemColorEven = this.context.getResources().getColor(R.color.theme_device_item_1_bg);
        itemColorOdd = this.context.getResources().getColor(R.color.theme_device_item_2_bg);
    }

    public DeviceInfo getDevice(int index) {
        return devices.get(index);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id moves with the row if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CurtainViewHolder viewHolder;
        View view;
        // Only a new row is inflated and searched for its children; a recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            viewHolder = new CurtainViewHolder();
            view = View.inflate(context, R.layout.item_intelligent_switch, null);
            viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rl_to_control_list);
            viewHolder.iconLayout = (LinearLayout) view.findViewById(R.id.itme_devcies_icon_llayout);
            viewHolder.iconImage = (ImageView) view.findViewById(R.id.item_devcies_icon_img);
            viewHolder.nameText = (TextView) view.findViewById(R.id.item_devcies_name_txt);
            viewHolder.statusText = (TextView) view.findViewById(R.id.item_devcies_status);
            viewHolder.onlineText = (TextView) view.findViewById(R.id.item_devcies_online_txt);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CurtainViewHolder) view.getTag();
        }
        DeviceInfo deviceInfo = getDevice(position);
        // Even positions get the first colour and odd positions the second, so neighbouring rows
        // always differ.
        if (position % 2 == 0) {
            viewHolder.rootLayout.setBackgroundColor(itemColorEven);
        } else {
            viewHolder.rootLayout.setBackgroundColor(itemColorOdd);
        }
        // Status "02" is shown as open, both here for the icon and below for the text, and any
        // other status is shown as closed.
        viewHolder.iconImage.setImageResource(deviceInfo.getStatus().equals("02")
                ? R.drawable.ic_curtain_a : R.drawable.ic_curtain_b);
        // A new listener is made on every bind because a recycled row can now stand for a
        // different position.
        viewHolder.iconLayout.setOnClickListener(new CurtainToggleListener(CurtainAdapter.this,position));
        viewHolder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
        viewHolder.statusText.setText(deviceInfo.getOnLine() == 1 ? context.getText(R.string.online_txt3) : context.getText(R.string.offline_txt3));
        // The brightness is divided by ten with integer division, so 1000 shows "100%" and 455
        // shows "45%".
        viewHolder.onlineText.setText(context.getString(R.string.state_txt) + ":" + ((deviceInfo.getStatus().equals("02"))
                ? context.getString(R.string.open_txt)  + " (" + deviceInfo.getBrightness() / 10 + "%)"
                : context.getString(R.string.cloes_txt)));
        return view;
    }

}
