/*
 * Shows a light-themed dialog of a device's details (serial, type, MAC, on and off times, week
 * flag and current gateway id) on long press or through the static showDeviceInfo, titled with the
 * name from DeviceNameUtils.
 */
package cn.calvito.lskj.listener;

import android.content.Context;
import android.view.View;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.MaterialDialog;

public class DeviceInfoLongClickListener implements View.OnLongClickListener {

    private DeviceInfo deviceInfo;
    private Context context;

    public DeviceInfoLongClickListener(Context context, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.context = context;
    }

    /**
     * This constructor leaves context null, so the dialog uses the pressed view's context.
     */
    public DeviceInfoLongClickListener(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    private static boolean showDeviceInfoDialog(Context context, View view, DeviceInfo deviceInfo) {
        // A null device shows nothing and returns false, leaving the long press unconsumed.
        if (deviceInfo == null) return false;
        // showDeviceInfo passes no view, so it needs a non-null context.
        if (context == null) {
            context = view.getContext();
        }
        // GwId reads NULL when no current gateway is set.
        new MaterialDialog.Builder(context).theme(Theme.LIGHT).title(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo)).content("" +
                "Id:" + deviceInfo.getSn() +
                "\nType : " + deviceInfo.getType() +
                "\nMac  : " + deviceInfo.getMac() +
                "\nTOn  : " + deviceInfo.getTimeON() +
                "\nTOff : " + deviceInfo.getTimeOFF() +
                "\nWFlag: " + deviceInfo.getWeekFlag() +
                "\nGwId : " + (SdkApplication.getInstance().currentGateway != null ? SdkApplication.getInstance().currentGateway.getId() : "NULL"))
                .show();
        return true;
    }

    public static boolean showDeviceInfo(Context context, DeviceInfo deviceInfo) {
        return showDeviceInfoDialog(context, null, deviceInfo);
    }

    @Override
    public boolean onLongClick(View view) {
        return showDeviceInfoDialog(context, view, deviceInfo);
    }
}
