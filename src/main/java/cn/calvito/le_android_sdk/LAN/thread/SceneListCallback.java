/*
 * Final step of the DeviceApi chain. The parsed scene list is passed up through DeviceListCallback
 * and GatewayStatusCallback to the heartbeat thread's saveScenes. Errors are ignored.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.entity.SceneInfoNet;

import java.util.ArrayList;

class SceneListCallback extends JsonCallback<ArrayList<SceneInfoNet>> {
    final DeviceListCallback owner;

    SceneListCallback(DeviceListCallback _owner) {
        owner = _owner;
    }

    @Override
    public void onError(AppException exception) {
    }

    @Override
    public void onSuccess(ArrayList<SceneInfoNet> data) {
        owner.owner.owner.saveScenes(data);
    }
}
