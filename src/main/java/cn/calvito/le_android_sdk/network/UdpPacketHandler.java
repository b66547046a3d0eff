/*
 * Classifies each incoming UDP payload and routes it. Plain-text gateway broadcasts go straight to
 * GatewayDiscovery. Other packets are split into a 16-byte header and a body, and header byte 3
 * decides whether the body is AES-decrypted or the raw packet goes to ReceiveUtil. Decrypted text
 * then goes to gateway discovery, to gateway title updates, or to ReceiveUtil, the last only for
 * packets from the current gateway's IP.
 */
package cn.calvito.le_android_sdk.network;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.gateway.GatewayDiscovery;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.ReceiveUtil;
import cn.calvito.sdk.MyAES.AESInfo;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import org.bouncycastle.util.encoders.Hex;

/**
 * 只处理UDP数据
 */
public class UdpPacketHandler {
    public static void handlePacket(byte[] bytes, String ip) {
        // Packets of 16 bytes or fewer are dropped, since a header plus a body cannot fit.
        if (bytes.length > 16) {//可以解析
            String result = new String(bytes, 0, bytes.length);
            // The whole packet is read as text first, so an unencrypted broadcast is recognised
            // before any header parsing.
            if (result.contains("C101") || result.contains("C120")) {
                GatewayDiscovery.getInstance().handleGatewayBroadcast(result, ip, true, null);
            } else {
                byte[] contenBytes = new byte[bytes.length - 16];
                System.arraycopy(bytes, 16, contenBytes, 0, bytes.length - 16);
                byte[] headerBytes = new byte[16];
                System.arraycopy(bytes, 0, headerBytes, 0, 16);
                String headerStr = AesHelper.decodeHeader(headerBytes);
                Logger2.error("头16字节：" + headerStr);
                // A header that decodeHeader cannot read drops the packet.
                if (headerStr == null) {
                    return;
                }
                // byte 3 of the header selects how the payload is handled
                switch (headerBytes[3]) {
                    case 0x02:

                        // header starting with "0002" uses the V2 key and IV
                        byte[] key, iv;
                        if (headerStr.substring(0, 4).equals("0002")) {
                            key = Hex.decode(AESInfo.getInstance().KeyV2);
                            iv = Hex.decode(AESInfo.getInstance().IvV2);
                        } else {
                            key = Hex.decode(AESInfo.getInstance().defaultKey);
                            iv = Hex.decode(AESInfo.getInstance().defaultIv);
                        }
                        result = DeviceCrypto.decryptWithKeys(contenBytes, key, iv);
                        break;
                    case 0x03:
                        // Raw packets go on only when they come from the selected gateway's
                        // address; either way the method returns before the text routing below.
                        if (SdkApplication.getInstance().currentGateway != null
                                && SdkApplication.getInstance().currentGateway.getIp().equals(ip)) {
                            ReceiveUtil.getInstance().onTcpData(bytes);
                        }
                        return;
                }
                // For header byte values other than 0x02 and 0x03, result is still the undecrypted
                // text of the whole packet.
                Logger2.error("UDP解密之后的字符：" + result + " _ " + ip);
                if (result.contains("C101") || result.contains("C120")) {
                    GatewayDiscovery.getInstance().handleGatewayBroadcast(result, ip, false, headerBytes);
                } else if (result.contains("/C005/0-0")) {
                    GatewayDiscovery.getInstance().updateGatewayTitle(headerStr, result);
                } else {
                    if (SdkApplication.getInstance().currentGateway != null
                            && SdkApplication.getInstance().currentGateway.getIp().equals(ip)) {
                        // dispatchPacket receives both the original bytes and the decrypted text.
                        ReceiveUtil.getInstance().dispatchPacket(bytes, result);
                    }
                }
            }

        } else {

        }

    }
}
