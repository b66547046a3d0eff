/*
 * Builds a "/C100/" command carrying the current local time and weekday, sent plain or wrapped by
 * DeviceCrypto according to mode.
 */
package cn.calvito.le_android_sdk.gateway;

import cn.calvito.sdk.MyAES.DeviceCrypto;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PacketBuilder {
    public static byte[] buildCommandPacket(int mode) {
        String format = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String time = simpleDateFormat.format(Calendar.getInstance().getTime());

        String week = String.format("%01d", Calendar.getInstance().get(Calendar.DAY_OF_WEEK));

        String[] ss = time.split("-");

        // The layout is HHmmss, then weekday, yyyy, MM and dd. Calendar counts Sunday as 1, so
        // subtracting 1 gives 0 to 6. For example, 14:05:09 on a Wednesday starts "/C100/1405093".
        String msg = "/C100/" + ss[3] + ss[4] + ss[5]
                + (Integer.valueOf(week) - 1) + ss[0].substring(0, 2) + ss[0].substring(2) + ss[1]
                + ss[2];
        // Mode 0 returns plain bytes, 1 the default packet, and any other value the V2 packet.
        if (mode == 0) {
            return msg.getBytes();
        }   if (mode==1){
            return DeviceCrypto.buildDefaultPacket(msg);
        }else {
            return DeviceCrypto.buildV2Packet(msg);
        }

    }
}
