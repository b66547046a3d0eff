/*
 * Builds a per-phone key. getDeviceId makes a UUID from the hash of the IMEI, or of a
 * "35"-prefixed fallback built from Build field lengths, together with the hash of Build.SERIAL.
 * buildKey takes the last 8 hex digits of that UUID's fifth group and adds to its first four bytes
 * the bytes of the second and third groups. It logs the result and saves its hex under a
 * preference key.
 */
package cn.jaldano.simpleblesdk.ble.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;

import java.util.UUID;

public class DeviceKeyUtils {

    /**
     * 根据设备标识生成key
     */
    public static byte[] buildKey() {
        // The UUID string has the form 8-4-4-4-12 hex digits, so parts[1] and parts[2] each give
        // two bytes, and parts[4] from index 4 onward gives the last 8 digits.
        String uuid = getDeviceId();

        String[] parts = uuid.split("-");


        byte part1Bytes[] = ByteUtils.hexToBytes(parts[1]);
        byte part2Bytes[] = ByteUtils.hexToBytes(parts[2]);
        byte key[] = ByteUtils.hexToBytes(parts[4].substring(4, parts[4].length()));

        // Byte addition wraps modulo 256: 0xF0 + 0x20 = 0x110, stored as 0x10.
        key[0] = (byte) ((key[0] + part1Bytes[0]) & 0xFF);
        key[1] = (byte) ((key[1] + part1Bytes[1]) & 0xFF);
        key[2] = (byte) ((key[2] + part2Bytes[0]) & 0xFF);
        key[3] = (byte) ((key[3] + part2Bytes[1]) & 0xFF);
        String keyHex = ByteUtils.toHexString(key, "");
        Logger2.error("" + keyHex);
        // Every call recomputes the key and overwrites the saved hex. Because the inputs are
        // unchanged, the value is the same each time.
        PrefsUtil.getInstance().putValue("KEY_OWER_MAC", (Object) keyHex);
        return key;
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) SdkApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = null;
        // Without READ_PHONE_STATE, tmDevice stays null and the fallback below is used.
        if (ActivityCompat.checkSelfPermission(SdkApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            Logger2.error("");
        } else {
            if (tm != null) {
                tmDevice = tm.getDeviceId();
                Logger2.error("imei:" + tmDevice);
                // An IMEI containing ten zeros in a row is replaced by the fallback. Each % 10 is
                // evaluated before concatenation: lengths 5, 7, 12, 9 and 14 give "3557294".
                if (tmDevice != null && tmDevice.contains("0000000000"))
                    tmDevice = "35" +
                            Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                            Build.MANUFACTURER.length() % 10 + Build.MODEL
                            .length() % 10 +
                            Build.PRODUCT.length() % 10;
            } else {
                Logger2.error("");
            }
        }
        if (tmDevice == null) {
            tmDevice = "35" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.MANUFACTURER.length() % 10 + Build.MODEL
                    .length() % 10 +
                    Build.PRODUCT.length() % 10;
        }
        Logger2.error("" + tmDevice);
        String tmSerial = "";
        try {
            // If reading SERIAL throws, including a null value failing on toString, the hash of
            // "serial" becomes the UUID's low half.
            tmSerial = Build.class.getField("SERIAL").get(null)
                    .toString();
        } catch (Exception e) {
            return new UUID(tmDevice.hashCode(),
                    ("serial".hashCode())).toString();
        }
        // The int hashes are sign-extended to longs, so the same IMEI and serial always produce
        // the same UUID and therefore the same key.
        UUID deviceUuid = new UUID(tmDevice.hashCode(),
                ((long) tmSerial.hashCode()));
        return deviceUuid.toString();
    }
}
