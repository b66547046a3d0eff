/*
 * Handles the gateway-info poll used when SdkApplication.useIoteApi is true. The body is parsed as
 * ResponseGatewayInfo. When its updateTime exceeds the thread's lastUpdateTime, that value is
 * stored and the device and scene lists are re-requested; otherwise nothing is fetched. A
 * USER_TOKEN_INVALID error sends message 12000 to the UI handler.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseGatewayInfo;

class GatewayUpdateCallback extends StringCallback {

    final HttpHeartbeatThread owner;

    GatewayUpdateCallback(HttpHeartbeatThread _owner) {
        owner = _owner;
    }

    @Override
    public void onError(AppException exception) {
        Logger2.error("某个网关状态。。。2：" + exception.getMessage());

    }

    @Override
    public void onSuccess(String data) {
        Logger2.error("某个网关状态1：" + data);
        Logger2.error("==================================================");
        try {
            ResponseGatewayInfo gatewayInfo = new Gson().fromJson(data, ResponseGatewayInfo.class);
            if (gatewayInfo.isSuccess()) {
                // lastUpdateTime starts at 0 and setGateway resets it to 0, so the first
                // successful poll that reports a positive update time triggers a refresh.
                if (gatewayInfo.getResult().getUpdateTime() > owner.lastUpdateTime) {
                    owner.lastUpdateTime = gatewayInfo.getResult().getUpdateTime();
                    Logger2.error("需要更新数据");
                    owner.requestDeviceList();
                } else {
                    Logger2.error("不需要更新数据");
                }
            } else if (gatewayInfo.getErrorCode().contains("USER_TOKEN_INVALID")) {
                owner.uiHandler.sendEmptyMessage(12000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
