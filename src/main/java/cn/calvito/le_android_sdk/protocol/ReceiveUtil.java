/*
 * Receives TCP frames from the current gateway, recovers their text from a 16-byte header plus
 * body, and routes the text by its command prefix. Device lists and scene lists can arrive in
 * numbered parts. The matching handler buffers each part in a pending field, acknowledges it by
 * sending the next sequence number back through GatewayManager, and parses the joined text once
 * the final part arrives. Device records go through DeviceInfoParser into SdkApplication's
 * category lists, and the results are posted to the Android Handler given to setHandler. The
 * pending buffers and lastSeqNumber persist across calls, so parts of one list must arrive in
 * order on this single instance, and any exception while handling a part discards the buffered
 * parts.
 */
package cn.calvito.le_android_sdk.protocol;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ReceiveUtil {

    /**
     * Created lazily by getInstance on its first call and shared from then on.
     */
    public static ReceiveUtil instance;
    /**
     * Must be set through setHandler before any frame that posts arrives, because postMessage
     * calls it without a null check.
     */
    private Handler handler;

    /**
     * 发送目标地址
     */
    private String ipAddress;

    /**
     * 用于上一个序号
     */
    private int lastSeqNumber;

    /**
     * C1协议 分包
     */
    private String pendingC1Data;


    // 场景 分包
    private String pendingSceneData;


    private List<DeviceInfo> lampDevices = new ArrayList<>();
    private List<DeviceInfo> switchDevices = new ArrayList<>();
    private List<DeviceInfo> sensorDevices = new ArrayList<>();
    private List<DeviceInfo> panelDevices = new ArrayList<>();
    private List<DeviceInfo> curtainDevices = new ArrayList<>();
    private List<DeviceInfo> c2Devices = new ArrayList<>();
    private List<DeviceInfo> c1Devices = new ArrayList<>();
    private List<DeviceInfo> b5Devices = new ArrayList<>();

    /**
     * Holds the scenes of the latest parsed list, without repeats of the same number and name.
     * This same object is the payload of the scene messages, so it is cleared and refilled in
     * place.
     */
    private List<SceneInfo> sceneList = new ArrayList<>();

    public static ReceiveUtil getInstance() {
        if (instance == null) {
            instance = new ReceiveUtil();
        }
        return instance;
    }

    /**
     * Unlike DeviceInfoParser.postMessage, this always posts and relies on handler being set.
     */
    private void postMessage(Object data, int action, int actionType) {
        Message message = handler.obtainMessage();
        message.what = action;
        message.obj = data;
        message.arg1 = actionType;
        handler.sendMessage(message);
    }

    /**
     * Set to true just before a function 6 final part is parsed, and reset at the end of
     * parseC1DeviceList, so it is true only while that parse runs.
     */
    private boolean bindAckReceived;

    /**
     * Scene parts have the form /Cnnn/f,data, where nnn is read from chars 2-5 and f is 8 for a
     * middle part and 7 or 9 for the last. For example, "/C150/8,A" stores "A" and acknowledges
     * with "/C151/7". A following "/C151/9,B" then parses "A,B".
     */
    private void handleScenePart(String payload) {
        GatewayInfo gateway = SdkApplication.instance.currentGateway;
        try {
            // A bare 7-character frame with parts pending ends the list, so the buffer is parsed
            // and cleared; without pending parts it is ignored.
            if (payload.length() == 7 && this.pendingSceneData != null) {
                parseSceneList(this.pendingSceneData);
                this.pendingSceneData = null;
                return;
            } else if (payload.length() == 7) {
                return;
            }
            // The function code is the text between the last "/" and the first comma. If there is
            // no comma, indexOf gives -1, the substring throws, and the catch discards the pending
            // parts.
            String withoutPrefix = payload.substring(payload.lastIndexOf("/") + 1);
            int firstComma = withoutPrefix.indexOf(",");
            String message = withoutPrefix.substring(firstComma + 1).replaceAll("\r|\n", "");
            int funcCode = Integer.valueOf(withoutPrefix.substring(0, firstComma)).intValue();
            if (funcCode == 8) {
                int seq = Integer.parseInt(payload.substring(2, 5));
                // The first part, or any later part of at least 9 characters, is buffered and the
                // next number is acknowledged. A shorter frame while parts are pending buffers
                // nothing and repeats the acknowledgement of its own number.
                if (this.pendingSceneData == null || payload.length() >= 9) {
                    if (this.pendingSceneData == null) {
                        this.pendingSceneData = message;
                    } else {
                        this.pendingSceneData += "," + message;
                    }
                    seq++;
                    GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, "/C" + seq + "/7"), this.ipAddress);
                    return;
                }
                GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, "/C" + seq + "/7"), this.ipAddress);
                return;
            } else if (funcCode == 7 || funcCode == 9) {
                // A final part completes a buffered list. Without a buffer, only sequence 150 is
                // taken as a complete single-part list, and any other number is dropped.
                int seq = Integer.parseInt(payload.substring(2, 5));
                if (this.pendingSceneData != null) {
                    this.pendingSceneData += "," + message;
                    parseSceneList(this.pendingSceneData);
                    this.pendingSceneData = null;
                } else if (seq == 150) {
                    parseSceneList(message);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            // Clearing the buffer keeps a failed part from being joined to the next list.
            this.pendingSceneData = null;
        }
    }

    /**
     * 解析设备列表
     *
     * @param payload 设备列表字符串
     */
    private void parseDeviceList(String payload, boolean append) {
        // Duplicates within the batch, judged by DeviceInfo.equals, are logged and dropped. The
        // rest is merged, not replaced, via updateDeviceInfos. The append flag is not read.
        String[] parts = payload.split(",");
        List<DeviceInfo> newDevices = new ArrayList<>();
        for (int index = 0; index < parts.length; index++) {
            DeviceInfo device = DeviceInfoParser.parseDeviceInfo(parts[index]);
            if (newDevices.indexOf(device) == -1) {
                newDevices.add(device);
            } else {
                Logger2.error("[ReceiveUtil] 发现重复数据 " + device.toString());
            }
        }
        ArrayList<String> typeList = DeviceInfoParser.updateDeviceInfos(newDevices);
        DeviceInfoParser.notifyByTypes(typeList);
    }

    /**
     * Each comma-separated entry is split on "-" into number, lamp pairs, open time and close
     * time, then an optional name and week flag. An entry with fewer than four fields throws out
     * of this method, and one without a name is called "scene".
     */
    private void parseSceneList(String payload) {
        this.sceneList.clear();
        boolean hasLow = false;
        boolean hasHigh = false;
        String[] parts = payload.split(",");
        StringBuffer sceneNames = new StringBuffer();
        int idx = 0;
        while (true) {
            if (idx < parts.length) {
                String[] fields = parts[idx].split("-");
                SceneInfo scene = new SceneInfo();
                scene.setNum(fields[0]);
                scene.setLampNumS(fields[1]);
                scene.setOpenTime(fields[2]);
                scene.setCloseTime(fields[3]);
                if (fields.length >= 5) {
                    scene.setName(fields[4]);
                    if (fields.length >= 6) {
                        scene.setWeekFlag(fields[5]);
                    }
                } else {
                    scene.setName("scene");
                }
                ArrayList<String> pairList = new ArrayList<>();
                // Walks the lamp serials two characters at a time. On a repeated pair, one
                // occurrence is removed from the string, count shrinks, and i steps back so the
                // same index is read again after the shift. For example, "010201" becomes "0201"
                // with a device count of 2.
                int count = scene.getLampNumS().length() / 2;
                int i = 0;
                while (i < count) {
                    String pairStr = scene.getLampNumS();
                    String curPair = pairStr.substring(i * 2, (i * 2) + 2);
                    if (pairList.indexOf(curPair) == -1) {
                        pairList.add(curPair);
                    } else {
                        scene.setLampNumS(scene.getLampNumS().replaceFirst(curPair, ""));
                        count--;
                        i--;
                    }
                    i++;
                }
                scene.setSumDevices(pairList.size());
                scene.setLampList(CommandUtils.findDevicesBySn(scene.getLampNumS()));
                // The scene number is parsed as hex. Values above 32 go to SdkApplication.scenes
                // and the rest to sceneCache; for example, "21" (33) goes to scenes and "20" (32)
                // to sceneCache. An equal scene is replaced in place rather than added again.
                int sceneNumInt = Integer.parseInt(fields[0], 16);
                if (sceneNumInt > 32) {
                    int position = SdkApplication.instance.scenes.indexOf(scene);
                    if (position != -1) {
                        SdkApplication.instance.scenes.set(position, scene);
                    } else {
                        SdkApplication.instance.scenes.add(scene);
                    }
                    hasHigh = true;
                } else {
                    int position = SdkApplication.instance.sceneCache.indexOf(scene);
                    if (position != -1) {
                        SdkApplication.instance.sceneCache.set(position, scene);
                    } else {
                        SdkApplication.instance.sceneCache.add(scene);
                    }
                    hasLow = true;
                }
                // Uses the scene number as an index into channelStates, so the number must stay
                // inside that array.
                SdkApplication.instance.channelStates[sceneNumInt] = 1;
                // The check is a substring test on the joined number+name keys, so a repeated
                // number and name pair is added to sceneList only once.
                if (!sceneNames.toString().contains(fields[0] + scene.getName())) {
                    sceneNames.append("," + fields[0] + scene.getName());
                    this.sceneList.add(scene);
                }
                idx++;
            } else {
                // Code 12 is posted if any scene was 32 or below, code 13 if any was above 32, and
                // code 3 always follows, each with the same list object.
                if (hasLow) {
                    postMessage(this.sceneList, 0, 12);
                }
                if (hasHigh) {
                    postMessage(this.sceneList, 0, 13);
                }
                postMessage(this.sceneList, 0, 3);
                return;
            }
        }
    }

    /**
     * Same duplicate filtering as parseDeviceList, but dispatchDeviceInfos replaces every category
     * list with this batch instead of merging.
     */
    private void parseC1DeviceList(String payload) {
        String[] parts = payload.split(",");
        List<DeviceInfo> newDevices = new ArrayList<>();
        for (int index = 0; index < parts.length; index++) {
            DeviceInfo device = DeviceInfoParser.parseDeviceInfo(parts[index]);
            if (newDevices.indexOf(device) == -1) {
                newDevices.add(device);
            } else {
                Logger2.error("[ReceiveUtil] 发现重复数据 " + device.toString());
            }
        }
        ArrayList<String> typeList = DeviceInfoParser.dispatchDeviceInfos(newDevices);
        DeviceInfoParser.notifyByTypes(typeList);
        this.bindAckReceived = false;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // The same handler is handed to CommandDispatcher, which receives every frame that no
        // branch of dispatchPacket claims.
        CommandDispatcher.getInstance().setHandler(handler);
    }

    /**
     * @param raw 处理透传返回命令
     */
    public void handleRelayReply(String raw) {
        GatewayInfo gateway = SdkApplication.instance.currentGateway;
        // Device-list parts have the form /Cnnn/f,data, where the sequence nnn starts at 150 and f
        // is 1 for a middle part and 0 or 6 for the last.
        if (raw.contains("/C1")) {
            try {
                // A bare 7-character frame with parts pending is taken as the end of the list.
                if (raw.length() == 7 && this.pendingC1Data != null) {
                    parseC1DeviceList(this.pendingC1Data);
                    this.pendingC1Data = null;
                    return;
                }
                String afterSlash = raw.substring(raw.lastIndexOf("/") + 1);
                int commaIndex = afterSlash.indexOf(",");
                String message = afterSlash.substring(commaIndex + 1).replaceAll("\r|\n", "");
                int cmdId = Integer.valueOf(afterSlash.substring(0, commaIndex)).intValue();
                // Example: "/C150/1,a" starts the buffer with "a", sets the last number to 150 and
                // sends "/C151/1". A later "/C151/1,b" must be exactly one higher to be appended.
                if (cmdId == 1) {
                    int seq = Integer.parseInt(raw.substring(2, 5));
                    if (this.pendingC1Data == null || raw.length() >= 9) {
                        if (this.pendingC1Data == null) {
                            this.lastSeqNumber = 150;
                            this.pendingC1Data = message;
                        } else if (seq - this.lastSeqNumber != 1) {
                            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, "/C150/1"), this.ipAddress);
                            this.pendingC1Data = null;
                            return;
                        } else {
                            this.lastSeqNumber = seq;
                            this.pendingC1Data += "," + message;
                        }
                        int nextSeq = seq + 1;
                        GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, "/C" + nextSeq + "/1"), this.ipAddress);
                        return;
                    }
                    // A frame shorter than 9 characters while parts are pending carries no data,
                    // so only the acknowledgement of its own number is repeated.
                    GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, "/C" + seq + "/1"), this.ipAddress);
                    return;
                } else if (cmdId == 0 || cmdId == 6) {
                    int seq = Integer.parseInt(raw.substring(2, 5));
                    if (this.pendingC1Data != null) {
                        // Only the next number completes the list. A repeat of the last number is
                        // ignored and keeps the buffer, and any other number drops the buffer and
                        // requests a resend from 150.
                        if (seq - this.lastSeqNumber == 1) {
                            // A function 6 final part also sends an empty command to the gateway
                            // through GatewayCommandSender before the list is parsed.
                            if (cmdId == 6) {
                                this.bindAckReceived = true;
                                GatewayCommandSender.getInstance().sendEmpty(gateway);
                            }
                            this.pendingC1Data += "," + message;
                            parseC1DeviceList(this.pendingC1Data);
                        } else if (seq - this.lastSeqNumber == 0) {
                            return;
                        } else {
                            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, "/C150/1"), this.ipAddress);
                        }
                        this.pendingC1Data = null;
                        return;
                    } else if (seq == 150) {
                        if (cmdId == 6) {
                            this.bindAckReceived = true;
                            GatewayCommandSender.getInstance().sendEmpty(gateway);
                        }
                        parseC1DeviceList(message);
                    }
                }
            } catch (Exception err) {
                err.printStackTrace();
                this.pendingC1Data = null;
            }
        }
    }

    /**
     * @param raw 收到的命令
     */
    public void handleDevicesPacket(String raw, boolean isAppend) {
        // Drops the first eight characters, the length of a header such as "/C151/2,", so the rest
        // is the comma-separated record list.
        String payload = raw.substring(8);
        parseDeviceList(payload, isAppend);
    }

    /**
     * 处理Tcp收到的数据
     */
    public void onTcpData(byte[] bytes) {
        // Frames shorter than 16 bytes are ignored. Byte 3 of the first 16 selects how the rest is
        // read: 1 is a control frame whose byte 2 gives the subcode, 2 decrypts with the gateway,
        // and 3 decrypts with the gateway's new key and IV. Exceptions are printed and swallowed.
        GatewayInfo gateway = SdkApplication.instance.currentGateway;
        try {
            if (bytes.length >= 16) {
                byte[] packetBody = new byte[bytes.length - 16];
                byte[] firstBlock = new byte[16];
                System.arraycopy(bytes, 0, firstBlock, 0, 16);
                System.arraycopy(bytes, 16, packetBody, 0, bytes.length - 16);
                String decryptedIv = "";
                switch (firstBlock[3]) {
                    case 1:
                        if (firstBlock[2] == 3) {
                            // Subcode 3 deletes the stored key for the gateway id from index 8 on.
                            // Any result other than 1000 marks the gateway unbound and restores
                            // its old key and IV.
                            int res = GatewayKeyStore.getInstance(SdkApplication.instance.getApplicationContext()).deleteKey(gateway.getId().substring(8));
                            if (res != 1000) {
                                gateway.setBind(false);
                                gateway.setNewIv(gateway.getOldIv());
                                gateway.setNewKey(gateway.getOldKey());
                                break;
                            } else {
                                break;
                            }
                        } else if (firstBlock[2] != 4) {
                            // Subcodes 1 and 2 carry plain text, which is decoded with the
                            // platform default charset.
                            if (firstBlock[2] == 1 || firstBlock[2] == 2) {
                                decryptedIv = new String(packetBody);
                                break;
                            }
                        } else {
                            // Subcode 4 asks for a new key. On success the gateway is bound with
                            // the returned key and IV. Otherwise, with the IOTE API enabled, the
                            // gateway list is refreshed instead.
                            GatewayInfo returned = DeviceCrypto.requestGatewayKey(SdkApplication.instance.getApplicationContext(), gateway, SdkApplication.instance.getCurrentAccount());
                            if (returned != null) {
                                gateway.setBind(true);
                                gateway.setNewIv(returned.getNewIv());
                                gateway.setNewKey(returned.getNewKey());
                                break;
                            } else if (SdkApplication.useIoteApi) {
                                GatewayApi.getInstance().refresh();
                                break;
                            } else {
                                // Without a key or the IOTE API, the gateway is unbound, reverted
                                // to its old key, removed from the local gateways, moved to the
                                // remote set, and code 999 is posted.
                                gateway.setBind(false);
                                gateway.setNewIv(gateway.getOldIv());
                                gateway.setNewKey(gateway.getOldKey());
                                int delIndex = SdkApplication.instance.getLocalGateways().indexOf(gateway);
                                if (delIndex != -1) {
                                    SdkApplication.instance.getLocalGateways().remove(delIndex);
                                }
                                SdkApplication.instance.moveGatewayToRemote(gateway);
                                postMessage(null, 0, 999);
                                break;
                            }
                        }
                        break;
                    case 2:
                        decryptedIv = DeviceCrypto.decryptWithGateway(packetBody, gateway);
                        break;
                    case 3:
                        decryptedIv = DeviceCrypto.decryptWithKeys(packetBody, gateway.getNewKey(), gateway.getNewIv());
                        break;
                }
                Logger2.error("TCP收到数据：" + decryptedIv);
                // Control frames and unknown modes leave the text empty, and even then it is
                // passed on to dispatchPacket.
                dispatchPacket(bytes, decryptedIv);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Branch order matters: the exact resets are tested before the prefix patterns, and exact
     * "/C150/7" before the scene branch that would also match it. The /C15 and /C16 prefixes cover
     * sequence numbers 150 to 169, and chars 5-7 hold the function, such as "/1".
     */
    public void dispatchPacket(byte[] rawBytes, String decrypted) {
        // A full reset empties both SdkApplication's category lists and the local ones, then posts
        // code 1 with the now empty lamp list.
        if (decrypted.equals("/C150/0")) {
            SdkApplication.instance.lampDevices.clear();
            SdkApplication.instance.c1Devices.clear();
            SdkApplication.instance.sensorDevices.clear();
            SdkApplication.instance.panelDevices.clear();
            SdkApplication.instance.switchDevices.clear();
            SdkApplication.instance.curtainDevices.clear();
            SdkApplication.instance.c2Devices.clear();
            SdkApplication.instance.b5Devices.clear();
            this.lampDevices.clear();
            this.switchDevices.clear();
            this.sensorDevices.clear();
            this.panelDevices.clear();
            this.curtainDevices.clear();
            this.c2Devices.clear();
            this.c1Devices.clear();
            this.b5Devices.clear();
            postMessage(this.lampDevices, 0, 1);
            return;
        } else if (decrypted.equals("/C150/6")) {
            SdkApplication.instance.scenes.clear();
            SdkApplication.instance.sceneCache.clear();
            this.sceneList.clear();
            postMessage(this.sceneList, 0, 3);
            return;
        } else if (decrypted.length() >= 7 && !decrypted.substring(5, 7).contains("/7") && !decrypted.substring(5, 7).contains("/8") && !decrypted.substring(5, 7).contains("/9") && !decrypted.substring(5, 7).contains("/2") && (decrypted.substring(0, 4).equals("/C15") || decrypted.substring(0, 4).equals("/C16"))) {
            handleRelayReply(decrypted);
            return;
        } else if (decrypted.length() > 7 && !decrypted.substring(5, 7).contains("/7") && !decrypted.substring(5, 7).contains("/8") && decrypted.substring(5, 7).contains("/2") && (decrypted.substring(0, 4).equals("/C15") || decrypted.substring(0, 4).equals("/C16"))) {
            handleDevicesPacket(decrypted, false);
            return;
        } else if (decrypted.equals("/C150/7")) {
            this.sceneList.clear();
            postMessage(this.sceneList, 0, 3);
            return;
        } else if (decrypted.length() >= 7 && (decrypted.substring(5, 7).contains("/9") || decrypted.substring(5, 7).contains("/7") || decrypted.substring(5, 7).contains("/8")) && (decrypted.substring(0, 4).equals("/C15") || decrypted.substring(0, 4).equals("/C16"))) {
            handleScenePart(decrypted);
            return;
        } else if (decrypted.contains("/C112")) {
            // Text after the first "-" is split on commas into a set, so repeated entries
            // collapse. Without a "-", indexOf gives -1 and the whole string is used.
            String content = decrypted.substring(decrypted.indexOf("-") + 1);
            String[] parts = content.split(",");
            HashSet<String> ackTypes = new HashSet<>();
            for (int index = 0; index < parts.length; index++) {
                ackTypes.add(parts[index]);
            }
            postMessage(ackTypes, 0, 4);
            return;
        } else if (decrypted.contains("/C110")) {
            // The last "/" segment of the part before "-" picks the code. For example, "/C110/1-x"
            // posts "x" with code 5, and any other last segment posts with code 6.
            String[] fields = decrypted.split("-");
            String[] pathParts = fields[0].split("/");
            if (pathParts[pathParts.length - 1].equals("1")) {
                postMessage(fields[1], 0, 5);
                return;
            } else {
                postMessage(fields[1], 0, 6);
                return;
            }
        } else if (decrypted.contains("/C111")) {
            // Same shape as /C110, posting codes 7 and 8.
            String[] fields = decrypted.split("-");
            String[] pathParts = fields[0].split("/");
            if (pathParts[pathParts.length - 1].equals("1")) {
                postMessage(fields[1], 0, 7);
                return;
            } else {
                postMessage(fields[1], 0, 8);
                return;
            }
        } else if (decrypted.contains("/C103")) {
            // Merged the same way as /2 lists, after the same eight-character strip.
            handleDevicesPacket(decrypted, true);
            return;
        } else if (decrypted.contains("/C104/")) {
            postMessage(decrypted, 0, 10);
            return;
        } else if (decrypted.contains("/C200") && rawBytes.length == 25) {
            postMessage(rawBytes, 0, 11);
            return;
        } else {
            // Every remaining frame, including an empty text, goes to CommandDispatcher.
            CommandDispatcher.getInstance().handleCommand(decrypted);
            return;
        }
    }


    /**
     * Clears only this object's lists; the lists held by SdkApplication are left as they are.
     */
    public void clearAllLists() {
        lampDevices.clear();
        switchDevices.clear();
        sensorDevices.clear();
        panelDevices.clear();
        curtainDevices.clear();
        c2Devices.clear();
        c1Devices.clear();
        b5Devices.clear();
        sceneList.clear();
    }


}
