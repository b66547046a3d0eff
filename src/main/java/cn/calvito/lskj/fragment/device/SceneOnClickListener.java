/*
 * Sends the selected scene's number as an on command, with notify, to the app's current gateway
 * through the shared command sender, then closes the fragment's deleteDialog.
 */
package cn.calvito.lskj.fragment.device;

import android.view.View;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.lskj.MyApplication;

class SceneOnClickListener implements View.OnClickListener {
    final DeviceFragment fragment;

    SceneOnClickListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Requires fragment.selectedScene to be set. Neither the scene nor the gateway is checked
     * here.
     */
    public void onClick(View view) {
        // An exception here, such as from a null selectedScene, skips the dismiss and leaves the
        // dialog open.
        GatewayCommandSender.getInstance().sendOnWithNotify(MyApplication.instance.currentGateway, fragment.selectedScene.getNum());
        // Dismissed only after the command has been sent.
        this.fragment.deleteDialog.dismiss();
    }
}
