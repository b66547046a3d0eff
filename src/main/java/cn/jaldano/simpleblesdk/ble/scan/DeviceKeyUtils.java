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
        String uuid = getDeviceId();

        String[] temp2 = uuid.split("-");


        byte temp3[] = ByteUtils.hexToBytes(temp2[1]);
        byte temp4[] = ByteUtils.hexToBytes(temp2[2]);
        byte temp5[] = ByteUtils.hexToBytes(temp2[4].substring(4, temp2[4].length()));

        temp5[0] = (byte) ((temp5[0] + temp3[0]) & 0xFF);
        temp5[1] = (byte) ((temp5[1] + temp3[1]) & 0xFF);
        temp5[2] = (byte) ((temp5[2] + temp4[0]) & 0xFF);
        temp5[3] = (byte) ((temp5[3] + temp4[1]) & 0xFF);
        String str = ByteUtils.toHexString(temp5, "");
        Logger2.error("" + str);
        PrefsUtil.getInstance().putValue("KEY_OWER_MAC", (Object) str);
        return temp5;
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) SdkApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice = null;
        if (ActivityCompat.checkSelfPermission(SdkApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            Logger2.error("");
        } else {
            if (tm != null) {
                tmDevice = tm.getDeviceId();
                Logger2.error("imei:" + tmDevice);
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
            tmSerial = Build.class.getField("SERIAL").get(null)
                    .toString();
        } catch (Exception e) {
            return new UUID(tmDevice.hashCode(),
                    ("serial".hashCode())).toString();
        }
        UUID deviceUuid = new UUID(tmDevice.hashCode(),
                ((long) tmSerial.hashCode()));
        return deviceUuid.toString();
    }
}
