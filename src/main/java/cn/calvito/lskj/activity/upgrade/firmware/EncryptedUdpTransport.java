package cn.calvito.lskj.activity.upgrade.firmware;

import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class is used to transport packets over UDP to a gateway
 */
public class EncryptedUdpTransport {
    private DatagramSocket sendSocket = null;
    private DatagramSocket receiveSocket = null;
    private String host;
    private GatewayInfo gateway;
    private DatagramPacket lastPacket;
    private boolean running = true;
    public String response;
    public byte responseCode;
    public int seq;

    public EncryptedUdpTransport(GatewayInfo gateway, String host) {
        this.gateway = gateway;
        this.host = host;
        try {
            sendSocket = new DatagramSocket(null);
            receiveSocket = new DatagramSocket(4006);
        } catch (SocketException e) {
            EncryptedFirmwareUpdater.errorCode = 15;
            // Nothing is sent when no reply can be heard: the owner then finds no reply and fails
            close();
        }
    }

    /**
     * Closes connection and stops waiting for ACK
     */
    public void close() {
        if (this.sendSocket != null) {
            running = false;
            sendSocket.close();
            sendSocket = null;
        }
        if (this.receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
        }
    }

    /**
     * Waits for ACK from a gateway synchronously
     */
    void waitForAck(short seq) {
        DatagramPacket receivePacket = null;
        int bytes = 0;

        // Wait for the handshake reply, re-sending the last packet on every 3 second timeout
        long t_stop = System.currentTimeMillis();
        while (running) {
            long t_now = System.currentTimeMillis();
            if (t_now - t_stop >= 15000L) {
                EncryptedFirmwareUpdater.errorCode = 15;
            }

            byte[] byteToReceive = new byte[150];
            receivePacket = new DatagramPacket(byteToReceive, 0, byteToReceive.length);
            try {
                receiveSocket.setSoTimeout(3000);
                receiveSocket.receive(receivePacket);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    sendSocket.send(lastPacket);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                continue;
            }

            if (receivePacket.getLength() < 16) {
                continue;
            }

            if (receivePacket.getSocketAddress().toString().contains(host)) {
                byte[] tmp = new byte[receivePacket.getLength() - 16];
                System.arraycopy(receivePacket.getData(), 16, tmp, 0, tmp.length);
                byte[] tmpHeader = new byte[16];
                System.arraycopy(receivePacket.getData(), 0, tmpHeader, 0, tmpHeader.length);

                response = AesHelper.bytesToString(tmpHeader);
                // Byte 3 of the header selects how the payload is decrypted
                switch (tmpHeader[3]) {
                    case 2:
                        response = DeviceCrypto.decryptWithGateway(tmp, gateway);
                        break;
                    case 3:
                        response = DeviceCrypto.decryptWithKeys(tmp, gateway.getNewKey(), gateway.getNewIv());
                        break;
                    default:
                        break;
                }

                if (response.contains("")) {
                    running = false;
                    return;
                }
            }
        }

        try {
            byte[] byteToReceive = new byte[150];
            receivePacket = new DatagramPacket(byteToReceive, 0, byteToReceive.length);
            receiveSocket.receive(receivePacket);
            if (!receivePacket.getSocketAddress().toString().contains(host)) {
                receivePacket = null;
                this.seq = seq;
                responseCode = 5;
                bytes = 0;
            } else {
                bytes = 1;
            }
            receiveSocket.setSoTimeout(300);

            if (bytes != 0) {
                responseCode = receivePacket.getData()[24];
                this.seq = (short) ((receivePacket.getData()[22] & 0xFF) | (receivePacket.getData()[23] << 8));
                this.seq = this.seq & 0xFFFF;
            }
            // An older number or a refusal of this packet counts, as a lost reply does, toward the limit below
            if (this.seq < seq || this.seq == seq && responseCode != 0) {
                throw new IOException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (EncryptedFirmwareUpdater.lastResult != seq) {
                EncryptedFirmwareUpdater.lastResult = seq;
                EncryptedFirmwareUpdater.errorCode = 0;
            } else {
                EncryptedFirmwareUpdater.errorCode++;
            }
            this.seq = seq;
            responseCode = 5;
            if (EncryptedFirmwareUpdater.errorCode >= 15) {
                // Move ahead
                this.seq = 2000000000;
            }
        }
    }

    /**
     * Sends a packet over UDP channel
     */
    public void send(byte[] data, short seq) {
        sendPacket(data, true, seq);
    }

    /**
     * Sends a packet over UDP channel
     */
    public void sendPacket(byte[] data, boolean receiveAck, short seq) {
        if (sendSocket == null) {
            return;
        }

        InetAddress address = null;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            EncryptedFirmwareUpdater.errorCode = 15;
        }
        lastPacket = new DatagramPacket(data, data.length, address, 4002);

        try {
            sendSocket.send(lastPacket);
            response = null;
            responseCode = 4;
        } catch (IOException e) {
            EncryptedFirmwareUpdater.errorCode = 15;
            // Moves ahead as the limit does, so the owner stops instead of resending at once without end
            this.seq = 2000000000;
            sendSocket.close();
            return;
        }

        if (receiveAck) {
            // Wait for ACK
            waitForAck(seq);
        }
    }
}
