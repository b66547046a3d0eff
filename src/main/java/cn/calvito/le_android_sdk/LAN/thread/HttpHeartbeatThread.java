/*
 * Keeps the app's view of one remote gateway current, either by subscribing through MqttManager or
 * by polling through HeartbeatHandler. Polling calls checkGatewayStatus, which picks GatewayApi or
 * DeviceApi depending on SdkApplication.useIoteApi. Those callbacks compare lastUpdateTime or
 * lastTimestamp with what the server reports and, on a change, re-request the device and scene
 * lists. Parsed scenes are merged into SdkApplication's shared scenes, sceneCache and
 * channelStates, and the UI is notified through uiHandler with arg1 values 3, 4002 and 4003.
 * heartbeatHandler is built during construction, so it binds to the constructing thread's Looper
 * rather than to this thread.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.NET.DeviceApi;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.entity.SceneInfoNet;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.quanofen.service.api.GatewayApi;

import java.util.ArrayList;

public class HttpHeartbeatThread extends Thread {
    private int refreshInterval = 100;
    GatewayInfo gateway;
    Handler uiHandler;
    /**
     * Cleared only by stopHeartbeat. HeartbeatHandler and run check it before polling.
     */
    boolean running = true;

    /**
     * Server update time last acted on by GatewayUpdateCallback. The constructor and setGateway
     * reset it to 0, so the next poll refreshes.
     */
    long lastUpdateTime;
    /**
     * Baseline that GatewayStatusCallback compares reported timestamps against. setGateway
     * restores this same value.
     */
    String lastTimestamp = "2015-00-04 00:00:24";

    public HttpHeartbeatThread(GatewayInfo gatewayInfo, Handler handler) {
        gateway = gatewayInfo;
        uiHandler = handler;
        lastUpdateTime = 0L;
    }

    /**
     * Posts a message carrying what, obj and arg1 to the UI handler. The parse threads call it, so
     * delivery happens on that handler's own thread.
     */
    final void sendToUi(Object obj, int what, int arg1) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        uiHandler.sendMessage(msg);
    }


    // 保存场景，发送消息
    void saveScenes(ArrayList<SceneInfoNet> arrayList) {
        SceneInfo sceneInfo;
        // Numbers are parsed as hex: "21" gives 33 and goes to scenes, while "20" gives 32 and
        // goes to sceneCache. An entry equal to an existing one, by indexOf, replaces it in place;
        // otherwise the scene is appended. The same number indexes channelStates, so it must be
        // smaller than that array's length.
        for (SceneInfoNet si : arrayList) {
            sceneInfo = si.getSceneInfo();
            if (Integer.parseInt(sceneInfo.getNum(), 16) > 32) {
                int index = SdkApplication.instance.scenes.indexOf(sceneInfo);
                if (index == -1) {
                    SdkApplication.instance.scenes.add(sceneInfo);
                } else {
                    SdkApplication.instance.scenes.set(index, sceneInfo);
                }
            } else {
                int index = SdkApplication.instance.sceneCache.indexOf(sceneInfo);
                if (index == -1) {
                    SdkApplication.instance.sceneCache.add(sceneInfo);
                } else {
                    SdkApplication.instance.sceneCache.set(index, sceneInfo);
                }
            }
            SdkApplication.instance.channelStates[Integer.parseInt(sceneInfo.getNum(), 16)] = 1;
        }
        // The three UI messages, each with what 0, are sent once after the whole batch has been
        // stored.
        sendToUi(null, 0, 3);
        sendToUi(null, 0, 4002);
        sendToUi(null, 0, 4003);

    }

    /**
     * 启动mqtt订阅
     */
    private void startMqttSubscription() {
        Logger2.error("这里是启动mqtt订阅模式");
        // Polling ticks are cancelled first so that the MQTT subscription replaces them. The
        // device and scene lists are then fetched once to get the initial state.
        heartbeatHandler.removeCallbacksAndMessages(null);
        MqttManager.getInstance().connect(SdkApplication.getInstance().userId, SdkApplication.getInstance().password, SdkApplication.getInstance().clientKey);
        MqttManager.getInstance().subscribe(gateway.getId(), gateway.getNewKey());
        requestDeviceList();
    }


    @SuppressLint("HandlerLeak")
    Handler heartbeatHandler = new HeartbeatHandler(this);

    /**
     * Fires both list requests; their responses arrive in DevicesStringCallback and
     * SceneListStringCallback, which parse on threads of their own. An exception from the device
     * request skips the scene request.
     */
    final void requestDeviceList() {
        try {

            GatewayApi.listGatewayDevices(gateway.getId(), SdkApplication.getInstance().getToken(), new DevicesStringCallback(this));
            requestSceneList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestSceneList() {
        GatewayApi.listScenes(gateway.getId(), SdkApplication.getInstance().getToken(), new SceneListStringCallback(this));
    }


    public void startHeartbeat() {
        // MQTT gateways subscribe instead of polling. All other gateways get an immediate first
        // tick.
        if (GatewayInfo.isMqttVersion(gateway)) {
            startMqttSubscription();
        } else {
            heartbeatHandler.sendEmptyMessage(0);
        }
    }

    public void setGateway(GatewayInfo gatewayInfo) {
        // Both change baselines are reset so that the new gateway's first reported time counts as
        // a change. removeMessages(0) runs before the send so that a tick already pending does not
        // start a second chain.
        lastTimestamp = "2015-00-04 00:00:24";
        this.gateway = gatewayInfo;
        if (GatewayInfo.isMqttVersion(this.gateway)) {
            startMqttSubscription();
        } else {
            heartbeatHandler.removeMessages(0);
            heartbeatHandler.sendEmptyMessage(0);
        }
        lastUpdateTime = 0L;
    }

    public void setPaused(boolean paused) {
        if (heartbeatHandler != null) {
            Logger2.error("远程心跳在暂停：" + paused);
            // While an MQTT gateway's client is connected, pause and resume requests are ignored.
            if (GatewayInfo.isMqttVersion(gateway) && MqttManager.getInstance().getMqttClient() != null && MqttManager.getInstance().getMqttClient().isConnected()) {
                return;
            }
            if (paused) {
                heartbeatHandler.removeCallbacksAndMessages(null);
            } else {
                heartbeatHandler.sendEmptyMessage(0);
            }
        }
    }

    public void checkGatewayStatus() {
        // Without a non-empty token no request is made. The next tick, which HeartbeatHandler has
        // already scheduled for polling gateways, simply tries again.
        if (SdkApplication.getInstance().getToken() != null && !SdkApplication.getInstance().getToken().equals("")) {
            if (SdkApplication.useIoteApi) {
                if (SdkApplication.getInstance().currentGateway != null) {
                    // This queries SdkApplication's current gateway rather than this thread's
                    // gateway field.
                    GatewayApi.getGateway(SdkApplication.getInstance().getToken(), SdkApplication.getInstance().currentGateway.getId(), (Callback2) new GatewayUpdateCallback(this));
                }
            } else {
                try {
                    DeviceApi.getGatewayStatus(gateway.getId(), new GatewayStatusCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger2.error("token 未设置：" + SdkApplication.getInstance().getToken());
        }
    }

    public void stopHeartbeat() {
        // Clearing running stops later ticks and run from polling. Queued ticks are cancelled and
        // all MQTT subscriptions are dropped.
        running = false;
        if (heartbeatHandler != null) {
            heartbeatHandler.removeCallbacksAndMessages(null);
        }
        MqttManager.getInstance().unsubscribeAll();
        Thread.currentThread().interrupt();
    }

    @Override
    public void run() {
        super.run();
        // A thread stopped before it starts does nothing. Otherwise the heartbeat begins here,
        // although the ticks then run on heartbeatHandler's Looper.
        if (running) {
            startHeartbeat();
        }
    }
}
