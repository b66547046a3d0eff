/*
 * Fetches per-gateway AES keys from the server, caches them in GatewayKeyStore, decrypts gateway
 * replies and frames outgoing commands. fetchGatewayKey requests the key for one gateway and
 * syncGatewayKeys requests keys for all of them; both base64-decode AES_KEY and AES_IV and save
 * them under the gateway id with its first 8 characters removed. buildPacket encrypts a command
 * and prepends a 16-byte header made of 4 header bytes, a 2-byte checksum, 2 zero bytes and an
 * 8-byte id. It uses the gateway's own key, or the AESInfo defaults when the gateway has none.
 * buildDefaultPacket and buildV2Packet build the same frame with a fixed default key and no id.
 */
package cn.calvito.sdk.MyAES;

import android.content.Context;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.RepeatSendUtils;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceCrypto {
    /**
     * Copied once when the class loads, so later changes to ServerConfig.baseUrl are not picked
     * up.
     */
    static String baseUrl = ServerConfig.baseUrl;

    /**
     * Takes the gateway id from the GatewayInfo and delegates to fetchGatewayKey.
     */
    public static GatewayInfo requestGatewayKey(Context context, GatewayInfo common, String token) {
        return fetchGatewayKey(context, common.getId(), token);
    }

    public static GatewayInfo fetchGatewayKey(Context context, String gatewayID, String token) {
        Logger2.error("getAesCode");
        // In offline mode no request is made and the result is null.
        if (SdkApplication.offlineMode) {
            return null;
        }

        // Requests the key for one gateway. The timestamp parameter is fixed here, whereas
        // syncGatewayKeys sends the current time.
        String str = AesCipher2
                .doGet(baseUrl + "IOTServer/devices/getkey?token="
                        + token + "&expires_in=" + 86400
                        + "&device_id=" + gatewayID + "&format=json"
                        + "&timestamp=123456");

        if (str == null) {
            return null;
        }
        // Any error body returns null, and one containing 10040 also clears the stored token.
        if (str.contains("errorCode")) {

            if (str.contains("10040")) {
                SdkApplication.instance.setToken("");
            }

            return null;
        }

        // An empty body, empty object or empty array means no key, so the result is null.
        if (str.equals("{}") || str.equals("")) {
            return null;
        }
        if (str.equals("[]")) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(str);
            // 只取第一个网关的密钥
            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            // Only entries with more than two fields are used. A missing AES_IV or AES_KEY throws
            // inside the try and ends in null.
            if (jsonObject.length() > 2) {
                String iv = jsonObject.getString("AES_IV");

                String key = jsonObject.getString("AES_KEY");
                byte[] keyBytes = AesCipher.base64Decode(key);
                byte[] ivBytes = AesCipher.base64Decode(iv);
                GatewayInfo gatewayInfo = new GatewayInfo();
                // The returned info keeps the full id; only the stored copy is trimmed.
                gatewayInfo.setId(gatewayID);
                gatewayInfo.setNewKey(keyBytes);
                gatewayInfo.setNewIv(ivBytes);
                // The store id drops the first 8 characters; for example, a 16-character id is
                // saved under its last 8. An id shorter than 8 throws and the method returns null.
                GatewayKey gatewayKey = new GatewayKey(
                        gatewayID.substring(8), keyBytes, ivBytes);
                GatewayKeyStore.getInstance(context).saveKey(gatewayKey);

                return gatewayInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decrypts with the gateway's oldKey/oldIv pair. Any failure, including a key mismatch, yields
     * an empty string instead of an exception. Calls are serialized on the class.
     */
    public synchronized static String decryptWithGateway(byte[] res,
                                                         GatewayInfo info) {
        try {
            return AesCipher
                    .decrypt(info.oldKey, info.oldIv, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Falls back to the AESInfo default pair when either the key or the iv is null. Any decryption
     * failure yields an empty string.
     */
    public static String decryptWithKeys(byte[] res, byte[] aesKey, byte[] aesIv) {
        try {
            if (aesKey == null || aesIv == null) {
                return AesCipher.decrypt(
                        AESInfo.getInstance().oldKey,
                        AESInfo.getInstance().oldIv, res);
            }
            return AesCipher.decrypt(aesKey, aesIv, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Replaces the whole local key store with the server's list for this token. Returns true in
     * offline mode or after a successful parse. Returns false for an empty token, a null response,
     * an error reply or an empty list; an empty list also clears the store.
     */
    public static boolean syncGatewayKeys(Context context, String token) {

        if (token != null && !token.equals("")) {
            if (SdkApplication.offlineMode) {
                return true;
            }
            String str = AesCipher2.doGet(baseUrl
                    + "IOTServer/devices/getkey?" + "token=" + token
                    + "&format=json" + "&timestamp="
                    + System.currentTimeMillis());

            if (str == null) {
                return false;
            }

            if (str.contains("errorCode")) {

                if (str.contains("10040")) {
                    SdkApplication.instance.setToken("");
                }
                return false;
            }

            if (str.equals("{}") || str.equals("") || str.equals("[]")) {
                GatewayKeyStore.getInstance(context).deleteAll();
                return false;
            }
            try {
                JSONArray jsonArray = new JSONArray(str);
                // length() is never negative, so the store is always cleared before the new keys
                // are written.
                if (jsonArray.length() >= 0) {
                    GatewayKeyStore.getInstance(context).deleteAll();
                    GatewayKeyStore.getInstance(context).getAllKeys();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Entries with fewer than three fields are skipped. A missing id, AES_IV or
                    // AES_KEY jumps to the catch, which leaves the keys saved so far and returns
                    // false.
                    if (jsonObject.length() >= 3) {
                        String ID = jsonObject.getString("id");

                        String iv = jsonObject
                                .getString("AES_IV");
                        String key = jsonObject
                                .getString("AES_KEY");
                        byte[] keyBytes = AesCipher.base64Decode(key);
                        byte[] ivBytes = AesCipher.base64Decode(iv);
                        // Trims the id the same way as fetchGatewayKey, so both paths write the
                        // same store id.
                        GatewayKey gatewayKey = new GatewayKey(
                                ID.substring(8), keyBytes, ivBytes);
                        GatewayKeyStore.getInstance(context).saveKey(gatewayKey);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            Logger2.error("net return null");
        }

        return false;
    }

    /**
     * 根据GatewayInfo构造数据包
     **/
    public static byte[] buildPacket(GatewayInfo gatewayInfo, String cmd) {
        // A null gateway yields null, and encryption or framing failures below also return null.
        if (gatewayInfo == null) {
            return null;
        }
        Logger2.error("Send:" + gatewayInfo.getTitle() + ":" + cmd);
        byte raw[];
        byte[] request = null;
        try {
            Logger2.info("控制绑定状态：" + gatewayInfo.isBind);
            // 已绑定的情况下:
            if (gatewayInfo.isBind) {
                byte[] aesKey;
                byte[] aesIv;
                // A bound gateway without its own key falls back to the AESInfo default pair.
                if (gatewayInfo.getNewKey() == null) {
                    aesKey = AESInfo.getInstance().oldKey;
                    aesIv = AESInfo.getInstance().oldIv;
                } else {
                    aesKey = gatewayInfo.getNewKey();
                    aesIv = gatewayInfo.getNewIv();
                }
                request = AesCipher.encrypt(aesKey, aesIv,
                        cmd);
                // VER_HEAD indexes the header list, and index 0 holds null. Any value other than 1
                // or 2 therefore makes the copy below throw, and the packet comes back null.
                raw = PacketConstants.bindHeads.get(gatewayInfo
                        .VER_HEAD);
            } else {
                // An unbound gateway encrypts with its own oldKey/oldIv pair.
                request = AesCipher
                        .encrypt(gatewayInfo.oldKey,
                                gatewayInfo.oldIv, cmd);
                raw = PacketConstants.unbindHeads.get(gatewayInfo
                        .VER_HEAD);
            }
            // The checksum is the plain sum of the unencrypted command's bytes in the platform
            // charset, each read as 0 to 255. For example, "AB" gives 65 + 66 = 131.
            byte[] crc = cmd.getBytes();
            int crcInt = 0;
            for (int i = 0; i < crc.length; i++) {
                crcInt += 0x000000FF & crc[i];
            }

            // Only the low 16 bits survive the cast: a sum of 70000 becomes 4464, and 131 is
            // stored as 0x83, 0x00.
            byte[] CRC = shortToBytes((short) crcInt);
            byte[] id = AesHelper.idToBytes(gatewayInfo.getId());
            // When idToBytes returns null, the id field is sent as 8 zero bytes.
            if (id == null) {
                id = new byte[8];
            }
            byte[] data = request;
            // Frame layout: bytes 0 to 3 hold the header, 4 to 5 the checksum, 6 to 7 stay zero, 8
            // to 15 hold the gateway id, and the ciphertext follows.
            byte[] originData = new byte[16 + data.length];
            System.arraycopy(raw, 0, originData, 0, 4);
            System.arraycopy(CRC, 0, originData, 4, 2);
            // Copies exactly 8 id bytes; a shorter array throws and the packet comes back null.
            System.arraycopy(id, 0, originData, 8, 8);
            System.arraycopy(data, 0, originData, 16, data.length);
            request = originData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Runs only for packets that were built successfully. A command containing -FF- is also
        // kept in RepeatSendUtils.pendingPayload.
        RepeatSendUtils.lastSendTime = System.currentTimeMillis();
        if (cmd.contains("-FF-")) {
            RepeatSendUtils.pendingPayload = (cmd);
        }
        return request;
    }

    /**
     * 构造默认包
     **/
    public static byte[] buildDefaultPacket(String cmd) {
        byte[] request = null;
        try {
            // Decodes the V1 default hex on every call, so a setV2Key change to oldKey has no
            // effect here.
            request = AesCipher.encrypt(
                    Hex.decode(AESInfo.getInstance().defaultKey),
                    Hex.decode(AESInfo.getInstance().defaultIv),
                    cmd);
            byte raw[] = PacketConstants.headUnbindV1;
            byte[] crc = cmd.getBytes();
            int crcInt = 0;
            for (int i = 0; i < crc.length; i++) {
                crcInt += 0x000000FF & crc[i];
            }
            byte[] CRC = shortToBytes((short) crcInt);

            byte[] data = request;
            byte[] originData = new byte[16 + data.length];
            System.arraycopy(raw, 0, originData, 0, 4);
            System.arraycopy(CRC, 0, originData, 4, 2);
            // Bytes 6 to 15 stay zero because no id is written.
            System.arraycopy(data, 0, originData, 16, data.length);
            request = originData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return request;
    }

    /**
     * Little-endian, low byte first: 0x1234 becomes {0x34, 0x12}.
     */
    public static byte[] shortToBytes(short value) {
        byte[] ret = new byte[2];
        ret[0] = (byte) (value & 0xFF);
        ret[1] = (byte) ((value >> 8) & 0xFF);
        return ret;
    }

    /**
     * 构造V2默认包
     **/
    public static byte[] buildV2Packet(String cmd) {
        byte[] request = null;
        try {
            // Same frame as buildDefaultPacket, but uses the V2 key pair and the V2 unbound
            // header.
            request = AesCipher.encrypt(
                    Hex.decode(AESInfo.getInstance().KeyV2),
                    Hex.decode(AESInfo.getInstance().IvV2), cmd);
            byte raw[] = PacketConstants.headUnbindV2;
            byte[] crc = cmd.getBytes();
            int crcInt = 0x0000;
            for (int i = 0; i < crc.length; i++) {
                crcInt += 0x000000FF & crc[i];
            }
            byte[] CRC = shortToBytes((short) crcInt);

            byte[] data = request;
            byte[] originData = new byte[16 + data.length];
            System.arraycopy(raw, 0, originData, 0, 4);
            System.arraycopy(CRC, 0, originData, 4, 2);
            System.arraycopy(data, 0, originData, 16, data.length);
            request = originData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return request;
    }

}
