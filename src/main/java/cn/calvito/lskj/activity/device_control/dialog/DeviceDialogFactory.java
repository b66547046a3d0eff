/*
 * Turns a DeviceInfo into the UI for controlling it, either by starting an activity or by
 * returning a dialog. Returning null means an activity was started instead of a dialog. The
 * MyApplication.netChanged flag decides between the general DeviceControlDialog and the
 * type-specific dialogs chosen by createByType. Callers must handle the null result and call show
 * on any dialog they get back.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.other.BedroomLamp.MusicLampActivity;
import cn.calvito.lskj.activity.device_control.ui.FanActivity;
import cn.calvito.lskj.dialog.DeviceControlDialog;
import cn.calvito.lskj.utils.DeviceNameUtils;

import java.util.Arrays;
import java.util.HashSet;

public class DeviceDialogFactory {
    /**
     * Opens the music lamp or fan screen for those types, otherwise returns a control dialog.
     */
    public static DeviceDialogBase createForActivity(Activity context, LanCommandSender sender, DeviceInfo deviceInfo) {
        // Type "0E" starts MusicLampActivity with the device as extra "current_lamp", and types
        // "12" and "14" start FanActivity with extra "current". Both use request code 5400.
        Intent intent;
        String key;
        if (deviceInfo.getType().equals("0E")) {
            intent = new Intent(context, MusicLampActivity.class);
            key = "current_lamp";
        } else if (deviceInfo.getType().equals("12") || deviceInfo.getType().equals("14")) {
            intent = new Intent(context, FanActivity.class);
            key = "current";
        } else {
            // When netChanged is set, every type except "0C" and "11" gets a DeviceControlDialog.
            // Those two always go to their own dialogs.
            if (!deviceInfo.getType().equals("0C") && !deviceInfo.getType().equals("11") && MyApplication.netChanged) {
                return new DeviceControlDialog(context, deviceInfo);
            }
            return createByType(context, sender, deviceInfo, null, deviceInfo.getType());
        }
        intent.putExtra(key, deviceInfo);
        context.startActivityForResult(intent, 5400);
        // null tells the caller that an activity was started and there is no dialog to show.
        return null;
    }

    public static DeviceDialogBase createForContext(Context context, LanCommandSender sender, DeviceInfo deviceInfo) {
        // When netChanged is set, sn "FF" uses the SDK's current device; any other sn is looked up
        // with its commas removed.
        if (MyApplication.netChanged) {
            if (deviceInfo.getSn().equals("FF")) {
                return new DeviceControlDialog(context, SdkApplication.getInstance().currentDevice);
            } else {
                return new DeviceControlDialog(context, DeviceNameUtils.findDeviceBySn(deviceInfo.getSn().replaceAll(",", "")));
            }
        } else {
            // Duplicates collapse in the set: "05,05" has one distinct type and goes to
            // createByType with "05", while "05,0B" gives the three-argument WySingleSubDialog. An
            // empty types string splits to one empty entry, which falls to the default case.
            String[] typeList = deviceInfo.getTypesStr().split(",");
            HashSet<String> hashSet = new HashSet<>();
            hashSet.addAll(Arrays.asList(typeList));
            if (hashSet.size() == 1) {
                return createByType(context, sender, deviceInfo, null, typeList[0]);
            } else {
                return new WySingleSubDialog(context, sender, deviceInfo);
            }
        }
    }

    /**
     * Picks the control dialog for a single device type.
     */
    private static DeviceDialogBase createByType(final Context context, LanCommandSender sender, DeviceInfo deviceInfo, DeviceDialogBase dialog, String type) {
        // Several codes share a dialog class and differ only in the boolean flags passed to it.
        // Any code not listed here gets the plain WySingleSubDialog.
        switch (type) {
            case "03":
            case "04":
                return new RgbSubDialog2(context, sender, deviceInfo);
            case "07":
                return new RgbSubDialog2(context, sender, deviceInfo, false, true);
            case "09":
                return new RgbSubDialog2(context, sender, deviceInfo, true, true);
            case "08":
                return new RgbSubDialog2(context, sender, deviceInfo, false, false, true);
            case "0A":
                return new RgbSubDialog(context, sender, deviceInfo, false, true, false);
            case "05":
                return new WySingleSubDialog(context, sender, deviceInfo, false, false);
            case "0B":
                return new WySingleSubDialog(context, sender, deviceInfo, true, false);
            case "06":
                return new WySingleSubDialog(context, sender, deviceInfo, true, true);
            case "0C":
                return new SecurityLightDialog(context, sender, deviceInfo);
            case "11":
                return new InfraredSubDialog(context, sender, deviceInfo);
            case "12":
                // Tests the device's own type, not type. From createForContext, a "12" entry on a
                // device of another type returns dialog, or WySingleSubDialog when dialog is null.
                if (deviceInfo.getType().equals("12")) {
                    // Uses startActivity with no request code, unlike createForActivity, and
                    // returns null so the caller shows nothing.
                    Intent intent = new Intent(context, FanActivity.class);
                    intent.putExtra("current", deviceInfo);
                    context.startActivity(intent);
                    return null;
                }
                return dialog != null ? dialog : new WySingleSubDialog(context, sender, deviceInfo);
            default:
                return new WySingleSubDialog(context, sender, deviceInfo);
        }
    }


}
