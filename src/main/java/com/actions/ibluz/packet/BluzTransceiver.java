/*
 * A background thread that reads framed responses from a BluzDevice link and sends commands back
 * over it. run loops while running is true. Each pass finds the start bytes in receiveHeader,
 * reads the key, checks its high byte and reads the length, arg1 and arg2. It then either moves a
 * pending segmented send forward or reads the payload and passes it to the listener. send writes
 * small data as one PacketBuilder packet, but splits data of 200 or more bytes into DataSegment
 * frames. Each frame waits for a segment key reply, and SegmentTimeoutTask resends it after 500
 * ms. Any exception clears running.
 */
package com.actions.ibluz.packet;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.actions.ibluz.bluetooth.BluzDevice;

import java.io.IOException;

public class BluzTransceiver extends Thread implements PacketMarker {
    static final String TAG = "BluzTransceiver";
    ResponseListener listener = null;
    BluzDevice link = null;
    /**
     * Cleared only by handleError; once it is false, send does nothing and run leaves its read
     * loop.
     */
    private boolean running = true;
    private boolean skipKeyCheck = false;
    private DataSegment pending = null;
    private byte[] segmentBuffer;
    private boolean forceSegmented = false;
    int retryCount = 0;
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the transceiver,
     * and timeoutTask runs there rather than on this reading thread.
     */
    private Handler handler = new Handler();
    Runnable timeoutTask = new SegmentTimeoutTask(this);

    public BluzTransceiver(BluzDevice link, boolean skipKeyCheck2) {
        this.link = link;
        this.skipKeyCheck = skipKeyCheck2;
        sendRaw(true, null);
    }

    public BluzTransceiver(BluzDevice link) {
        this(link, false);
    }

    private void writeByte(byte b) {
        writeBytes(new byte[]{(byte)(b & 0xFF)});
    }

    private void handleError(Exception e) {
        e.printStackTrace();
        this.running = false;
    }

    private void writeShort(short s) {
        writeBytes(new byte[]{(byte)(s & 0xFF), (byte)((s >> 8) & 0xFF)});
    }

    private void sendRaw(boolean isHeader, byte[] data) {
    }

    private void writeBytes(byte[] data) {
        sendRaw(false, data);
    }

    /**
     * Needs byte 1 and then 254, which is the pair DataSegment writes as 1 and -2, and then
     * consumes two more header bytes. Any other byte returns false, so the next pass resyncs from
     * the following byte.
     */
    private boolean receiveHeader() {
        try {
            int b1 = this.link.readByte();
            writeByte((byte)b1);
            if (b1 == 1) {
                int b2 = this.link.readByte();
                writeByte((byte)b2);
                if (b2 == 254) {
                    writeShort(this.link.readShort());
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            handleError(e);
            return false;
        }
    }

    private boolean checkKey(int key) {
        if (this.skipKeyCheck) {
            return true;
        }
        writeShort((short)key);
        // Masking with 0xFF00 keeps only the high byte. Only 0x41xx (16640) and 0x52xx (20992)
        // pass; other keys are logged, and the rest of that frame is left for receiveHeader to
        // skip.
        int hi = key & 65280;
        if (hi == 16640 || hi == 20992) {
            return true;
        }
        Log.e(TAG, "key:" + key);
        return false;
    }

    final void notifySegmentFail() {
        Log.e(TAG, "segment notifyFail");
    }

    private void readPayload(byte[] buf) throws IOException, InterruptedException {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte)this.link.readByte();
        }
        writeBytes(buf);
    }

    private boolean isSegmentKey(int key) {
        return (key & 65280) == 20992;
    }

    /**
     * Called once by send, with segmentBuffer null, to send the first frame, and again for each
     * segment reply. A reply advances past the frame just sent, then builds and sends the next one
     * with a fresh timer.
     */
    private void flushSegment() throws IOException {
        // SegmentTimeoutTask.run is synchronized on this same object, so resetting retryCount and
        // cancelling the timer cannot interleave with a retry in progress.
        synchronized (this.timeoutTask) {
            this.retryCount = 0;
            this.handler.removeCallbacks(this.timeoutTask);
        }
        if (this.pending == null || this.pending.isFinished()) {
            this.segmentBuffer = null;
            this.pending = null;
            return;
        }
        if (this.segmentBuffer != null) {
            this.pending.advance(this.segmentBuffer.length);
        }
        this.segmentBuffer = this.pending.toBytes();
        scheduleRetry();
    }

    private void sendFrame(byte[] frame) throws IOException {
        link.flush();
        link.write(frame);
        link.flush();
    }

    final void scheduleRetry() throws IOException {
        resendSegment();
        this.handler.postDelayed(this.timeoutTask, 500);
    }

    private void resendSegment() throws IOException {
        sendFrame(this.segmentBuffer);
    }

    public void send(int key, int arg1, int arg2, byte[] data) {
        if (this.running) {
            try {
                if (key != 20736 && key != 16640) {
                    Log.i(TAG, "send key:" + key);
                }
                // For example, 199 bytes go as one packet, while 200 or more bytes, or any data
                // when forceSegmented is set, go through DataSegment.
                if (this.forceSegmented || (data != null && data.length >= 200)) {
                    this.pending = new DataSegment(key, arg1, arg2, data);
                    this.segmentBuffer = null;
                    flushSegment();
                    return;
                }
                sendFrame(PacketBuilder.buildPacket(key, arg1, arg2, data));
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void setForceSegmented(boolean force) {
        this.forceSegmented = force;
    }

    @Override
    public void run() {
        Looper.prepare();
        while (this.running) {
            try {
                if (receiveHeader()) {
                    short key = this.link.readShort();
                    if (checkKey(key)) {
                        byte[] buf = new byte[4];
                        byte[] payload = new byte[0];
                        this.link.read(buf, 0, 2);
                        int length = ByteCodec.readInt16(buf, 0);
                        this.link.read(buf, 0, 4);
                        int arg1 = ByteCodec.readInt32(buf, 0);
                        this.link.read(buf, 0, 4);
                        int arg2 = ByteCodec.readInt32(buf, 0);
                        // A 0x52xx key acknowledges the last segment frame and carries no payload
                        // for the listener.
                        if (isSegmentKey(key)) {
                            flushSegment();
                        } else {
                            if (key != 20736 && key != 16640) {
                                Log.v(TAG, "key:" + ((int) key));
                                Log.v(TAG, "length:" + length);
                                Log.v(TAG, "arg1:" + arg1);
                                Log.v(TAG, "arg2:" + arg2);
                            }
                            // The length includes the 16-byte header, so a value of 20 gives 4
                            // payload bytes. A value of 16 or less reads nothing, and the listener
                            // gets the empty array.
                            length -= 16;
                            short payloadLen = (short) length;
                            if (payloadLen > 0) {
                                payload = new byte[payloadLen];
                                readPayload(payload);
                            }
                            if (this.listener != null) {
                                this.listener.onResponse(key, arg1, arg2, payload);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                handleError(e);
            }
        }
        // Reached only after running is false. Looper.loop blocks until the looper quits, so the
        // final log runs only after that.
        Looper.loop();
        Log.w(TAG, "thread finish");
    }
}
