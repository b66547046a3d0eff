/*
 * Builds per-device commands of the form serial-type-payload and sends them, through the shared
 * sendCommand, to whatever gateway SdkApplication currently holds. sendCommand chooses the route
 * from that gateway's mode. It sends a DeviceCrypto packet to the LAN IP, or, for mode 2 after
 * status and token checks, uses an MQTT publish, a publishGatewayData call or a sensors/control
 * URL run on a new thread. It reports problems both as a short return string and as numeric empty
 * messages to the optional Handler. sendOffCommand and sendOnCommand build their own requests
 * instead, and queryGateway sends a query packet without a target IP.
 */
package cn.calvito.le_android_sdk.LAN;

import android.os.Handler;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesCipher;
import cn.calvito.sdk.MyAES.AesCipher2;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import com.quanofen.service.api.GatewayApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LanCommandSender {
    /**
     * Lazily created singleton. The private constructor leaves getInstance as the only way to make
     * one, and the handler set on it is shared by all callers.
     */
    public static LanCommandSender instance;
    /**
     * Optional receiver of failure codes: 1000 with no current gateway, 799 when a mode 2
     * gateway's status is not 1, 798 with no token and 797 when URL-encoding fails. When it is
     * null, failures show only in return values, and not at all in the void methods.
     */
    private Handler handler;

    private LanCommandSender() {
    }

    public static LanCommandSender getInstance() {
        if (instance == null) {
            instance = new LanCommandSender();
        }
        return instance;
    }

    /**
     * Returns sendCommand's status string, not the command itself.
     */
    public String buildPairingCommand(DeviceInfo deviceInfo) {
        String sub = deviceInfo.getSub();
        String temp_sub = CommandUtils.hexToBinary8(sub);
        String fgState = "XX";

        // Index 1 of the binary string is its second digit. If hexToBinary8 writes eight digits
        // high bit first, that is the 0x40 bit, and subtracting 64 clears it. For example, a sub
        // of 4A is 74, which becomes 10 and is re-encoded by toHex2, and the flag field changes
        // from XX to 00.
        if (temp_sub.substring(1, 2).equals("1")) {
            int dec = CommandUtils.parseHex(sub);
            dec = dec - 64;
            sub = CommandUtils.toHex2(dec);
            fgState = "00";
        }
        if (deviceInfo.getType().equals("")) {
            sub = "FF";
        }

        // The payload is 02, then repeatX(8), the sub byte, repeatX(6), the flag field and
        // repeatX(12), appended after serial-type-.
        String flagState = "02";
        StringBuilder builder = new StringBuilder();
        builder.append(CommandUtils.repeatX(8));
        builder.append(sub);
        builder.append(CommandUtils.repeatX(6));
        builder.append("" + fgState);
        builder.append(CommandUtils.repeatX(12));
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + flagState + builder.toString());
    }

    public String buildCommandWithValue(DeviceInfo deviceInfo, String value) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + value);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Needs both a current gateway, else handler code 1000, and a non-null info, else a silent
     * return. The status and key come from the current gateway, while the URL's device_id and the
     * LAN IP come from info.
     */
    public void sendOffCommand(GatewayInfo info) {
        if (SdkApplication.instance.currentGateway == null) {
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }
            return;
        } else if (info == null) {
            return;
        }
        if (info != null && info.getMode() == 2) {
            if (!SdkApplication.instance.currentGateway.getStatus().equals("1")) {
                if (handler != null) {
                    handler.sendEmptyMessage(799);
                }
            } else {
                // This string is sent only on the sensors/control URL path; the MQTT and
                // publishGatewayData branches below pass their own literals.
                String cmd = "/C007/0-0-0";
                String token = SdkApplication.instance.getToken();
                if (token != null && token.length() != 0) {
                    if (SdkApplication.useIoteApi) {
                        if (GatewayInfo.isMqttVersion(SdkApplication.instance.currentGateway)) {
                            // Encryption or publish failures are printed and swallowed; no handler
                            // message is sent.
                            try {
                                byte[] bytes = AesCipher.encrypt(SdkApplication.instance.currentGateway.getNewKey(), new byte[16], "");
                                Logger2.error("");
                                MqttManager.getInstance().publish(SdkApplication.instance.currentGateway, bytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            GatewayApi.publishGatewayData(SdkApplication.instance.currentGateway.getId(), "", SdkApplication.getInstance().getToken(), new StringCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    Logger2.error("controlDevice 1:" + response);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Logger2.error("controlDevice 2:" + e.getMessage());
                                }
                            });
                        }
                    } else {
                        final String sendUrl = ServerConfig.serverUrl + "/sensors/control?" + "token=" + token + "&format=json&timestamp=" + System.currentTimeMillis() + "&device_id=" + info.getId() + "&control_data={\"value\":\"" + cmd + "\"}";
                        // Fire-and-forget: the response is discarded, so success is never
                        // reported.
                        new Thread(new Runnable() {

                            public void run() {
                                AesCipher2.request(sendUrl);
                            }
                        }).start();
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(798);
                    }
                }
            }
        } else if (info != null) {
            // Gateways in any mode other than 2 get a DeviceCrypto packet built for info and sent
            // to info's IP.
            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(info, ""), info.getIp());
        }
    }

    /**
     * The ip argument is ignored; the query always goes to the current gateway.
     */
    @Deprecated
    public void queryDevices(String ip) {
        queryGateway();
    }

    /**
     * Types 12 and 14, along with one more listed type, get XX fields and a two-part tail; all
     * other types get 00 fields. Both layouts hold the literal 01 and two two-character fields,
     * and their repeatX counts both sum to 26 (8+6+2+10 versus 8+6+12). So the two lengths match
     * if repeatX(n) yields n characters.
     */
    public String buildTypedCommand(DeviceInfo deviceInfo) {
        StringBuilder builder;
        int repeatCount;
        String type = deviceInfo.getType();
        if (type.equals("") || type.equals("12") || type.equals("14")) {
            builder = new StringBuilder();
            builder.append("01");
            builder.append(CommandUtils.repeatX(8));
            builder.append("XX");
            builder.append(CommandUtils.repeatX(6));
            builder.append(CommandUtils.repeatX(2));
            builder.append("XX");
            repeatCount = 10;
        } else {
            builder = new StringBuilder();
            builder.append("01");
            builder.append(CommandUtils.repeatX(8));
            builder.append("00");
            builder.append(CommandUtils.repeatX(6));
            builder.append("00");
            repeatCount = 12;
        }
        builder.append(CommandUtils.repeatX(repeatCount));
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + builder.toString());
    }

    public String buildRawCommand(DeviceInfo deviceInfo, String cmd) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + cmd);
    }

    /**
     * With no current gateway it returns without any handler message, unlike the send methods.
     */
    public void queryGateway() {
        if (SdkApplication.getInstance().currentGateway == null) {
            return;
        }
        // Sets lampEmpty when the gateway reports zero lamps; nothing here clears it again.
        if (SdkApplication.instance.currentGateway.getLampNum() == 0) {
            SdkApplication.instance.lampEmpty = true;
        }
        // Uses GatewayManager.send without an IP, unlike the sendRaw calls elsewhere. It always
        // builds the packet for the current gateway, whatever that gateway's mode.
        GatewayManager.getInstance().send(DeviceCrypto.buildPacket(SdkApplication.instance.currentGateway, ""));
    }

    /**
     * Same checks and routing as sendOffCommand, with /C007/0-0-1 as the URL command.
     */
    public void sendOnCommand(GatewayInfo info) {
        if (SdkApplication.instance.currentGateway == null) {
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }
            return;
        } else if (info == null) {
            return;
        }
        if (info != null && info.getMode() == 2) {
            if (!SdkApplication.instance.currentGateway.getStatus().equals("1")) {
                if (handler != null) {
                    handler.sendEmptyMessage(799);
                }
            } else {
                String cmd = "/C007/0-0-1";
                String token = SdkApplication.instance.getToken();
                if (token != null && token.length() != 0) {
                    if (SdkApplication.useIoteApi) {
                        if (GatewayInfo.isMqttVersion(SdkApplication.instance.currentGateway)) {
                            try {
                                byte[] bytes = AesCipher.encrypt(SdkApplication.instance.currentGateway.getNewKey(), new byte[16], "");
                                Logger2.error("");
                                MqttManager.getInstance().publish(SdkApplication.instance.currentGateway, bytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            GatewayApi.publishGatewayData(SdkApplication.instance.currentGateway.getId(), "", SdkApplication.getInstance().getToken(), new StringCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    Logger2.error("controlDevice 1:" + response);
                                }

                                @Override
                                public void onError(AppException e) {
                                    Logger2.error("controlDevice 2:" + e.getMessage());
                                }
                            });
                        }
                    } else {
                        final String sendUrl = ServerConfig.serverUrl + "/sensors/control?" + "token=" + token + "&format=json&timestamp=" + System.currentTimeMillis() + "&device_id=" + info.getId() + "&control_data={\"value\":\"" + cmd + "\"}";
                        new Thread(new Runnable() {

                            public void run() {
                                AesCipher2.request(sendUrl);
                            }
                        }).start();
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(798);
                    }
                }
            }
        } else if (info != null) {
            // Unlike sendOffCommand, the packet here is built from the current gateway, though it
            // is still sent to info's IP.
            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(SdkApplication.instance.currentGateway, ""), info.getIp());
        }
    }

    /**
     * Despite the name, for a mode 2 current gateway this first asks the cloud to delete the
     * device by serial through deleteGatewayDevices and logs the result. Then, without waiting for
     * that reply, it sends serial-type-1 through sendCommand, whatever the mode.
     */
    public String sendToggleCommand(DeviceInfo deviceInfo) {
        String cmd = deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + "1";
        if (SdkApplication.getInstance().currentGateway != null && SdkApplication.getInstance().currentGateway.getMode() == 2) {
            GatewayApi.deleteGatewayDevices(SdkApplication.getInstance().currentGateway.getId(), deviceInfo.getSn(), SdkApplication.getInstance().getToken(), new StringCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger2.error("controlDevice 1:" + response);
                }

                @Override
                public void onError(AppException e) {
                    Logger2.error("controlDevice 2:" + e.getMessage());
                }
            });
        }
        return sendCommand(deviceInfo, cmd);
    }

    /**
     * Always targets the current gateway; deviceInfo matters only on the sensors/control URL path.
     * It returns token when the token is missing and offline when the status is not 1. Every other
     * path, failures included, returns the same literal, so the result cannot tell a sent command
     * from a dropped one.
     */
    public String sendCommand(DeviceInfo deviceInfo, String cmd) {
        byte[] bytes;
        if (SdkApplication.instance.currentGateway == null) {
            if (handler != null) {
                handler.sendEmptyMessage(1000);
            }
            return "";
        }
        if (cmd != null && !cmd.contains("")) {
            cmd = cmd.toUpperCase();
        }
        // Any mode other than 2 is sent on the LAN as a DeviceCrypto packet to the gateway's IP,
        // with no status or token check.
        if (SdkApplication.instance.currentGateway == null || SdkApplication.instance.currentGateway.getMode() != 2) {
            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(SdkApplication.instance.currentGateway, cmd), SdkApplication.instance.currentGateway.getIp());
        } else if (SdkApplication.instance.currentGateway.getStatus().equals("1")) {
            String token = SdkApplication.instance.getToken();
            if (token == null || token.length() == 0) {
                if (handler != null) {
                    handler.sendEmptyMessage(798);
                }
                return "token";
            }

            String sendCmd;
            try {
                // The encoded form is used only in the URL; MQTT and publishGatewayData get cmd as
                // it is.
                sendCmd = URLEncoder.encode(cmd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                if (handler != null) {
                    handler.sendEmptyMessage(797);
                }
                return "";
            }

            if (SdkApplication.useIoteApi) {
                if (GatewayInfo.isMqttVersion(SdkApplication.instance.currentGateway)) {
                    try {
                        // Encrypted with the gateway's getNewKey value, and the encrypted bytes
                        // are logged through AesHelper.bytesToString. Exceptions are printed and
                        // swallowed, and this branch returns straight away.
                        bytes = AesCipher.encrypt(SdkApplication.instance.currentGateway.getNewKey(), new byte[16], cmd);
                        Logger2.error("[MqttManager 发送] " + AesHelper.bytesToString(bytes));
                        MqttManager.getInstance().publish(SdkApplication.instance.currentGateway, bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return "";
                } else {
                    // The result is only logged; the return value is decided before the reply
                    // arrives.
                    GatewayApi.publishGatewayData(SdkApplication.instance.currentGateway.getId(), cmd, SdkApplication.getInstance().getToken(), new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Logger2.error("publishGatewayData:" + response);
                        }

                        @Override
                        public void onError(AppException e) {
                            Logger2.error("publishGatewayData:" + e.getMessage());
                        }
                    });
                }
            } else if (deviceInfo != null) {

                // Adds sensor_type and sensor_id (the device MAC) to the query, which
                // sendOffCommand and sendOnCommand do not.
                String  sendUrl = ServerConfig.serverUrl + "/sensors/control?" + "token=" + token + "&format=json&timestamp=" + System.currentTimeMillis()
                        + "&device_id=" + SdkApplication.instance.currentGateway.getId() + "&sensor_type=" + deviceInfo.getType() + "&sensor_id=" + deviceInfo.getMac() + "&control_data={\"value\":\"" + sendCmd + "\"}";
                // The blocking request runs on a new thread and its response is discarded.
                new Thread(new Runnable() {
                    public void run() {
                        AesCipher2.request(sendUrl);
                    }
                }).start();
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(799);
            }
            return "offline";
        }
        return "";
    }

    /**
     * These senders differ only in the DeviceInfo getter that fills the third segment. For
     * example, serial A1, type 05 and a brightness value of 80 give A1-05-80 from
     * sendBrightnessCommand.
     */
    public String sendNameCommand(DeviceInfo deviceInfo) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getName());
    }

    public String sendTimeOnCommand(DeviceInfo deviceInfo) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getTimeON());
    }

    public String sendTimeOffCommand(DeviceInfo deviceInfo) {
        String command = deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getTimeOFF();
        // Logs the full command before sending, which the sibling senders do not.
        Logger2.error("发送控制指令:" + command);
        return sendCommand(deviceInfo, command);
    }

    public String sendDateCommand(DeviceInfo deviceInfo) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getDateValue());
    }

    public String sendCctCommand(DeviceInfo deviceInfo) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getSendCctValue());
    }

    public String sendBrightnessCommand(DeviceInfo deviceInfo) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getSendBrightnessValue());
    }

    public String sendRgbCommand(DeviceInfo deviceInfo) {
        return sendCommand(deviceInfo, deviceInfo.getSn() + "-" + deviceInfo.getType() + "-" + deviceInfo.getSendRgbValue());
    }
}
