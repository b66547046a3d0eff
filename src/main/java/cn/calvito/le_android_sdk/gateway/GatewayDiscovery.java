/*
 * Turns gateway broadcasts into GatewayInfo records, merges them into the SdkApplication gateway
 * list or the infrared center, and notifies the UI through a Handler. One shared instance holds
 * that Handler, so setHandler must run before any path that sends a message.
 * handleGatewayBroadcast combines a slash-separated path, the decrypted payload and stored gateway
 * keys to decide id, transport, key and access mode. It then asks FirmwareManager for an update
 * check. updateGatewayTitle only renames a gateway already in the list when its Wi-Fi name
 * changes.
 */
package cn.calvito.le_android_sdk.gateway;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.update.FirmwareManager;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.GatewayKey;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import java.util.ArrayList;

public class GatewayDiscovery {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static GatewayDiscovery instance;
    private Handler handler;

    public static GatewayDiscovery getInstance() {
        if (instance == null) {
            instance = new GatewayDiscovery();
        }
        return instance;
    }

    /**
     * Posts what=code, arg1=type and obj=gatewayInfo. Both callers pass 0 and 2. handler is used
     * without a null check, so setHandler must have been called first.
     */
    private void sendGatewayMessage(int code, int type, GatewayInfo gatewayInfo) {
        Message msg = handler.obtainMessage();
        msg.what = code;
        msg.arg1 = type;
        msg.obj = gatewayInfo;
        handler.sendMessage(msg);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The name is the text after the last '-', so "ABC-HomeNet" gives "HomeNet". With no '-',
     * lastIndexOf returns -1 and the whole string is used. This runs before the path check, so
     * payloadStr must be non-null even when the path is rejected.
     */
    public void updateGatewayTitle(String path, final String payloadStr) {
        String gatewayWifiSsid;
        gatewayWifiSsid = payloadStr.substring(payloadStr.lastIndexOf("-") + 1);
        // Only 32-character paths are accepted. The last 16 characters, upper-cased, form the id.
        if (path == null || path.length() != 32) {
            return;
        }
        String mac =
                path.substring(16).toUpperCase();
        GatewayInfo gatewayInfo = new GatewayInfo();
        gatewayInfo.setId(mac);
        // The probe carries only the id, so the lookup depends on GatewayInfo.equals. Unknown
        // gateways are ignored.
        int pos = SdkApplication.instance.getAllGateways().indexOf(gatewayInfo);
        if (pos != -1) {
            // An unchanged title returns early, with no refresh time and no message.
            if (SdkApplication.instance.getAllGateways().get(pos).getTitle().equals(gatewayWifiSsid)) {
                return;
            }
            SdkApplication.instance.getAllGateways().get(pos).setTitle(gatewayWifiSsid);
            SdkApplication.instance.getAllGateways().get(pos).setRefreshTime(System.currentTimeMillis());
            sendGatewayMessage(0, 2, SdkApplication.instance.getAllGateways().get(pos));
        }
    }

    /**
     * 处理网关广播消息
     */
    public void handleGatewayBroadcast(String path, String ip, boolean isArp, byte[] bytes) {

        // Splitting "/C101/ID/VER/NAME/LL/SS/MAC" on '/' gives ["", "C101", "ID", "VER", "NAME",
        // "LL", "SS", "MAC"]. Index 2 is the id, 3 the version and 4 the title. Segments 5 to 7
        // differ between C101 and C120.
        boolean isC120 = path.contains("/C120/");
        if (path.length() > 20 && path.contains("/") && path.contains("C101") || isC120) {
            String[] devcie_cmd = path.split("/");
            if (devcie_cmd.length < 4) {
                return;
            }
            // A version containing any disabled marker (compared upper-cased) is dropped before
            // anything changes.
            for (String disable : SdkApplication.disabledVersions) {
                if (devcie_cmd.length >= 3 && devcie_cmd[3].toUpperCase().contains(disable)) {
                    Logger2.error("过滤掉:" + devcie_cmd[3]);
                    return;
                }
            }
            GatewayInfo gwInfo = new GatewayInfo();
            // The first four decrypted characters select transport. Anything but "0000" enables
            // TCP, and "0002" also switches to the V2 key.
            if (bytes != null) {
                String decodeStr = AesHelper.decrypt(bytes);
                if (decodeStr != null && decodeStr.length() >= 4) {
                    String decrypType = decodeStr.substring(0, 4);
                    if (!decrypType.equals("0000")) {
                        gwInfo.setTCP(true);
                    }
                    if (decrypType.equals("0002")) {
                        gwInfo.setV2Key();
                    }
                }

            }
            gwInfo.setIp(ip);
            // From the upper-cased decrypted text, everything from index 16 on is the id, so a
            // 28-character result yields 12 characters. If present and different, it overrides the
            // path id.
            String gateKey = AesHelper.decrypt(bytes);
            String id = null;
            if (gateKey != null && gateKey.length() >= 16) {
                gateKey = gateKey.toUpperCase();
                id = gateKey.substring(16, gateKey.length());
            }

            String gateId;
            if (id == null || devcie_cmd[2].equals(id)) {
                gateId = devcie_cmd[2];
            } else {
                gateId = id;
            }
            gwInfo.setId(gateId);

            gwInfo.setVer(devcie_cmd[3]);
            if (devcie_cmd.length < 5 || devcie_cmd[4].length() == 0) {
                gwInfo.setTitle("gateway");
            } else {
                gwInfo.setTitle(devcie_cmd[4]);
            }

            // For C101, the first two characters of segment 5 are the lamp count in hex, so "0A"
            // is 10. A bad value leaves the count unset.
            if (!isC120 && devcie_cmd.length >= 6 && devcie_cmd[5].length() >= 2) {
                try {
                    gwInfo.setLampNum(Integer.valueOf(devcie_cmd[5].substring(0, 2), 16));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // For C120, segment 5 is a decimal cloud state ("01" gives 1, and negatives are stored
            // as -1). Segment 6 is the MAC.
            if (isC120) {
                if (devcie_cmd.length >= 6 && devcie_cmd[5].length() >= 2) {
                    try {
                        int state = Integer.valueOf(devcie_cmd[5].substring(0, 2));
                        if (state >= 0) {
                            gwInfo.setCurrenCloudState(state);
                        } else {
                            gwInfo.setCurrenCloudState(-1);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (devcie_cmd.length >= 7) {
                    gwInfo.setMac(devcie_cmd[6]);
                }
            } else {
                // For C101, the cloud state is read from segment 6 and the MAC from segment 7. The
                // state is read only if the version has at least 12 characters and "20" plus its
                // characters 6 to 11 reaches the threshold. Any parse failure leaves it unset.
                if (devcie_cmd.length >= 7) {
                    try {
                        //20180626及之后的固件会带云在线状态
                        if (gwInfo.getVer().length() >= 12
                                && Integer.valueOf("20" + gwInfo.getVer().substring(6, 12)) >= 20180626) {
                            if (devcie_cmd[6].length() >= 2) {
                                int state = Integer.valueOf(devcie_cmd[6].substring(0, 2));
                                if (state >= 0) {
                                    gwInfo.setCurrenCloudState(state);
                                } else {
                                    gwInfo.setCurrenCloudState(-1);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (devcie_cmd.length >= 8) {
                    gwInfo.setMac(devcie_cmd[7]);
                }
            }

            // M3 versions go straight to the list and R01 versions to the infrared center. All
            // others are sorted by access below.
            if (gwInfo.getVer().contains("M3")) {
                SdkApplication.instance.updateGateway(gwInfo);
            } else if (gwInfo.getVer().contains("R01")) {
                // This bound-header test requires bytes 0, 1 and 3 below 5 and byte 2 equal to 2.
                // Access then needs a stored key whose gateway id occurs in this id, and the first
                // match supplies key, IV and mode 3. Without the header, access is granted.
                if (bytes != null && bytes.length >= 4 && bytes[0] < 5 && bytes[1] < 5 &&
                        bytes[2] == 2 && bytes[3] < 5) {
                    gwInfo.isBind = true;
                    gwInfo.setHasPower(false);
                    ArrayList<GatewayKey> keys = GatewayKeyStore.getInstance(SdkApplication.getInstance()).getAllKeys();
                    if (keys != null) {
                        boolean have = false;
                        for (GatewayKey key : keys) {
                            if (gwInfo.getId().contains(key.getGatewayID())) {
                                Logger2.error("[有权限红外]1" + gwInfo.getId());
                                have = true;
                                gwInfo.setNewKey(key.getKey());
                                gwInfo.setNewIv(key.getIv());
                                gwInfo.setHasPower(have);
                                gwInfo.setMode(3);
                                break;
                            }
                        }
                    }
                } else {
                    Logger2.error("[有权限红外]2" + gwInfo.getId());
                    gwInfo.setHasPower(true);
                }
                InfrareCenter.getInstance().addInfrared(gwInfo, false);
            } else {

                // ARP-sourced entries always get mode 1 with access; the payload is not checked.
                if (isArp) {
                    Logger2.error("[有权限旧网关]： " + gwInfo.getTitle());
                    gwInfo.setMode(1);
                    gwInfo.setHasPower(true);
                    SdkApplication.instance.updateGateway(gwInfo);
                } else {
                    boolean have = false;
                    // A matching key gives mode 3, status "2" and a list update. No match moves
                    // the gateway to the remote list without access. A null key list does neither.
                    if (bytes != null && bytes.length >= 4 && bytes[0] < 5 && bytes[1] < 5 &&
                            bytes[2] == 2 && bytes[3] < 5) {

                        ArrayList<GatewayKey> keys = GatewayKeyStore.getInstance(SdkApplication.getInstance()).getAllKeys();
                        if (keys != null) {
                            for (GatewayKey key : keys) {
                                if (gwInfo.getId().contains(key.getGatewayID())) {
                                    have = true;
                                    gwInfo.setNewKey(key.getKey());
                                    gwInfo.setNewIv(key.getIv());
                                    gwInfo.setHasPower(true);
                                    gwInfo.isBind = true;//有权限
                                    gwInfo.setMode(3);
                                    gwInfo.setStatus("2");
                                    SdkApplication.instance.updateGateway(gwInfo);
                                    break;
                                }
                            }
                            if (!have) {
                                Logger2.error("[无权限网关]： " + gwInfo.getTitle());
                                gwInfo.setHasPower(false);
                                SdkApplication.instance.moveGatewayToRemote(gwInfo);
                            }
                        }
                    } else {
                        Logger2.error("[有权限网关]： " + gwInfo.getTitle());
                        gwInfo.setMode(1);
                        gwInfo.setHasPower(true);
                        SdkApplication.instance.updateGateway(gwInfo);
                    }
                }
            }
            // Every accepted broadcast triggers a firmware check. The UI message is held back
            // while GatewayApi reports a search.
            FirmwareManager.getInstance().requestUpdate(gwInfo);
            if (!GatewayApi.getInstance().searching) {
                sendGatewayMessage(0, 2, gwInfo);
            }
        }

    }
}
