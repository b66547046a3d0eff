/*
 * Receives the raw scene-list response requested by requestSceneList. Failures are only logged. A
 * successful body is parsed on a new SceneParseThread, which stores the scenes and notifies the
 * UI.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

class SceneListStringCallback extends StringCallback {

    final HttpHeartbeatThread owner;

    SceneListStringCallback(HttpHeartbeatThread _owner) {
        owner = _owner;
    }

    @Override
    public void onError(AppException exception) {
        Logger2.error("获取情景失败：" + exception.getMessage());
    }

    @Override
    public void onSuccess(String data) {
        Logger2.error("获取情景成功 getSceneList：" + data);
        new SceneParseThread(this, data).start();
    }
}
