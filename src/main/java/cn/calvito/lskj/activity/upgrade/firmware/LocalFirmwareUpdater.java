/*
 * Uploads a firmware image from an app raw resource to a device over a legacy UDP transport, with
 * no key lookup: every request, including /C103/ and /C201/, is sent as plain bytes. startUpgrade
 * works out the packet count, skips the 64-byte header, and starts only when the /C103/ reply
 * contains C104. sendFirmware then sends 1024-byte packets, and sendPacket resends each one until
 * the transport's seq and responseCode allow moving on. Progress and result text reach the
 * caller's Handler, and failures set the shared static errorCode.
 */
package cn.calvito.lskj.activity.upgrade.firmware;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.deng.zndj.R;

import org.apache.mina.core.buffer.IoBuffer;

import java.io.IOException;
import java.io.InputStream;

public class LocalFirmwareUpdater
{
    private String frameHeader = "/C200/";
    private IoBuffer packetBuffer;
    private byte[] chunk;
    private LegacyUdpTransport connection;
    private InputStream firmwareStream;
    private int resourceId;
    /**
     * Derived from the resource size in startUpgrade; it also bounds the seq values that
     * sendPacket treats as in range.
     */
    private int packetCount;
    private short checksum;
    private Handler handler;
    private String deviceId;
    private Context context;
    /**
     * These fields are static, so every updater of this class shares them. errorCode becomes 0x10
     * on failure; startUpgrade resets both, so a second upgrade clears the first one's error.
     */
    public static int lastResult = 0;
    public static int errorCode = 0;

    public LocalFirmwareUpdater(String deviceIp, String deviceId, int firmwareResId, Handler callBackHandler, Context appContext)
    {
        // 1034 bytes: "/C200/" (6), index (2), data (1024) and checksum (2) fill it exactly.
        this.packetBuffer = IoBuffer.allocate(1024 + frameHeader.length() + 4);
        this.chunk = new byte[1024];
        this.resourceId = firmwareResId;
        this.deviceId = deviceId;
        this.handler = callBackHandler;
        this.context = appContext;
        connection = new LegacyUdpTransport(deviceIp);
    }

    /**
     * what=5 carries either "index,count" progress, e.g. "0,12", or a localized result string.
     */
    private void postStatus(String statusText)
    {
        Message msg = new Message();
        msg.obj = statusText;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    // little-endian
    public static byte[] shortToBytes(short s) {
        // Example: 0x1234 becomes {0x34, 0x12}, and -2 becomes {0xFE, 0xFF}.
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
        if (connection == null)
            return false;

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
                packetBuffer.free();
                return true;
            }
            else if (connection.seq < packetIndex)
            {
                connection.send(packetBuffer.array(), packetIndex);
                postStatus(packetIndex + "," + packetCount);
                sendPacket(packetIndex);
                return true;
            }
            else
            {
                if (connection.seq > packetIndex)
                {
                    packetBuffer.free();
                    return true;
                }

                return true;
            }
        }
        else
        {
            connection.send(packetBuffer.array(), packetIndex);
            return true;
        }
    }

    private void sendFirmware()
    {
        short i;
        for (i = 0; i < packetCount; ++i)
        {
            if (connection == null)
                return;

            try
            {
                // Uses the zero-padding read from GatewayFirmwareUpdater; an IOException is only
                // printed.
                GatewayFirmwareUpdater.readChunk(firmwareStream, chunk);
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            checksum = 0;

            // Unsigned sum kept in a short, so it wraps modulo 65536.
            for (byte aChunk : chunk)
            {
                checksum += (0xFF & aChunk);
            }

            packetBuffer.clear();
            // Packet layout matches GatewayFirmwareUpdater: frame header, little-endian index,
            // data, checksum.
            packetBuffer.put(frameHeader.getBytes());
            packetBuffer.put(shortToBytes(i));
            packetBuffer.put(chunk);
            packetBuffer.put(shortToBytes(checksum));
            connection.send(packetBuffer.array(), i);
            postStatus(i + "," + packetCount);

            if (!sendPacket(i)) return;
        }

        // Sent even when packetCount is 0, since the loop then does nothing.
        connection.sendPacket(("/C201/" + deviceId).getBytes(), false, (short) 1000);
        postStatus(context.getString(R.string.tcp_update_finish_txt));
        connection.close();
        connection = null;
    }

    public void startUpgrade()
    {
        lastResult = 0;
        errorCode = 0;

        try
        {
            // openRawResource throws for an unknown id, and the catch turns that into errorCode
            // 0x10.
            firmwareStream = context.getResources().openRawResource(resourceId);
            // the image starts with a 64-byte header, the rest goes out in 1024-byte packets
            int fileSize = firmwareStream.available();
            // E.g. 64 + 1000 bytes give 1000, which is not a multiple of 1024, so 1 packet padded
            // with 24 zeros.
            fileSize -= 64;
            if (fileSize % 1024 == 0)
                packetCount = fileSize / 1024;
            else
                packetCount = fileSize / 1024 + 1;
            byte[] header = new byte[64];

            //noinspection ResultOfMethodCallIgnored
            firmwareStream.read(header);
            new String(header, 0, 15);
            // Plain bytes with no encryption; the reply must contain C104 before the upload goes
            // on.
            connection.send(("/C103/" + deviceId).getBytes(), (short) 1000);

            if (connection.response != null && connection.response.contains("C104"))
            {
                sendFirmware();
            } else
            {
                postStatus(context.getString(R.string.tcp_update_fail_txt));
                errorCode = 0x10;
                connection.close();
                return;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            errorCode = 0x10;
            if (connection != null)
                connection.close();
        }
    }

    /**
     * The upload loop returns at its next null check and skips /C201/.
     */
    public void cancel()
    {
        if (connection != null)
        {
            connection.close();
            connection = null;
        }
    }
}
