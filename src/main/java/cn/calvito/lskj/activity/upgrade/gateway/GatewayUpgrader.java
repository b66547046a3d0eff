/*
 * Drives a gateway firmware upgrade through GatewayManager and a LAN listener instead of a
 * blocking loop. start picks the packet header by VER_HEAD, opens the file, counts 1024 byte
 * chunks after a 64 byte header and sends a DeviceCrypto packet to the gateway. From then on the
 * listener reacts: command 10 sends the next chunk, and command 11 passes a reply to
 * handleResponse, which sends the next chunk, resends the buffered one or finishes. Each reply
 * restarts a 5 second timer whose expiry cancels the upgrade, and cancel() removes the listener so
 * no further replies are handled. Progress goes to the caller's handler as what 5 messages.
 */
package cn.calvito.lskj.activity.upgrade.gateway;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.lskj.MyApplication;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import com.deng.zndj.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 固件升级  智能网关
 */
public class GatewayUpgrader {

    private GatewayInfo gateway;
    private String token = "";
    private boolean fromFile;
    private final Handler handler;
    private String fileName;
    private boolean finished = false;
    private int totalPackets;
    private short sequence;
    /**
     * Reused for every chunk; the whole 1050 byte backing array is sent each time.
     */
    private IoBuffer buffer = IoBuffer.allocate(1050);
    private byte[] chunk = new byte[1024];
    private byte[] header = null;
    /**
     * Four fixed bytes written after the header in every chunk packet.
     */
    private byte[] magic = {(byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00};
    private InputStream input;
    private byte[] sessionKey;
    /**
     * Rises by one on each reply and serves as a stamp for the timeout messages.
     */
    int retryCount = 0;

    /**
     * Created with the default constructor, so the object must be built on a thread that has a
     * Looper, where these messages are then handled.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // arg1 holds retryCount from when the timer was set; as the count only grows,
                    // equality means no reply came in the 5 seconds since.
                    if (retryCount <= msg.arg1) {
                        // no response arrived since this timeout was scheduled
                        cancel();
                    }
                    break;
            }
        }
    };
    private ObserverAdapter listener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int cmd) {
            switch (cmd) {
                case 10:
                    sendNextChunk();
                    break;
                case 11:
                    if (data == null) return;
                    retryCount++;
                    // Replaces the pending timer with one stamped with the new count, so only
                    // silence after the latest reply cancels.
                    timeoutHandler.removeMessages(0);
                    Message msg = timeoutHandler.obtainMessage();
                    msg.arg1 = retryCount;
                    msg.what = 0;
                    timeoutHandler.sendMessageDelayed(msg, 5000);
                    handleResponse(data);
                    break;
            }
        }
    };

    private void handleResponse(Object data) {
        byte[] bytes = (byte[]) data;
        // Shorter replies are ignored because byte 24 is read below.
        if (bytes.length < 25) {
            return;
        }

        // loByte takes the status from byte 24, and loByte2 takes the number from bytes 22 and 23,
        // low byte first, masked to 0 to 65535.
        final int loByte = bytes[24];
        final int hiByte = bytes[22] & 0xff;
        int loByte2 = bytes[23];
        loByte2 = (short) (hiByte | (loByte2 << 8));
        loByte2 &= 0xFFFF;
        // A number outside 0 to totalPackets - 1 resends the buffered chunk.
        if (loByte2 <= totalPackets - 1 && loByte2 >= 0) {
            // If that was the last packet and success was received
            if (loByte2 == totalPackets - 1 && loByte == 0) {
                GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, gateway.getId() + ""), null);
                LanServiceManager.getInstance(SdkApplication.instance).removeListener(listener);
                notifyStatus(MyApplication.instance.getString(R.string.tcp_update_finish_txt));
            } else {
                // sequence has already been incremented after sending, so sequence - 1 is the last
                // chunk sent. After chunk 4, sequence is 5: a reply of 4 with status 0 sends chunk
                // 5, and a non-zero status resends chunk 4.
                if (loByte2 == (sequence - 1)) {
                    if (loByte == 0) {
                        buffer.free();
                        sendNextChunk();
                    } else {
                        GatewayManager.getInstance().sendRaw(buffer.array(), null);
                    }
                } else if (loByte2 > (sequence - 1)) {
                    buffer.free();
                    sendNextChunk();
                } else {
                    GatewayManager.getInstance().sendRaw(buffer.array(), null);
                }
            }
        } else {
            GatewayManager.getInstance().sendRaw(buffer.array(), null);
        }
    }

    private void notifyStatus(final String status) {
        Message msg = new Message();
        msg.obj = status;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    public static byte[] shortToBytes(short s) {
        return new byte[]{(byte) (s & 0xff), (byte) (s >> 8 & 0xff)};
    }

    /**
     * 升级
     */
    final void sendNextChunk() {
        try {
            input.read(chunk);
        } catch (IOException e) {
            e.printStackTrace();
            cancel();
            return;
        }
        // Unsigned bytes summed in a short and wrapped modulo 65536; 1024 bytes of 0x01 give 1024.
        short checksum = 0;
        for (int i = 0; i < 1024; i++) {
            checksum += chunk[i] & 0xff;
        }
        // Packet order is header, magic, sessionKey, token bytes, number low byte first, the 1024
        // byte chunk, then the checksum.
        buffer.clear();
        // 文件头
        buffer.put(header);
        // magic
        buffer.put(magic);

        buffer.put(sessionKey);
        buffer.put(token.getBytes());
        buffer.put(shortToBytes(sequence));
        buffer.put(chunk);
        buffer.put(shortToBytes(checksum));
        GatewayManager.getInstance().sendRaw(buffer.array(), null);
        notifyStatus(sequence + "," + this.totalPackets);
        // Incremented after sending, so handleResponse compares replies against sequence - 1.
        sequence++;
    }

    public GatewayUpgrader(GatewayInfo gatewayInfo, Handler handler, boolean formAssets, String fileName) {
        gateway = gatewayInfo;
        this.fromFile = formAssets;
        this.fileName = fileName;
        this.handler = handler;
        // Registers for LAN events and sets the first 5 second timer with stamp 0, so the upgrade
        // is cancelled if no reply comes after it starts.
        LanServiceManager.getInstance(SdkApplication.instance).addListener(listener);
        Message m = timeoutHandler.obtainMessage();
        m.arg1 = retryCount;
        m.what = 0;
        timeoutHandler.sendMessageDelayed(m, 5000);
    }

    public void start() {
        // VER_HEAD 2 gives an empty header; any other value puts four fixed bytes before magic in
        // each packet.
        header = gateway.VER_HEAD == 2 ? new byte[]{} : new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x01};
        finished = false;
        try {
            if (fromFile) {
                String ver = gateway.getVer();
                // The folder name is the last three characters of the version, so "abc123" gives
                // "123"; a shorter or null version throws and leads to cancel().
                String fileFoldName = ver.substring(ver.length() - 3);
                String PATH = SdkApplication.instance.getDir(fileFoldName, Context.MODE_PRIVATE).getPath() + "/" + fileName;
                input = new FileInputStream(new File(PATH));
            }
            // The size minus the 64 byte header, in 1024 byte chunks: 3000 bytes give 2 full
            // chunks plus 952, so 3 packets.
            int readSize = input.available() - 64;
            if (readSize % 1024 == 0) {
                totalPackets = readSize / 1024;
            } else {
                totalPackets = readSize / 1024 + 1;
            }
            sessionKey = AesHelper.idToBytes(gateway.getId());
            byte[] temp = new byte[64];
            // Skips the 64 byte header so the first chunk read starts after it; its content is not
            // checked.
            input.read(temp);
            // Only starts the exchange; chunks are sent later by the listener.
            GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(gateway, gateway.getId() + ""), null);
        } catch (Exception exx) {
            cancel();
        }
    }

    /**
     * Finishes the update process
     */
    public void cancel() {
        finished = true;
        // Removing the listener stops reply handling, but a timer message already queued can still
        // arrive and call cancel() again.
        LanServiceManager.getInstance(SdkApplication.instance).removeListener(listener);
    }

    /**
     * Returns true once the update has been cancelled
     */
    public boolean isFinished() {
        return finished;
    }
}
