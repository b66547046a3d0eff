/*
 * Static header tables for outgoing packets. bindHeads and unbindHeads are indexed by version
 * number, and index 0 is left null so versions 1 and 2 map directly to the V1 and V2 headers.
 * Every array and list here is public and mutable, and shared by all callers.
 */
package cn.calvito.sdk.MyAES;

import java.util.ArrayList;
import java.util.List;

public class PacketConstants {

    // 手机APP 控制指定设备的固定路径
    public static String devicePath = "/C102/2";

    // 自带固定头部的控制封包格式

    // 自带固定未绑定设备封包头部-AES1
    public static byte[] headUnbindV1 = new byte[]{0x00, 0x01, 0x01, 0x02};
    // 自带固定未绑定设备封包头部-AES2
    public static byte[] headUnbindV2 = new byte[]{0x00, 0x02, 0x01, 0x02};
    // 自带固定绑定设备封包头部-AES1
    public static byte[] headBindV1 = new byte[]{0x0, 0x1, 0x2, 0x3};
    // 自带固定绑定设备封包头部-AES2
    public static byte[] headBindV2 = new byte[]{0x00, 0x02, 0x02, 0x3};
    // 绑定设备封包头部根据版本使用AES个数对应表
    public static List<byte[]> bindHeads = new ArrayList<byte[]>() {
        {
            add(null);// 这样做会导致null的索引为0
            add(headBindV1);
            add(headBindV2);
        }
    };
    // 未绑定设备封包头部根据版本使用AES个数对应表
    public static List<byte[]> unbindHeads = new ArrayList<byte[]>() {
        {
            add(null);// 这样做会导致null的索引为0
            add(headUnbindV1);
            add(headUnbindV2);
        }
    };

}
