/*
 * Handles each scan result by walking its beacon items and processing only manufacturer-specific
 * items (type 0xff). Items of 16 to 31 bytes with byte 5 equal to 1 go through b_2 and, when the
 * sequence byte changes, are passed to packetListener. Items of exactly 27 bytes are transformed
 * by b_2; when byte 10 of the result is 0xf9, a device is created or updated in DeviceManager2
 * and, if a DAO session exists, saved to the database. The static lastKey and lastSeq carry
 * duplicate checks across every call.
 */
package cn.jaldano.simpleblesdk.ble.scan;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.ble.BleBroadcastCenter;
import cn.jaldano.simpleblesdk.ble.PacketListener;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.jaldano.simpleblesdk.d.DeviceFactory;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.inuker.bluetooth.library2.beacon.Beacon;
import com.inuker.bluetooth.library2.beacon.BeaconItem;
import com.inuker.bluetooth.library2.search.SearchResult;

/**
 * 扫描beacon封装类
 */
public class BeaconScanParser {


    /**
     * Last accepted 27-byte result. Because it is static, a repeated report is dropped no matter
     * which scan delivers it.
     */
    private static byte[] lastKey=new byte[10];
    /**
     * Byte 7 of the last accepted short-path result. It starts at 0, so a first packet whose
     * sequence byte is 0 is treated as a repeat.
     */
    private static int lastSeq;

