/*
 * Turns control requests for a gateway into command strings and passes them all through the
 * private dispatchCommand, which picks the transport from the gateway's mode and the app-wide
 * SdkApplication settings. Mode 2 gateways are reached over the network, after status and token
 * checks, by one of three routes: an AES-encrypted MQTT publish, a publishGatewayData call, or a
 * sensors/control URL fetched on a new thread. Other modes get a DeviceCrypto packet sent to the
 * gateway's LAN IP. Failures are reported only as numeric empty messages on the optional Handler.
 * Some public methods also notify the single CommandCallback after dispatching, so both the
 * handler and the callback must be set before sending for their effects to be seen.
 */
package cn.calvito.le_android_sdk.LAN;

import android.os.Handler;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.listener.GatewayListener;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesCipher;
import cn.calvito.sdk.MyAES.AesCipher2;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.api.GatewayApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GatewayCommandSender {
    /**
     * Created lazily by getInstance and then reused, so the handler and listener set on it are
     * shared by every caller.
     */
    public static GatewayCommandSender instance;
    /**
     * Optional. When null, every failure in dispatchCommand is dropped silently. Otherwise it
     * receives 1000 for a null gateway, 799 when a mode 2 gateway's status is not 1, 798 when
     * there is no token and 797 when URL-encoding fails.
     */
    private Handler handler;
    /**
     * Single slot: setListener replaces any earlier callback, and it is called only by methods
     * whose gateway passes isGatewayMode.
     */
    private CommandCallback listener;

    public static GatewayCommandSender getInstance() {
        if (instance == null) {
            instance = new GatewayCommandSender();
        }
        return instance;
    }

    /**
     * Checks run in order and stop at the first failure: a null gateway first, then, for mode 2,
     * the status and the token. On the HTTP paths success is acted on later, in a callback or on a
     * worker thread, so this method returns before the command is delivered.
     */
    private void dispatchCommand(GatewayInfo gatewayInfo, String cmd) {
        if (gatewayInfo == null) {
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }
            return;
        }
        if (!(cmd == null || cmd.contains("") || cmd.contains("") || cmd.contains(""))) {
            cmd = cmd.toUpperCase();
        }
        // cmd is reassigned above, so it is not effectively final; this copy is what lets the
        // anonymous callbacks below capture the command text.
        final String finalCommant = cmd;
        if (gatewayInfo.getMode() == 2) {
            // The status must be exactly the string 1, and getStatus must not return null, since
            // equals is called on it.
            if (!gatewayInfo.getStatus().equals("1")) {
                if (handler != null) {
                    handler.sendEmptyMessage(799);
                }
            } else {
                String token = SdkApplication.instance.getToken();
                if (token == null || token.length() == 0) {
                    if (handler != null) {
                        handler.sendEmptyMessage(798);
                    }
                } else {
                    try {
                        // Only the plain sensors/control URL uses this encoded form; the MQTT and
                        // publishGatewayData branches send cmd unencoded.
                        String finalCmd = URLEncoder.encode(cmd, "UTF-8");
                        String sendUrl;
                        if (SdkApplication.useIoteApi) {
                            if (GatewayInfo.isMqttVersion(gatewayInfo)) {
                                try {
                                    // Encrypted with the gateway's getNewKey value. Any exception
                                    // from encrypting or publishing is printed and swallowed, so
                                    // the handler hears nothing.
                                    byte[] bytes = AesCipher.encrypt(gatewayInfo.getNewKey(), new byte[16], cmd);
                                    Logger2.error("[MqttManager 发送] " + cmd);
                                    MqttManager.getInstance().publish(gatewayInfo, bytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                GatewayApi.publishGatewayData(gatewayInfo.getId(), cmd, SdkApplication.getInstance().getToken(), new StringCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Logger2.error("controlDevice 1:" + response);
                                        // The reply is parsed as a ResponseMessage, and the
                                        // command reaches CommandDispatcher only when isSuccess is
                                        // true; onError just logs.
                                        ResponseMessage bean = new Gson().fromJson(response, ResponseMessage.class);
                                        if (bean.isSuccess()) {
                                            Logger2.error("controlDevice 1-1:" + bean.toString());
                                            if (finalCommant != null && finalCommant.contains("")) {
                                                CommandDispatcher.getInstance().handleCommand(finalCommant + "-" + gatewayInfo.getId());
                                            } else {
                                                CommandDispatcher.getInstance().handleCommand(finalCommant);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        Logger2.error("controlDevice 2:" + e.getMessage());
                                    }
                                });
                            }
                        } else {
                            // Only the value inside control_data is URL-encoded; the token and the
                            // surrounding JSON braces and quotes go into the query as they are.
                            sendUrl = ServerConfig.serverUrl + "/sensors/control?" + "token=" + token + "&format=json&timestamp=" + System.currentTimeMillis()
                                    + "&device_id=" + gatewayInfo.getId() + "&control_data={\"value\":\"" + finalCmd + "\"}";
                            final String finalSendUrl = sendUrl;
                            // The request blocks on the network, so it runs on a new thread. Its
                            // result is checked there too, which means CommandDispatcher is called
                            // off the caller's thread.
                            new Thread(new Runnable() {
                              
                                public void run() {
                                    // Success means the response text contains true. It also
                                    // requires the app's current gateway to still be set, which is
                                    // checked instead of the gatewayInfo passed in.
                                    if (AesCipher2.request(finalSendUrl).contains("true") && SdkApplication.getInstance().currentGateway != null) {
                                        if (finalCommant.contains("")) {
                                            CommandDispatcher.getInstance().handleCommand(finalCommant + "-" + gatewayInfo.getId());
                                        } else {
                                            CommandDispatcher.getInstance().handleCommand(finalCommant);
                                        }
                                    }
                                }
                            }).start();
                        }
                    } catch (UnsupportedEncodingException e) {
                        if (handler != null) {
                            handler.sendEmptyMessage(797);
                        }
                    }
                }
            }
        } else if (cmd.contains("")) {
            // Gateways in any mode other than 2 are reached directly on the LAN. The command is
            // packed by DeviceCrypto for this gateway and sent to its IP, either through the UDP
            // sender of the LAN GatewayApi or through GatewayManager.sendRaw, depending on the
            // command text.
            cn.calvito.le_android_sdk.gateway.GatewayApi.getInstance().sendUdp(DeviceCrypto.buildPacket(gatewayInfo, cmd), gatewayInfo.getIp());
        } else {
            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gatewayInfo, cmd), gatewayInfo.getIp());
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListener(CommandCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends no command: it forwards to the LAN GatewayApi's startSearch with the listener and
     * flag, plus a fixed third argument of true.
     */
    public void sendDeviceCommand(GatewayListener listener, boolean hasController) {
        cn.calvito.le_android_sdk.gateway.GatewayApi.getInstance().startSearch(listener, hasController, true);
    }

    public void sendEmpty(GatewayInfo gateway) {
        dispatchCommand(gateway, "");
    }

    public void sendValue(GatewayInfo gateway, String controlValue) {
        dispatchCommand(gateway, "" + controlValue);
    }

    /**
     * bindKey is only logged; the dispatched command carries the deviceId alone.
     */
    public void bindGateway(GatewayInfo gateway, String deviceId, String bindKey) {
        Logger2.error("bindGateway:" + bindKey);
        dispatchCommand(gateway, "" + deviceId);
    }

    /**
     * Also sends nothing: it calls searchSilently on the LAN GatewayApi with the same listener and
     * flag.
     */
    public void cancelDeviceCommand(GatewayListener listener, boolean hasController) {
        cn.calvito.le_android_sdk.gateway.GatewayApi.getInstance().searchSilently(listener, hasController);
    }

    /**
     * Mode 2 and higher pass this check, but dispatchCommand takes its network path only for
     * exactly 2. So a higher mode is sent over the LAN yet still triggers listener notifications.
     */
    public boolean isGatewayMode(GatewayInfo currentGateway) {
        return currentGateway.getMode() >= 2;
    }

    public void sendSecondary(GatewayInfo gateway, String payload) {
        dispatchCommand(gateway, "" + payload);
    }

    /**
     * The command ends with the control type, -0- and the payload. onCommandSent fires as soon as
     * dispatchCommand returns, which for network sends is before any reply arrives.
     */
    public void sendWithCallback(GatewayInfo gateway, String controlType, String payload) {
        dispatchCommand(gateway, "" + controlType + "-0-" + payload);
        if (gateway != null && isGatewayMode(gateway) && listener != null) {
            listener.onCommandSent();
        }
    }

    /**
     * Same notification rule as sendWithCallback; the command carries only the value.
     */
    public void sendAndNotify(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value);
        if (gateway != null && isGatewayMode(gateway) && listener != null) {
            listener.onCommandSent();
        }
    }

    /**
     * Builds the same command shape as sendWithCallback but notifies no listener.
     */
    public void sendRawPair(GatewayInfo gateway, String value, String payload) {
        dispatchCommand(gateway, "" + value + "-0-" + payload);
    }

    public void sendAndNotifyAlt(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value);
        if (gateway != null && isGatewayMode(gateway) && listener != null) {
            listener.onCommandSent();
        }
    }

    public void sendRawAlt(GatewayInfo gateway, String deviceId, String payload) {
        dispatchCommand(gateway, "" + deviceId + "-0-" + payload);
    }

    /**
     * Like sendRawPair with the payload fixed to 1, plus an onCommandSent notification.
     */
    public void sendOnWithNotify(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value + "-0-" + "1");
        if (gateway != null && isGatewayMode(gateway) && listener != null) {
            listener.onCommandSent();
        }
    }

    public void sendOnRaw(GatewayInfo gateway, String value, String payload) {
        dispatchCommand(gateway, "" + value + "-0-" + payload);
    }

    /**
     * Differs from sendUnpairing only in two ways: the field after -0- is 02 here and 01 there,
     * and it fires onDeviceFound instead of onDeviceRemoved. Both append CommandUtils.repeatX(30).
     */
    public void sendPairing(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value + "-0-" + "02" + CommandUtils.repeatX(30));
        if (gateway != null && isGatewayMode(gateway) && listener != null) {
            listener.onDeviceFound(value);
        }
    }

    public void sendUnpairing(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value + "-0-" + "01" + CommandUtils.repeatX(30));
        if (gateway != null && isGatewayMode(gateway) && listener != null) {
            listener.onDeviceRemoved(value);
        }
    }

    /**
     * Builds the same string as sendPlainAlt.
     */
    public void sendPlain(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value + "");
    }

    public void sendPlainAlt(GatewayInfo gateway, String value) {
        dispatchCommand(gateway, "" + value + "");
    }
}
