/*
 * Uploads a firmware image to one device over an encrypted UDP transport. The constructor finds
 * the device's stored key and IV and builds the transport. startUpgrade then checks the 64-byte
 * image header and sends a /C103/ packet; when the reply contains C104, sendFirmware streams the
 * rest of the image in 1024-byte packets and sendPacket resends each one until the transport's seq
 * and responseCode allow moving on. Progress and result text go to the caller's Handler as what=5
 * messages, and failures set a static errorCode shared by all instances. cancel can stop the loop
 * between packets by closing the transport.
 */
package cn.calvito.lskj.activity.upgrade.firmware;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKey;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import com.deng.zndj.R;

import org.apache.mina.core.buffer.IoBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class EncryptedFirmwareUpdater
{
    private String frameHeader = "/C200/";
    /**
     * Reused for every packet: 1050 bytes holds the 1042 fixed bytes (4 header, 4 footer, 6 frame
     * header, 2 index, 1024 data, 2 checksum) plus 8 bytes for aesKey.
     */
    private IoBuffer packetBuffer;
    /**
     * Payload of the current packet, refilled by readChunk on each pass of the send loop.
     */
    private byte[] chunk;
    private EncryptedUdpTransport connection;
    private InputStream firmwareStream;
    /**
     * Prefix of every packet, followed by footerBytes and aesKey before the frame header.
     */
    private byte[] headerBytes = new byte[]{
            (byte) 0, (byte) 0, (byte) 1, (byte) 1
    };
    private byte[] footerBytes = new byte[]{
            (byte) 255, (byte) 255, (byte) 0, (byte) 0
    };
    /**
     * Number of 1024-byte packets, set by startUpgrade; sendPacket also treats seq values above it
     * as out of range.
     */
    private int packetCount;
    private short checksum;
    private Handler handler;
    private String deviceId;
    private String dirName;
    private String expectedTag;
    private String fileName;
    private boolean isLocalFile;
    private byte[] aesKey;
    private Context context;
    private GatewayInfo gatewayInfo;
    private ArrayList<GatewayKey> keys;
    /**
     * Set by cancel, or by sendPacket when the transport is null or out of range. It is only ever
     * set to true, so on this instance later sendPacket calls keep returning false.
     */
    private boolean cancelled;
    private boolean bound;
    /**
     * Static, so both fields are shared by all instances; startUpgrade resets both, and failures
     * set errorCode to 0x10.
     */
    public static int lastResult = 0;
    public static int errorCode = 0;

    public EncryptedFirmwareUpdater(String ip, String deviceId, String dirName, String expectedTag, Handler handler, Context context, boolean isLocal, String fileName)
    {
        this.packetBuffer = IoBuffer.allocate(1050);

        this.chunk = new byte[1024];

        this.fileName = fileName;

        this.isLocalFile = isLocal;
        this.dirName = dirName;
        this.expectedTag = expectedTag;
        this.deviceId = deviceId;
        this.handler = handler;
        this.context = context;
        this.gatewayInfo = new GatewayInfo();
        this.gatewayInfo.setIp(ip);
        this.gatewayInfo.setId(deviceId);
        this.keys = null;
        this.keys = GatewayKeyStore.getInstance(this.context).getAllKeys();

        // A key matches when the device id contains the stored gateway ID. The first match sets
        // key, IV and isBind, and the labeled break leaves the whole block, so the !bound check is
        // skipped. A null id or key list leaves isBind as GatewayInfo set it.
        keyLookup:
        if (this.gatewayInfo.getId() != null && this.keys != null)
        {
            this.bound = false;
            Iterator iterator = this.keys.iterator();

            while (iterator.hasNext())
            {
                GatewayKey key = (GatewayKey) iterator.next();

                if (this.gatewayInfo.getId().contains(key.getGatewayID()))
                {
                    this.gatewayInfo.setNewKey(key.getKey());
                    this.gatewayInfo.setNewIv(key.getIv());
                    this.gatewayInfo.isBind = true;
                    this.bound = true;
                    break keyLookup;
                }
            }

            if (!this.bound)
            {
                this.gatewayInfo.isBind = false;
            }
        }

        // The transport is given gatewayInfo, so it receives the key and IV found above.
        this.connection = new EncryptedUdpTransport(this.gatewayInfo, ip);
    }

    /**
     * Posts text with what=5: either progress as "index,count", e.g. "3,10", or a localized result
     * string.
     */
    private void postStatus(String statusText)
    {
        Message msg = new Message();
        msg.obj = statusText;
        msg.what = 5;
        this.handler.sendMessage(msg);
    }

    // little-endian
    public static byte[] shortToBytes(short s) {
        // The sign survives the widening, so -1 gives {0xFF, 0xFF}, and 0x0102 gives {0x02, 0x01}.
        int temp = s;
        byte[] b = new byte[2];
        b[0] = (byte) (temp & 0xFF);
        temp >>= 8;
        b[1] = (byte) (temp & 0xFF);
        return b;
    }

    // resends the current packet while the device has not acknowledged it
    private boolean sendPacket(short packetIndex)
    {
        if (connection != null && !cancelled)
        {
            if (connection.seq <= packetCount && connection.seq >= 0)
            {
                if (connection.seq == packetIndex)
                {
                    if (connection.responseCode != 0)
                    {
                        connection.send(packetBuffer.array(), packetIndex);
                        postStatus(packetIndex + "," + packetCount);
                        sendPacket(packetIndex);
                        return true;
                    }
                }
                else if (connection.seq < packetIndex)
                {
                    connection.send(packetBuffer.array(), packetIndex);
                    postStatus(packetIndex + "," + packetCount);
                    sendPacket(packetIndex);
                    return true;
                }
                else if (connection.seq > packetIndex)
                {
                    packetBuffer.free();
                    return true;
                }

                packetBuffer.free();
                return true;
            }

            this.cancelled = true;
            return false;
        }
        else
        {
            this.cancelled = true;
            return false;
        }
    }

    private void sendFirmware()
    {
        // Holds the last sendPacket result; with packetCount 0 the loop never runs and the /C201/
        // packet is not sent.
        boolean acknowledged = false;
        short i;
        for (i = 0; i < packetCount; ++i)
        {
            if (connection == null)
                return;

            try
            {
                // An IOException records errorCode 0x10, but the packet is still built and sent
                // from the chunk as it stands.
                GatewayFirmwareUpdater.readChunk(firmwareStream, chunk);
            } catch (IOException e)
            {
                e.printStackTrace();
                errorCode = 0x10;
            }

            // Sum of unsigned bytes that wraps at 16 bits: 1024 bytes of 0xFF give 261120, which
            // is stored as 0xFC00 and sent as 0x00, 0xFC.
            checksum = 0;

            for (byte aChunk : chunk)
            {
                checksum += (0xFF & aChunk);
            }

            // Layout: headerBytes, footerBytes, aesKey, "/C200/", 2-byte little-endian index, 1024
            // data bytes, 2-byte checksum. clear resets the position, so each packet is written
            // from byte 0.
            packetBuffer.clear();
            packetBuffer.put(headerBytes);
            packetBuffer.put(footerBytes);
            packetBuffer.put(aesKey);
            packetBuffer.put(frameHeader.getBytes());
            packetBuffer.put(shortToBytes(i));
            packetBuffer.put(chunk);
            packetBuffer.put(shortToBytes(checksum));
            connection.send(packetBuffer.array(), i);
            postStatus(i + "," + packetCount);
            acknowledged = sendPacket(i);
            // Whether the flag was set by sendPacket or by cancel, the transport is closed and the
            // remaining packets are skipped.
            if (cancelled)
            {
                cancel();
                return;
            }
        }

        // Finishing needs the last packet accepted and an open transport; on success the transport
        // and the key list are released.
        if (acknowledged && connection != null)
        {
            connection.sendPacket(DeviceCrypto.buildPacket(gatewayInfo, "/C201/" + deviceId), false, (short) 1000);
            postStatus(context.getString(R.string.tcp_update_finish_txt));
            connection.close();
            connection = null;
            keys = null;
        }
    }

    /**
     * Runs the whole upload on the calling thread; errors end as errorCode 0x10 instead of a
     * thrown exception.
     */
    public void startUpgrade()
    {
        lastResult = 0;
        errorCode = 0;

        try
        {
            // When isLocalFile is false, firmwareStream keeps its current value; if that is null,
            // available() throws and the catch records 0x10.
            if (isLocalFile)
            {
                String path = SdkApplication.instance.getDir(dirName, 0).getPath() + "/" + fileName;
                File firmwareFile = new File(path);
                firmwareStream = new FileInputStream(firmwareFile);
            }

            // the image starts with a 64-byte header, the rest goes out in 1024-byte packets
            int fileSize = firmwareStream.available();
            // Example: an image of 64 + 2500 bytes gives 2500, and 2500 % 1024 = 452, so there are
            // 3 packets with the last one zero-padded. An image under 64 bytes goes negative, e.g.
            // -10 / 1024 is 0 in Java, which gives 1 packet.
            fileSize -= 64;
            if (fileSize % 1024 == 0)
                packetCount = fileSize / 1024;
            else
                packetCount = fileSize / 1024 + 1;

            // aesKey is written into every packet after footerBytes.
            aesKey = AesHelper.idToBytes(deviceId);
            byte[] header = new byte[64];

            //noinspection ResultOfMethodCallIgnored
            firmwareStream.read(header);
            // Only the first 15 header bytes are checked, decoded with the default charset, and
            // both dirName and expectedTag must appear in them.
            String headerText = new String(header, 0, 15);
            if (headerText.contains(dirName) && headerText.contains(expectedTag))
            {
                // The reply text must contain C104 before any firmware packet goes out.
                connection.send(DeviceCrypto.buildPacket(gatewayInfo, "/C103/" + deviceId), (short) 1000);

                if (connection.response != null && connection.response.contains("C104"))
                {
                    sendFirmware();
                    // The return skips the keys reset below; sendFirmware clears keys itself on
                    // success.
                    return;
                } else
                {
                    postStatus(context.getString(R.string.tcp_update_fial_content));
                    connection.close();
                    errorCode = 0x10;
                }
            } else
            {
                postStatus(context.getString(R.string.tcp_update_error_plz_check));
                connection.close();
                errorCode = 0x10;
            }

            keys = null;
        } catch (Exception e)
        {
            e.printStackTrace();
            errorCode = 0x10;
        }
    }

    /**
     * sendFirmware returns at its next check, either because it sees the null transport or because
     * it sees the cancelled flag.
     */
    public void cancel()
    {
        cancelled = true;

        if (connection != null)
        {
            connection.close();
            connection = null;
        }
    }
}