    /**
     * 收到广播包的处理逻辑
     */
    public static void parse(SearchResult device, PacketListener packetListener) {
        Beacon beacon = new Beacon(device.scanRecord);
        for (BeaconItem item : beacon.mItems) {
            // 厂商自定义广播数据
            if ((item.type & 0xff) == 0xff) {
                // 判断广播是否解析成功
                if (item.bytes.length>15&&(item.bytes[5]&0xff)==1&&item.bytes.length<=31){
                    // Copies from index 5 to the end. Example: a 20-byte item gives 15 bytes, and
                    // lastByte[1] is item byte 6.
                    byte lastByte[] = new byte[item.bytes.length-5];
                    for (int i = 0; i < lastByte.length; i++) {
                        lastByte[i]=item.bytes[i+5];
                    }
                    byte result[] = com.cyvoza.beacons.a.b_2.b(lastByte[1],lastByte,5);
                    if (com.cyvoza.beacons.a.b_2.b(result)){
                        // A result whose sequence byte equals the previous one is skipped;
                        // otherwise the raw item bytes, not the transformed result, are passed on.
                        if (lastSeq!=result[7]){
                            lastSeq=result[7];
                            Logger2.error("" + ByteUtils.toHexString(result, ""));
                            if ((result[8]&0xff)==0x8e){
                                Logger2.error("");
                            }
                            if (packetListener!=null){
                                packetListener.onPacket(item.bytes);
                            }
                        }else {
                            Logger2.error("");
                        }

                    }else {
                        Logger2.error("");
                    }
                }

                // Returning here ends parse for the whole scan record, so any later items are not
                // examined; the same applies to the returns below.
                if (item.bytes.length != 27) {
                    return;
                }

                // The transformed bytes replace item.bytes, so every later index refers to the
                // transformed data.
                byte[] result = com.cyvoza.beacons.a.b_2.b(item.bytes[0], item.bytes, 4);

                Logger2.error("[LeIBeaconParseUtils]解密后：" + ByteUtils.toHexString(result, ""));
                item.bytes = result;
                // 区分数据
                if ((0xff & item.bytes[10]) == 0xf9) {
                    if (ByteUtils.arrayEquals(result,lastKey)){
                        return;
                    }
                    Logger2.error("" + ByteUtils.toHexString(result, ""));
                    lastKey=result;
                    Logger2.error(item.toString() + "_" + device.getAddress());
                    // 获得mac地址
                    String deviceMac = device.getAddress().replaceAll(":", "");
                    deviceMac = deviceMac.substring(4, deviceMac.length());
                    int id = (int) ((Long.valueOf(deviceMac, 16)) & 0xfffffffL);

                    BaseDevice simpleDevice = DeviceManager2.getInstance().getDevices().get(id);
                    {
                        // 获得发送的mesh码
                        byte[] macByte = new byte[4];
                        // The first 4 result bytes are compared with BleBroadcastCenter's address
                        // to choose the branch.
                        System.arraycopy(item.bytes, 0, macByte, 0, 4);
                        // 判断是否配对过该设备
                        if (ByteUtils.arrayEquals(macByte, BleBroadcastCenter.getInstance().getAddress())) {
                            Logger2.error("【发现设备】" + ByteUtils.toHexString(macByte, ""));
                            BaseSimpleBleDevice newDevice;

                            boolean needEqualsCache = true;
                            // 判空，如果为null需要创建设备
                            if (simpleDevice == null) {
                                // The device type comes from byte 8. needEqualsCache stays false
                                // only for a newly created device.
                                newDevice = DeviceFactory.createDevice(item.bytes[8]);
                                newDevice.setParentMacStr(ByteUtils.toHexString(BleBroadcastCenter.getInstance().getAddress(), ""));
                                newDevice.set_macAddress(deviceMac);
                                newDevice.set_id(id);
                                needEqualsCache = false;
                            } else {
                                newDevice = (BaseSimpleBleDevice) simpleDevice;
                                // Bytes 11 to 26 are compared with the last stored 16 bytes, so an
                                // unchanged report returns without parsing or saving.
                                byte[] beStoreBytes = new byte[16];
                                System.arraycopy(item.bytes, 11, beStoreBytes, 0, 16);
                                Logger2.error("" + ByteUtils.toHexString(beStoreBytes, ""));
                                Logger2.error("" + ByteUtils.toHexString(newDevice.getLastUpdateBytes(), ""));

                                if (ByteUtils.arrayEquals((newDevice).getLastUpdateBytes(), beStoreBytes)) {
                                    Logger2.error("一样的数据，那就忽略");
                                    return;
                                }
                                newDevice.setLastUpdateBytes(beStoreBytes);
                            }
                            // Devices that match the address are parsed with false; known devices
                            // that do not match are parsed with true below.
                            newDevice.parse(item.bytes, false);
                            if (BaseSimpleBleDevice.isUpdateFirst && needEqualsCache) {
                                // Putting the device back by id is how
                                // BleSwitchActivity.refreshState sees the new state.
                                DeviceManager2.getInstance().getDevices().put(newDevice.get_id(), newDevice);
                            } else {
                                DeviceManager2.getInstance().getDevices().put(newDevice.get_id(), newDevice);
                            }
                            // Stores the full transformed result as hex, together with the parent
                            // address, MAC, group id and current time, through insertOrReplace.
                            if (SimpleBleSdk.getInstance().getDaoSession() != null) {
                                // 设备刷新数据库
                                SimpleDevoceDbBeanDao simpleDevoceDbBeanDao = SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao();
                                SimpleDevoceDbBean simpleDevoceDbBean = new SimpleDevoceDbBean();
                                simpleDevoceDbBean.setParentMac(ByteUtils.toHexString(BleBroadcastCenter.getInstance().getAddress(), ""));
                                simpleDevoceDbBean.setMac(newDevice.get_macAddress());
                                simpleDevoceDbBean.setGroutId(newDevice.getGroupId());
                                simpleDevoceDbBean.setBytesHex(ByteUtils.toHexString(item.bytes, ""));
                                simpleDevoceDbBean.setUpdateTime(System.currentTimeMillis());

                                simpleDevoceDbBeanDao.insertOrReplace(simpleDevoceDbBean);
                            }

                        } else if (simpleDevice == null) {
                            // 未配对设备
                            Logger2.error("未配对设备：" + ByteUtils.toHexString(result, ""));
                        } else {
                            ((BaseSimpleBleDevice) simpleDevice).parse(item.bytes, true);
                            // A known device whose first 4 bytes did not match has just been
                            // parsed with true and is stored back under its id.
                            if (BaseSimpleBleDevice.isUpdateFirst) {
                                DeviceManager2.getInstance().getDevices().put(((BaseSimpleBleDevice) simpleDevice).get_id(), simpleDevice);
                            } else {
                                DeviceManager2.getInstance().getDevices().put(((BaseSimpleBleDevice) simpleDevice).get_id(), simpleDevice);
                            }
                        }
                    }

                }
                if (ByteUtils.arrayEquals(item.bytes, new byte[]{}) && packetListener != null) {
                    packetListener.onPacket(item.bytes);
                }

            }
        }
    }
}
