/*
 * Streams a firmware file to a host over UdpTransport in 1024 byte chunks, one confirmed packet at
 * a time. start opens the file, works out the chunk count from the size after a 64 byte header,
 * checks that header, sends the device id with number 1000 and, once a reply arrives, runs
 * sendChunks on the calling thread. Each chunk is framed with its number and a checksum, sent, and
 * passed to handleAck, which resends until the transport reports the same number with status 0.
 * Progress and results go to the handler as what 5 messages, and the static lastErrorCode and
 * statusCode are shared with UdpTransport for failure counting.
 */
package cn.calvito.lskj.activity.upgrade.firmware;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.deng.zndj.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Uploads the file to the gateway
 */
public class UdpFileUploader {
    private boolean cancelled;
    private String deviceId;
    /**
     * Not set by the constructor; its bytes lead every chunk packet.
     */
    private String token = "";
    private boolean fromFile;
    private final Context context;
    private final Handler handler;
    private UdpTransport transport;
    private String fileName;
    private String expectedMarker;
    private String dirName;
    private InputStream input;
    private int totalPackets;
    /**
     * One packet buffer reused for every chunk; buffer.array() sends the whole 1034 byte backing
     * array.
     */
    private IoBuffer buffer = IoBuffer.allocate(1034);
    private byte[] chunk = new byte[1024];
    private short checksum;
    /**
     * Shared with UdpTransport: lastErrorCode holds the packet number whose failures are counted,
     * and statusCode holds that count or the codes 15 and 16.
     */
    public static int lastErrorCode, statusCode;

    public UdpFileUploader(String host, String deviceId, String token, String checkCode, Handler handler, Context context, boolean fromFile, String file) {
        fileName = file;
        this.fromFile = fromFile;
        // The token argument is kept as the folder name and checked against the file header; the
        // token field is left as it was.
        this.dirName = token;
        this.expectedMarker = checkCode;
        this.deviceId = deviceId;
        this.handler = handler;
        this.context = context;
        this.transport = new UdpTransport(host);
    }

    private void notifyStatus(final String status) {
        Message msg = new Message();
        msg.obj = status;
        // Code 5 carries either "sequence,total" progress text or a finished or failed message
        // from the string resources.
        msg.what = 5;
        handler.sendMessage(msg);
    }

    public static byte[] shortToBytes(short s) {
        // Low byte first: 300 becomes {44, 1} and 0x1234 becomes {0x34, 0x12}.
        return new byte[]{(byte) (s & 0xff), (byte) (s >> 8 & 0xff)};
    }

    private boolean handleAck(short seq) {
        if (transport == null || cancelled) {
            cancelled = true;
            return false;
        }
        // UdpTransport sets seq to 2000000000 after a failed send or 15 failures of one packet,
        // which is above any totalPackets, so the upload is cancelled here.
        if (transport.seq > totalPackets || transport.seq < 0) {
            cancelled = true;
            return false;
        }

        // A lower number, or the same number with a non-zero status, sends the same buffer again
        // and checks the new reply by recursion.
        if (transport.seq != seq) {
            if (transport.seq < seq) {
                transport.send(buffer.array(), seq);
                notifyStatus(seq + "," + totalPackets);
                handleAck(seq);
                return true;
            } else if (transport.seq <= seq) {
                return true;
            }
        } else {
            if (transport.responseCode != 0) {
                transport.send(buffer.array(), seq);
                notifyStatus(seq + "," + totalPackets);
                handleAck(seq);
                return true;
            }
        }
        buffer.free();
        return true;
    }

    /**
     * Uploads the update file to the gateway
     * This method should be called inside a thread.
     */
    private void sendChunks() {
        // Send variable number of packets
        for (int i = 0; i < totalPackets; i++, i = (short) i) {
            if (transport == null) {
                return;
            }
            try {
                input.read(chunk);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unsigned bytes summed in a short, so the total wraps modulo 65536: 1024 bytes of
            // 0xFF give 261120, stored as 64512.
            checksum = 0;
            for (int x = 0; x < 1024; x++) {
                checksum += chunk[x] & 0xFF;
            }
            short sequence = (short) i;
            buffer.clear();
            // Packet order is token bytes, two byte number, 1024 byte chunk, then two byte
            // checksum.
            buffer.put(token.getBytes());
            buffer.put(shortToBytes(sequence));
            buffer.put(chunk);
            buffer.put(shortToBytes(checksum));
            transport.send(buffer.array(), sequence);
            notifyStatus(sequence + "," + totalPackets);
            handleAck(sequence);

            // Set by handleAck or by cancel() from elsewhere; the loop stops after the current
            // packet.
            if (cancelled) {
                cancel();
                return;
            }
        }

        // Send success signal with the device Id
        if (transport != null) {
            // Number 1000 with no wait for an ACK marks the end of the transfer before the
            // transport is closed.
            transport.sendPacket((deviceId + "").getBytes(), false, (short) 1000);
            notifyStatus( context.getString(R.string.tcp_update_finish_txt));
            transport.close();
            transport = null;
        }
    }

    public void start() {
        // Resets the shared failure state so counts from an earlier upload do not carry over.
        lastErrorCode = statusCode = 0;
        try {
            // Open the firmware file from the app directory
            if (fromFile) {
                // Opened only when fromFile is true; if input is still null, the next line throws
                // and the catch sets statusCode 16.
                String PATH = SdkApplication.instance.getDir(dirName, Context.MODE_PRIVATE).getPath() + "/" + fileName;
                input = new FileInputStream(new File(PATH));
            }

            // The 64 header bytes are not sent; the rest is split into 1024 byte chunks. With 2500
            // bytes left, 2500 % 1024 is 452, so 2 + 1 = 3 packets.
            int readSize = input.available() - 64;
            if (readSize % 1024 == 0) {
                totalPackets = readSize / 1024;
            } else {
                totalPackets = readSize / 1024 + 1;
            }

            // Read header
            byte[] temp = new byte[64];
            input.read(temp);
            String header = new String(temp, 0, 15);

            // The header must contain the directory name and the expected marker
            if (!header.contains(dirName) || !header.contains(expectedMarker)) {
                notifyStatus(context.getString(R.string.tcp_update_fail_txt));
                transport.close();
                statusCode = 16;
                return;
            }

            // Open connection
            transport.send((deviceId + "").getBytes(), (short) 1000);
            // sendPacket clears response before waiting, so null means no reply from the host was
            // recorded.
            if (transport.response != null && transport.response.contains("")) {
                sendChunks();
                return;
            } else {
                notifyStatus( context.getString(R.string.tcp_update_fail_txt));
                statusCode = 16;
                transport.close();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusCode = 16;
        }
    }

    /**
     * Finishes the update process
     */
    public void cancel() {
        cancelled = true;
        if (transport != null) {
            transport.close();
            transport = null;
        }
    }
}
