/*
 * Runs as an Android service that routes SDK events and reacts to start intents. onCreate gives
 * one Handler to the gateway, command, parsing and receiving singletons. That Handler republishes
 * each message through the shared LanEventSource. A start intent may carry a GatewayInfo, which is
 * served by one reused HTTP heartbeat thread in mode 2 or by a gateway connection in any other
 * mode. It may also carry a CMD string that pauses, stops, halts the heartbeat or remotely pauses
 * it. onDestroy stops the heartbeat, destroys the API and clears the singletons' static instances.
 */
package cn.calvito.le_android_sdk.LAN;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.calvito.le_android_sdk.LAN.observer.LanEventSource;
import cn.calvito.le_android_sdk.LAN.thread.HttpHeartbeatThread;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.le_android_sdk.protocol.DeviceInfoParser;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.ReceiveUtil;

public class MainService extends Service {
    static LanEventSource dispatcher;
    private HttpHeartbeatThread heartbeatThread;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Codes above 100 travel in what, smaller ones in arg1
            if (message.what > 100) {
                MainService.dispatcher.publish(message.obj, message.what);
            } else {
                MainService.dispatcher.publish(message.obj, message.arg1);
            }
            // Publishing happens first, so 995 and 999 also reach listeners; 995 then cancels any
            // queued 996.
            if (message.what == 995) {
                handler.removeMessages(996);
            }
            if (message.what == 999) {
                GatewayManager.getInstance().setReconnect(false);
            }
        }
    };

    private void handleGatewayInfo(GatewayInfo gatewayInfo) {
        // Mode 2 takes the HTTP heartbeat path; any other mode goes through MQTT and
        // GatewayManager.
        if (gatewayInfo.getMode() == 2) {
            GatewayManager.getInstance().setReconnect(true);
            SdkApplication.instance.resetDeviceLists();
            SdkApplication.instance.currentGateway = gatewayInfo;
            // This goes through the handler, which publishes 995 and drops any 996 still queued
            // from an earlier NO command.
            handler.sendEmptyMessage(995);
            // The service keeps one heartbeat thread; a later gateway retargets it instead of
            // starting another.
            if (heartbeatThread == null) {
                heartbeatThread = new HttpHeartbeatThread(gatewayInfo, handler);
                heartbeatThread.start();
            } else {
                heartbeatThread.setGateway(gatewayInfo);
            }
        } else {
            MqttManager.getInstance().unsubscribeAll();
            GatewayManager.getInstance().connect(gatewayInfo);
            ReceiveUtil.getInstance().clearAllLists();
        }
    }

    private void releaseResources() {
        if (handler != null) {
            // Passing null removes every pending message and callback, so nothing is published
            // after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        if (GatewayManager.instance != null) {
            GatewayManager.instance.setReconnect(true);
        }
        // Clearing these static instances leaves no singleton holding this service's handler.
        GatewayApi.instance = null;
        LanCommandSender.instance = null;
        CommandDispatcher.instance = null;
        ReceiveUtil.instance = null;
        GatewayCommandSender.instance = null;
        SdkApplication.instance.resetAll();
    }

    public void pause() {
        // stopMain(false) skips GatewayApi.destroy, so pausing leaves the API and the heartbeat
        // running.
        stopMain(false);
    }

    public void stopMain(boolean destroyApi) {
        if (destroyApi) {
            Logger2.error("stop main");
            GatewayApi.destroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Assigned before the handler is handed out, because handleMessage publishes through this
        // static field.
        dispatcher = LanEventSource.getInstance(getApplicationContext());
        GatewayApi.getInstance().setHandler(handler);
        LanCommandSender.getInstance().setHandler(handler);
        CommandDispatcher.getInstance().setHandler(handler);
        GatewayManager.getInstance().setHandler(handler);
        ReceiveUtil.getInstance().setHandler(handler);
        GatewayCommandSender.getInstance().setHandler(handler);
        DeviceInfoParser.messageHandler = handler;
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger2.error("main ondes");
        if (heartbeatThread != null) {
            heartbeatThread.stopHeartbeat();
            heartbeatThread = null;
        }
        GatewayApi.destroy();
        releaseResources();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The gateway is handled before any CMD, and each CMD check below runs on its own
            // against the same intent.
            GatewayInfo gatewayInfo = (GatewayInfo) intent.getSerializableExtra("heartbeat");
            String cmd = intent.getStringExtra("CMD");
            if (gatewayInfo != null) {
                handleGatewayInfo(gatewayInfo);
            }
            if (cmd != null && cmd.equals("PAUSE")) {
                pause();
            }
            if (cmd != null && cmd.equals("NO")) {
                Logger2.error("NO die");
                // This is a negated or: the heartbeat stops only when a current gateway exists,
                // its mode is 2 and a thread is running; 996 then goes out through the handler.
                if (!(SdkApplication.getInstance().currentGateway == null || SdkApplication.getInstance().currentGateway.getMode() != 2 || heartbeatThread == null)) {
                    heartbeatThread.stopHeartbeat();
                    heartbeatThread = null;
                    if (handler != null) {
                        handler.sendEmptyMessage(996);
                    }
                }
                GatewayManager.getInstance().setReconnect(false);
            }
            if (cmd != null && cmd.equals("STOP")) {
                stopMain(true);
                // stopSelf leads the system to call onDestroy, which does the rest of the
                // teardown.
                stopSelf();
            }
            if (cmd != null) {
                cmd.equals("BIN");
            }
            if (cmd != null && cmd.equals("RemoteStop")) {
                // Defaults to false, so a RemoteStop intent without the extra passes false to
                // setPaused.
                boolean paused = intent.getBooleanExtra("RemoteStop", false);
                if (heartbeatThread != null) {
                    heartbeatThread.setPaused(paused);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
