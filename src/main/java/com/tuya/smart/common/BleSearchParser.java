/*
 * Turns a Bluetooth advertisement scan record into a SearchDeviceBean. parse forwards the device's
 * address and name to parseScanRecord, which walks the record with a running offset `pos` and
 * copies fixed-width fields into local buffers. Any length check that fails returns null. Any
 * exception, including an index past the end of a short record, is printed and also yields null.
 */
package com.tuya.smart.common;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public class BleSearchParser {
    public static SearchDeviceBean parse(BluetoothDevice device, byte[] scanRecord, int rssi) {
        return parseScanRecord(device, scanRecord,
                device.getAddress(), device.getName(),
                rssi);
    }
    private static final int MAC_SIZE = 6;
    private static final int VERSION_SIZE = 3;
    private static final int MESH_NAME_SIZE = 16;
    private static final int PRODUCT_ID_SIZE = 8;
    private static final String SEARCH_TAG = "ble_search";

    private static SearchDeviceBean parseScanRecord(BluetoothDevice device, byte[] scanRecord, String macAddress, String deviceName, int rssi) {
        // Null is returned early only when the name is "out_of_mesh" and the record is null. Any
        // other null record fails at the index below and ends in the catch block, which also
        // returns null.
        if(TextUtils.equals(deviceName, "out_of_mesh") && scanRecord == null) {
            return null;
        }
        try {
            // The byte at index 3 is the name element's length, which counts one type byte. For
            // example, a length byte of 9 gives 8 name bytes, copied from index 5 because pos (4)
            // points at the type byte.
            int scanRecordLength = scanRecord[3] & 0xFF;
            byte[] cache = new byte[MESH_NAME_SIZE];
            int pos = 4;

            int nameLength = (scanRecordLength - 1);
            // The 16-byte cache holds at most 16 name bytes, so a longer declared name is rejected
            // rather than overflowing the copy.
            if (nameLength > MESH_NAME_SIZE) {
                return null;
            }

            if (nameLength < 0) {
                return null;
            }
            System.arraycopy(scanRecord, pos + 1, cache, 0, nameLength);
            // This moves past the type byte and the name. With 8 name bytes, pos goes from 4 to 13
            // and lands on the next element's length byte.
            pos += (nameLength + 1);

            // The next element's length byte also counts its type byte, so its value minus one
            // bytes are copied, starting two bytes on. A length byte of 4 copies 3 bytes and
            // advances pos by 5.
            int version = (scanRecord[pos] & 0xFF) - 1;
            if (version <= 0) {
                return null;
            }
            byte[] bVersion = new byte[version];
            System.arraycopy(scanRecord, pos + 2, bVersion, 0, version);
            pos += (version + 2);

            // mac address
            pos += 4;
            // After the four skipped bytes, the next six are taken in the order they appear in the
            // record.
            byte[] mac = new byte[MAC_SIZE];
            System.arraycopy(scanRecord, pos, mac, 0, mac.length);
            pos += mac.length;

            // The first byte becomes the high byte and the second the low byte, giving a
            // big-endian vendor id.
            int vendorId = (scanRecord[pos++] << 8) + (scanRecord[pos++] & 0xFF);
            int status = scanRecord[pos++] & 0xFF;
            // Two bytes are combined low byte first, but the final `& 0xFF` keeps only the low
            // byte. Bytes 0x34, 0x12 give 0x1234 and then 0x34.
            int meshAddress = ((scanRecord[pos++] & 0xFF) + (scanRecord[pos++] << 8)) & 0xFF;
            byte[] pId = new byte[PRODUCT_ID_SIZE];
            System.arraycopy(scanRecord, pos, pId, 0, PRODUCT_ID_SIZE);
            pos += PRODUCT_ID_SIZE;
            byte[] tmp = new byte[VERSION_SIZE];
            System.arraycopy(scanRecord, pos, tmp, 0, VERSION_SIZE - 1);
            // version string is "<major>.<minor>" built from the two bytes
            StringBuffer sv = new StringBuffer();
            // Each byte is used directly as a character code, so bytes holding the ASCII digits
            // '1' and '2' give "1.2".
            sv.append(new char[]{(char) scanRecord[pos], '.', (char) scanRecord[pos + 1]});
            SearchDeviceBean tuyaBleAdvData = new SearchDeviceBean();

            // decodeString trims, and String.trim removes characters up to U+0020. The zero bytes
            // left in `cache` after a shorter name therefore drop out of the mesh name.
            tuyaBleAdvData.setMeshName(StringBytesUtil.decodeString(cache));
            tuyaBleAdvData.setRssi(rssi);
            if (device != null) {
                tuyaBleAdvData.setDevice(device);
            }
            tuyaBleAdvData.setScanRecord(scanRecord);
            tuyaBleAdvData.setMacAdress(macAddress);
            tuyaBleAdvData.setVendorId(vendorId);
            tuyaBleAdvData.setMeshAddress(meshAddress);
            tuyaBleAdvData.setStatus(status);
            tuyaBleAdvData.setVersion(sv.toString());
            tuyaBleAdvData.setProductId(pId);
            return tuyaBleAdvData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
