/*
 * Runs the polling loop for one HttpHeartbeatThread on the Looper it was created on. Each tick
 * calls checkGatewayStatus and reschedules itself: after 2000 ms when SdkApplication.useIoteApi is
 * false, or after 4000 ms for gateways that are not MQTT versions. Pending ticks are cleared and
 * the loop ends when there is no current gateway, the gateway's mode is not 2, or the owner has
 * stopped running.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.protocol.Logger2;

class HeartbeatHandler extends Handler {

    final HttpHeartbeatThread owner;

    HeartbeatHandler(HttpHeartbeatThread _owner) {
        owner = _owner;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger2.error("net-he");
        if (SdkApplication.instance.currentGateway != null) {
            if (SdkApplication.instance.currentGateway.getMode() != 2) {
                removeCallbacksAndMessages(null);
            } else if (owner.running) {
                owner.checkGatewayStatus();
                if (!SdkApplication.useIoteApi) {
                    owner.heartbeatHandler.sendEmptyMessageDelayed(0, 2000);
                    return;
                }
                if (!GatewayInfo.isMqttVersion(SdkApplication.instance.currentGateway)) {
                    owner.heartbeatHandler.sendEmptyMessageDelayed(0, 4000);
                    return;
                }
                // For an MQTT gateway under useIoteApi, this tick is the last one: neither branch
                // below reschedules. A connected client also has any pending messages cleared.
                if (!MqttManager.getInstance().getMqttClient().isConnected()) {
                    return;
                }
                removeCallbacksAndMessages(null);
            } else {
                removeCallbacksAndMessages(null);
            }
        } else {
            removeCallbacksAndMessages(null);
        }
    }

}
