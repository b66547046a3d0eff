/*
 * Success step of the DeviceApi status chain. It prepares and dispatches the received devices
 * through DeviceInfoParser, then requests this gateway's scene list, whose result
 * SceneListCallback hands to the heartbeat thread's saveScenes. Errors are ignored.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.NET.DeviceApi;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.DeviceInfoParser;

import java.util.List;

class DeviceListCallback extends JsonCallback<List<DeviceInfo>> {
    final GatewayStatusCallback owner;

    DeviceListCallback(GatewayStatusCallback _owner) {
        owner = _owner;
    }

    @Override
    public void onError(AppException exception) {
    }

    @Override
    public void onSuccess(List<DeviceInfo> data) {
        DeviceInfoParser.dispatchDeviceInfos(DeviceInfoParser.prepareDeviceInfos(data));
        DeviceApi.getSceneList(owner.owner.gateway.getId(), new SceneListCallback(this));
    }
}
