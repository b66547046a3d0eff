/*
 * Turns an SSID and password into a list of frame values for the AirKiss broadcast. There are five
 * rounds, and each round holds a preamble, a repeated header (lengths plus the SSID CRC), and then
 * 15 repeats of the password header followed by the payload, which is password, random key and
 * SSID. The payload is cut into chunks of up to 4 bytes, and each chunk gets its own CRC and
 * sequence frames. All values go into one fixed array, and getFrames returns only the filled part.
 */
package cn.calvito.lskj.activity.add.gateway;

import java.util.Arrays;
import java.util.Random;

public class AirKissEncoder {
    /**
     * Example count: a 30-byte payload makes 8 chunks, so 16 + 30 frames. Adding the 4-frame
     * password header gives 50, times 15 is 750, plus 280 for the preamble and header makes 1030
     * per round, or 5150 in total.
     */
    private int encodedFrames[] = new int[32768];
    private int frameCount = 0;
    /**
     * A value from 0 to 126, an ASCII character, so it adds exactly one byte to the payload under
     * Android's default UTF-8.
     */
    private char randomKey = (char) (new Random().nextInt(127));

    public AirKissEncoder(String ssid, String password) {
        for (int i = 5; i > 0; i--) {
            addPreamble();
            addHeader(ssid, password);
            for (int j = 0; j < 15; j++) {
                addPasswordHeader(password);
                // Chunks are cut from the encoded bytes, so offsets line up even when a character
                // takes more than one byte.
                byte payload[] = (password + randomKey + ssid).getBytes();

                byte chunk[] = new byte[4];

                int k;
                // Example: a 10-byte payload gives full chunks 0 and 1 (bytes 0–7), then a 2-byte
                // remainder sent as chunk 2.
                for (k = 0; k < payload.length / 4; k++) {
                    System.arraycopy(payload, k * 4, chunk, 0, chunk.length);

                    addChunk(k, chunk);
                }

                if (payload.length % 4 != 0) {
                    byte remainingChunk[] = new byte[payload.length % 4];
                    System.arraycopy(payload, k * 4, remainingChunk, 0, remainingChunk.length);
                    addChunk(k, remainingChunk);
                }
            }
        }
    }

    private int crc8OfString(final String data) {
        return crc8(data.getBytes());
    }

    /**
     * Bit-by-bit CRC-8, least significant bit first, with reflected polynomial 0x8C (the
     * Dallas/Maxim form) and a starting value of 0. Empty input gives 0.
     */
    private int crc8(byte[] bytes) {
        final int polynomial = 0x8c;
        byte crc8 = 0;
        for (byte currByte : bytes) {
            // Shifting the byte right after each bit keeps the next bit in bit 0. The & 0xff stops
            // sign extension on negative bytes.
            for (int bit = 8; bit != 0; bit--, currByte = (byte) ((currByte & 0xff) >>> 1)) {
                if (((crc8 ^ currByte) & 0xff & 0x01) != 0) {
                    crc8 = (byte) (((crc8 & 0xff) >>> 1) ^ polynomial);

                } else {
                    crc8 = (byte) ((crc8 & 0xff) >>> 1);
                }
            }
        }
        return crc8 & 0xff;
    }


    private void addFrame(final int datum) {
        encodedFrames[frameCount++] = datum;
    }

    /**
     * The CRC covers the sequence byte plus the chunk, so a chunk under the wrong slot fails its
     * check. Frames are 0x80|crc, then 0x80|sequence, then each byte as 0x100|b (256–511).
     * Example: sequence 1 with chunk {0x61} gives 0x80|crc8({1,0x61}), 0x81, 0x161.
     */
    private void addChunk(final int sequence, byte[] chunk) {
        // Length of data:
        //   4 bytes max chunk
        // + 1 byte sequence number
        // -------------------------
        //   5 bytes total
        final byte data[] = new byte[chunk.length + 1];
        data[0] = (byte) (sequence & 0xff);
        System.arraycopy(chunk, 0, data, 1, chunk.length);

        addFrame(0x80 | crc8(data));

        addFrame(0x80 | sequence);

        for (byte c : chunk) {
            addFrame(0x100 | (c & 0xff));
        }
    }

    /**
     * The length counts SSID bytes plus password bytes plus the one key byte. Example: "home" and
     * "12345678" give 13, so the frames are 0x08 (high nibble 0 replaced), 0x1D, then the SSID CRC
     * nibbles tagged 0x20 and 0x30. The block of four is sent 20 times, 80 frames.
     */
    private void addHeader(String ssid, String password) {
        final int length = ssid.getBytes().length + password.getBytes().length + 1;
        final int crc = crc8OfString(ssid);

        final int dataBlock[] = new int[4];
        dataBlock[0] = 0x0 | ((length >>> 4) & 0xf);
        // Replacing a zero high nibble with 8 means this frame value is never 0.
        if (dataBlock[0] == 0) {
            dataBlock[0] = 0x8;
        }
        dataBlock[1] = 0x10 | (length & 0xf);
        dataBlock[2] = 0x20 | ((crc >>> 4) & 0xf);
        dataBlock[3] = 0x30 | (crc & 0xf);

        for (int i = 0; i < 20; i++)
            for (int j = 0; j < dataBlock.length; j++) {
                addFrame(dataBlock[j]);
            }
    }

    /**
     * Tags 0x40–0x70 keep these apart from the header frames. The CRC covers only the single
     * length byte. Example: an 8-byte password gives 0x40 and 0x58, then the CRC nibbles.
     */
    private void addPasswordHeader(String password) {
        final int dataBlock[] = new int[4];
        final int payloadLength = password.getBytes().length;
        final int crc = crc8(new byte[]{(byte) payloadLength});
        dataBlock[0] = 0x40 | ((payloadLength >>> 4) & 0xf);
        dataBlock[1] = 0x50 | (payloadLength & 0xf);
        dataBlock[2] = 0x60 | ((crc >>> 4) & 0xf);
        dataBlock[3] = 0x70 | (crc & 0xf);

        for (int j : dataBlock) {
            addFrame(j);
        }
    }


    /**
     * Sends 200 frames, cycling through 1, 2, 3, 4.
     */
    private void addPreamble() {
        for (int j = 0; j < 50; j++) {
            for (int i = 1; i <= 4; i++)
                addFrame(i);
        }
    }


    public int[] getFrames() {
        return Arrays.copyOf(encodedFrames, frameCount);
    }

    public char getRandomKey() {
        return randomKey;
    }

}
