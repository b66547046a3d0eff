/*
 * Handles an icon click on an infrared row whose plugin name still equals its MAC. It reads the
 * MAC that getDeviceView cached in deviceInfo.getObject(), formats it into a title and loads that
 * MAC's scenes. It then passes them to showApplianceDialog.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;
import com.zalsatec.sdk.lskj.config.SceneConfig;

import java.util.List;

class ApplianceDialogListener implements View.OnClickListener {
    final ApplianceAdapter adapter;
    final DeviceInfo deviceInfo;

    ApplianceDialogListener(ApplianceAdapter adapter, DeviceInfo deviceInfo) {
        this.adapter = adapter;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onClick(View v) {
        String mac = (String) deviceInfo.getObject();
        String deviceName = DeviceNameFormatter.formatName(mac);
        List<SceneConfig> scenes = DeviceNameFormatter.getScenesByMac(mac);
        adapter.showApplianceDialog(deviceName, mac, scenes, deviceInfo);
    }
}
