/*
 * Fetches the gateway list over HTTP through DeviceApi and merges each entry with
 * GatewayUtils.syncGateway. Only while a search is still open and a handler is set does it post
 * message what 0, arg1 2. Errors are only printed.
 */
package cn.calvito.le_android_sdk.gateway;

import android.os.Handler;

import cn.calvito.le_android_sdk.NET.DeviceApi;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.util.ArrayList;

class HttpSyncTask implements Runnable {

    Handler handler;

    public HttpSyncTask(Handler handler) {
        this.handler = handler;
    }

    public void run() {
        // The anonymous subclass fixes the type argument, so JsonCallback's reflection parses the
        // body as ArrayList<GatewayInfo>.
        DeviceApi.getGatewayList(new JsonCallback<ArrayList<GatewayInfo>>() {

            @Override
            public void onError(AppException ex) {
                ex.printStackTrace();
            }

            @Override
            public void onSuccess(ArrayList<GatewayInfo> gatewayInfos) {
                Logger2.error("net "+gatewayInfos.size());

                for (GatewayInfo gatewayInfo : gatewayInfos) {
                    GatewayUtils.syncGateway(gatewayInfo);
                }
                if (GatewayApi.getInstance().searching && handler != null) {
                    GatewayUtils.sendMessage(handler, 0, 2);
                }
            }
        });
    }
}
