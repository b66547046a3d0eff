/*
 * Receives the raw device-list response for the heartbeat thread. Errors are only logged. A
 * successful body is handed to a new DeviceListParseThread, so JSON parsing runs on a separate
 * thread.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

class DevicesStringCallback extends StringCallback {
    final HttpHeartbeatThread owner;

    DevicesStringCallback(HttpHeartbeatThread _owner) {
        owner = _owner;
    }

    @Override
    public void onError(AppException exception) {
        Logger2.error("获取到数据 getDevicesList：" + exception.getMessage());
    }

    @Override
    public void onSuccess(String data) {
        Logger2.error("获取到数据 getDevicesList");
        new DeviceListParseThread(this, data).start();
    }
}
