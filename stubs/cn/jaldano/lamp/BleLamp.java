// Stand-in for a simple-BLE lamp (a device): it reads the phone's advertised command frames (the
// frame format of com.cyvoza.beacons.a.c), pairs with the phone that sends "pair" while it is in
// pair mode, obeys on/off, brightness, colour temperature, colour, unpair and factory reset for its
// own address, its group or all, and answers with a status frame that the phone's LE scan reads.
package cn.jaldano.lamp;

import com.cyvoza.beacons.a.b_2;

import java.util.Arrays;

public class BleLamp {
    public final String address;
    public final byte type;
    public boolean pairMode = true;
    public byte[] pairedKey;
    public int group;
    public boolean on;
    public int brightness = 500;
    public int cctWhite = 128;
    public int cctYellow = 128;
    public int rgb;
    public int lastCommand = -1;

    /** address "AA:BB:CC:DD:EE:FF"; type 0x01 WY, 0x03 RGB, 0x08 RGB+CCT light. */
    public BleLamp(String address, int type) {
        this.address = address;
        this.type = (byte) type;
    }

    /** Its 4-byte id as commands address it: the last four address bytes, lowest first. */
    public byte[] id() {
        String[] parts = address.split(":");
        byte[] id = new byte[4];
        for (int i = 0; i < 4; i++) {
            id[i] = (byte) Integer.parseInt(parts[parts.length - 1 - i], 16);
        }
        return id;
    }

    /**
     * One advertised frame (manufacturer id, low byte first, then its data). Returns true when the
     * lamp took it.
     */
    public boolean onAdvertisement(int manufacturerId, byte[] data) {
        byte[] p = new byte[data.length + 2];
        p[0] = (byte) manufacturerId;
        p[1] = (byte) (manufacturerId >> 8);
        System.arraycopy(data, 0, p, 2, data.length);
        if (p.length != 26 || p[5] != 1) {
            return false;
        }
        byte[] l = b_2.b(p[6], Arrays.copyOfRange(p, 5, 26), 5);
        if (!b_2.b(l)) {
            return false;
        }
        byte[] key = Arrays.copyOfRange(p, 0, 4);
        int frameGroup = l[2] & 0xff;
        byte[] target = Arrays.copyOfRange(l, 3, 7);
        int cmd = l[8] & 0xff;
        byte[] d = Arrays.copyOfRange(l, 9, 20);
        if (cmd == 0x00 && d[0] == 1 && pairMode && Arrays.equals(target, new byte[4])) {
            pairedKey = key;
            group = frameGroup & 0xf0;
            pairMode = false;
            on = true;
            lastCommand = cmd;
            return true;
        }
        boolean all = Arrays.equals(target, new byte[]{-1, -1, -1, -1});
        boolean mine = Arrays.equals(target, id()) || (all && (frameGroup == 0 || (frameGroup & 0xf0) == group));
        if (pairedKey == null || !Arrays.equals(key, pairedKey) || !mine) {
            return false;
        }
        lastCommand = cmd;
        switch (cmd) {
            case 0x00: // on (1) or, for a switch's channels, off (0)
                on = d[0] != 0;
                break;
            case 0x01:
                if ((d[0] & 0xff) == 0xAA && (d[1] & 0xff) == 0xAA && (d[2] & 0xff) == 0xAA) { // unpair: back to pair mode
                    pairedKey = null;
                    pairMode = true;
                } else {
                    on = false;
                }
                break;
            case 0x08:
                brightness = (d[0] & 0xff) * 255 + (d[1] & 0xff);
                break;
            case 0x0D:
                cctWhite = d[0] & 0xff;
                cctYellow = d[1] & 0xff;
                break;
            case 0x16:
                rgb = ((d[0] & 0xff) << 16) | ((d[1] & 0xff) << 8) | (d[2] & 0xff);
                break;
            case 0xFA:
                pairedKey = null;
                pairMode = true;
                on = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** The status frame (27 bytes, scrambled from byte 4) as a scan record's manufacturer data. */
    public byte[] scanRecord() {
        byte[] s = new byte[27];
        if (pairedKey != null) System.arraycopy(pairedKey, 0, s, 0, 4);
        System.arraycopy(id(), 0, s, 4, 4);
        s[8] = type;
        s[9] = (byte) group;
        s[10] = (byte) 0xF9;
        s[11] = (byte) (on ? 2 : 1);
        s[12] = (byte) (brightness / 255);
        s[13] = (byte) (brightness % 255);
        s[14] = (byte) cctWhite;
        s[15] = (byte) cctYellow;
        s[16] = (byte) (rgb >> 16);
        s[17] = (byte) (rgb >> 8);
        s[18] = (byte) rgb;
        s = b_2.b(s[0], s, 4);
        byte[] record = new byte[s.length + 2];
        record[0] = (byte) (s.length + 1);
        record[1] = (byte) 0xFF;
        System.arraycopy(s, 0, record, 2, s.length);
        return record;
    }
}
