// Stand-in for BluetoothKit's BeaconItem (see BluetoothClient): one AD structure of a scan record.
package com.inuker.bluetooth.library2.beacon;

public class BeaconItem {
    public int len;
    public int type;
    public byte[] bytes;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("@Len = " + len + ", @Type = 0x" + Integer.toHexString(type) + " -> ");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
