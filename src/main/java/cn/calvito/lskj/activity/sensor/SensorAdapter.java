/*
 * Binds each DeviceInfo in the list to a sensor row. It shows the display name, online state as
 * text colour plus a bracketed status label, and the device icon. It also shows temperature and
 * humidity decoded from the device's brightness and control string.
 */
package cn.calvito.lskj.activity.sensor;

import android.content.Context;
import android.widget.ImageView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import java.util.List;

public class SensorAdapter extends ViewHolderListAdapter<DeviceInfo> {

    public SensorAdapter(Context context, List<DeviceInfo> data) {
        super(context, data, R.layout.item_sensor_listview);
    }

    @Override
    public void convert(CommonViewHolder holder, DeviceInfo deviceInfo) {
        holder.getTextView(R.id.item_devices_name_txt).setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
        // Only getOnLine() equal to 1 counts as online; any other value gets the offline colour
        // and label.
        if (deviceInfo.getOnLine() == 1) {
            holder.getTextView(R.id.item_devices_name_txt).setTextColor(context.getResources().getColor(R.color.txt333));
            holder.getTextView(R.id.item_devices_status_txt).setText(" - [" + context.getText(R.string.online_txt3) + "]");
        } else {
            holder.getTextView(R.id.item_devices_name_txt).setTextColor(context.getResources().getColor(R.color.txt999));
            holder.getTextView(R.id.item_devices_status_txt).setText(" - [" + context.getText(R.string.offline_txt3) + "]");
        }
        ImageView imageView = (ImageView) holder.getView(R.id.item_devcies_icon_img);
        imageView.setImageResource(DeviceIconHelper.getDeviceIcon(deviceInfo));
        // Temperature is the brightness split by 255. For 5115, 5115 / 255 = 20 and 5115 % 255 =
        // 15, so the row shows 20.15℃.
        int tempValue = deviceInfo.getBrightness();
        int intPart = tempValue / 255;
        int secondPart = tempValue % 255;
        holder.getTextView(R.id.item_temp_txt).setText("温度: " + intPart + "." + secondPart + "℃");

        // Humidity reads two hex pairs, characters 6–8 and 8–10 of the control string, so "3C" and
        // "05" give 60.5. The string must hold at least 10 hex-valid characters or parsing throws.
        intPart = Integer.parseInt(deviceInfo.getControlStr32().substring(6, 8), 16);
        secondPart = Integer.parseInt(deviceInfo.getControlStr32().substring(8, 10), 16);
        holder.getTextView(R.id.item_humidness_txt).setText("湿度: " + intPart + "." + secondPart);
    }
}
