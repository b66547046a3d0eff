// Stand-in for the frame coder of the cyvoza beacon library under its shrunk name (the library is
// not served by a registry; own code written from its callers): a(bytes) is the 1-byte checksum,
// b(seed, bytes, from) scrambles or unscrambles bytes[from..] with a stream drawn from seed (the
// same call both ways), b(frame) checks a frame's last byte against the checksum of the rest.
package com.cyvoza.beacons.a;

public class b_2 {
    public static byte a(byte[] bytes) {
        int sum = 0x5A;
        for (byte value : bytes) {
            sum = ((sum << 1) | (sum >>> 7)) & 0xff;
            sum ^= value & 0xff;
        }
        return (byte) sum;
    }

    public static byte[] b(byte seed, byte[] bytes, int from) {
        byte[] out = bytes.clone();
        int x = seed & 0xff;
        for (int i = from; i < out.length; i++) {
            x = (x * 0x4D + 0x3B) & 0xff;
            out[i] ^= (byte) x;
        }
        return out;
    }

    public static boolean b(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return false;
        }
        byte[] body = new byte[frame.length - 1];
        System.arraycopy(frame, 0, body, 0, body.length);
        return a(body) == frame[frame.length - 1];
    }
}
