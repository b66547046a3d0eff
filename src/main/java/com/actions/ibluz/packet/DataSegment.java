/*
 * Splits one payload into frames of at most 200 data bytes, each with a 16-byte header, for
 * BluzTransceiver to send one at a time. offset marks where the next frame's data starts and
 * segmentIndex counts the frames. After each acknowledged frame, advance must be called with that
 * frame's length before toBytes builds the next frame.
 */
package com.actions.ibluz.packet;

public class DataSegment {
    private byte[] data;
    private int key;
    private int arg1;
    private int arg2;
    private int offset;
    private int segmentIndex;

    public DataSegment(int key, int arg1, int arg2, byte[] data) {
        this.key = key;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = data;
        this.offset = 0;
        this.segmentIndex = 0;
    }

    /**
     * Subtracts the 16-byte header from the frame length, so a first frame of 216 bytes moves
     * offset from 0 to 200.
     */
    public void advance(int consumed) {
        this.offset += consumed - 16;
        this.segmentIndex++;
    }

    public byte[] toBytes() {
        int headerType;
        int totalLen;
        int copyLen;
        if (this.data != null) {
            int rawLen = 16;
            // For 450 bytes of data, offset 0 gives type 20, offset 200 gives type 24 with 200
            // bytes, and offset 400 meets 400 + 200 >= 450, so it gives type 28 with 50 bytes.
            if (this.offset + 200 >= this.data.length) {
                headerType = 28;
                copyLen = this.data.length - this.offset;
                rawLen += copyLen;
            } else {
                headerType = this.offset == 0 ? 20 : 24;
                copyLen = 200;
                rawLen += copyLen;
            }
            totalLen = rawLen;
            // pad the frame to a multiple of 4 bytes
            int rem = rawLen & 3;
            // For example, a raw length of 66 has 66 & 3 = 2, so 2 bytes are added and the frame
            // is 68 bytes.
            if (rem != 0) {
                totalLen += 4 - rem;
            }
        } else {
            // Without data the frame is a bare 16-byte header of type 0.
            headerType = 0;
            copyLen = 0;
            totalLen = 16;
        }
        byte[] out = new byte[totalLen];
        out[0] = 1;
        out[1] = -2;
        out[2] = (byte)headerType;
        // Only the low 4 bits are kept, so the index wraps after 16 frames.
        out[3] = (byte)(this.segmentIndex & 0xF);
        // The key is written high byte first, while the length at bytes 6 and 7 is written low
        // byte first.
        out[4] = (byte)((this.key >> 8) & 0xFF);
        out[5] = (byte)(this.key & 0xFF);
        out[6] = (byte)(totalLen & 0xFF);
        out[7] = (byte)((totalLen >> 8) & 0xFF);
        // Only the first frame carries arg1 and arg2; later frames carry the segment index and a
        // zero.
        ByteCodec.writeInt32(out, 8, this.offset == 0 ? this.arg1 : this.segmentIndex);
        ByteCodec.writeInt32(out, 12, this.offset == 0 ? this.arg2 : 0);
        if (this.data != null) {
            System.arraycopy(this.data, this.offset, out, 16, copyLen);
        }
        return out;
    }

    public boolean isFinished() {
        return this.offset >= this.data.length;
    }
}
