// Stand-in for the command-frame builder of the cyvoza beacon library under its shrunk name (not
// served by a registry; own code written from its callers). a is the phone's 4-byte key. A frame
// (26 bytes, sent as manufacturer data: bytes 0-1 are the manufacturer id) is
// key[4], 0, then L = {1, seed, group, target[4], seq, cmd, data[11], checksum of L[0..19]}, with
// L[5..] scrambled by b_2.b(seed, L, 5).
package com.cyvoza.beacons.a;

public class c {
    public static byte[] a = new byte[4];
    private static int seq;

    public static byte[] a(int cmd, byte[] data, byte[] target, int group) {
        byte[] l = new byte[21];
        seq = (seq + 1) & 0xff;
        l[0] = 1;
        l[1] = (byte) (seq * 37 + 11);
        l[2] = (byte) group;
        if (target != null) System.arraycopy(target, 0, l, 3, Math.min(4, target.length));
        l[7] = (byte) seq;
        l[8] = (byte) cmd;
        if (data != null) System.arraycopy(data, 0, l, 9, Math.min(11, data.length));
        byte[] body = new byte[20];
        System.arraycopy(l, 0, body, 0, 20);
        l[20] = b_2.a(body);
        l = b_2.b(l[1], l, 5);
        byte[] frame = new byte[26];
        System.arraycopy(a, 0, frame, 0, 4);
        System.arraycopy(l, 0, frame, 5, 21);
        return frame;
    }
}
