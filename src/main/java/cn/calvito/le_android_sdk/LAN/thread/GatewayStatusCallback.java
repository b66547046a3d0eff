/*
 * Handles the status poll used when SdkApplication.useIoteApi is false. A null body or any error
 * code clears the pending heartbeat ticks. A status whose text contains 20000 also removes the
 * gateway from the local list and sends message 996 to the UI. Otherwise the reported timestamp is
 * compared with the last one seen, and only a newer one triggers a sensor-list fetch, which chains
 * into the device and scene refresh.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.NET.SensorApi;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.GatewayStatusInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class GatewayStatusCallback extends JsonCallback<GatewayStatusInfo> {
    final HttpHeartbeatThread owner;

    GatewayStatusCallback(HttpHeartbeatThread _owner) {
        owner = _owner;
    }

    @Override
    public void onError(AppException exception) {
    }

    @Override
    public void onSuccess(GatewayStatusInfo gatewayStatusInfo) {
        if (gatewayStatusInfo == null || gatewayStatusInfo.getErrorCode() != null) {
            if (gatewayStatusInfo != null && gatewayStatusInfo.toString().contains("20000")) {
                GatewayInfo gp = new GatewayInfo();
                gp.setId(owner.gateway.getId());
                // indexOf matches through GatewayInfo.equals, so the probe object carries only
                // this gateway's id. A result of -1 means the gateway is not listed, and nothing
                // is removed.
                int gw_position = SdkApplication.instance.getLocalGateways().indexOf(gp);
                if (gw_position != -1) {
                    SdkApplication.instance.getLocalGateways().remove(gw_position);
                }
                Logger2.error("no power net");
                owner.uiHandler.sendEmptyMessage(996);
            }
            owner.heartbeatHandler.removeCallbacksAndMessages(null);
        } else if (gatewayStatusInfo != null) {
            String timestamp = gatewayStatusInfo.getTimestamp();
            if (timestamp != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                try {
                    Date date = simpleDateFormat.parse(timestamp);
                    // Both strings use the same pattern. The new timestamp is stored in either
                    // branch, so an equal or older status only updates lastTimestamp and does not
                    // refetch. A parse failure leaves lastTimestamp unchanged.
                    if (simpleDateFormat2.parse(owner.lastTimestamp).before(date)) {
                        owner.lastTimestamp = timestamp;
                        SensorApi.getSensorList(owner.gateway.getId(), new DeviceListCallback(this));
                    } else {
                        owner.lastTimestamp = timestamp;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
