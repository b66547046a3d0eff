package cn.calvito.lskj.activity.upgrade.firmware;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class is used to transport packets over UDP to a device
 */
public class UdpTransport {
    private DatagramSocket sendSocket = null;
    private DatagramSocket receiveSocket = null;
    private String host;
    private DatagramPacket lastPacket;
    private boolean running = true;
    public String response;
    public byte responseCode;
    public int seq;

    public UdpTransport(String host) {
        this.host = host;

        try {
            sendSocket = new DatagramSocket(null);
            receiveSocket = new DatagramSocket(4006);
        } catch (SocketException e) {
            UdpFileUploader.statusCode = 15;
            // Nothing is sent when no reply can be heard: the owner then finds no reply and fails
            close();
        }
    }

    /**
     * Closes connection and stops waiting for ACK
     */
    public void close() {
        running = false;
        if (receiveSocket != null) {
            receiveSocket.close();
            receiveSocket = null;
        }
        if (sendSocket != null) {
            sendSocket.close();
            sendSocket = null;
        }
    }

    /**
     * Waits for ACK from a gateway synchronously
     */
    void waitForAck(short seq) {
        int bytes = 0;
        DatagramPacket receivePacket = null;

        // Wait for the handshake reply, re-sending the last packet on every 3 second timeout
        long t_stop = System.currentTimeMillis();
        while (running) {
            long t_now = System.currentTimeMillis();
            if (t_now - t_stop >= 15000L) {
                UdpFileUploader.statusCode = 15;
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

            response = (new String(receivePacket.getData(), 0, 6)).trim();
            if (receivePacket.getSocketAddress().toString().contains(host)) {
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
            response = (new String(receivePacket.getData(), 0, 6)).trim();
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
                responseCode = receivePacket.getData()[8];
                this.seq = (short) ((receivePacket.getData()[6] & 0xFF) | (receivePacket.getData()[7] << 8));
                this.seq = this.seq & 0xFFFF;
            }
            // An older number or a refusal of this packet counts, as a lost reply does, toward the limit below
            if (this.seq < seq || this.seq == seq && responseCode != 0) {
                throw new IOException();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (UdpFileUploader.lastErrorCode != seq) {
                UdpFileUploader.lastErrorCode = seq;
                UdpFileUploader.statusCode = 0;
            } else {
                UdpFileUploader.statusCode++;
            }
            this.seq = seq;
            responseCode = 5;
            if (UdpFileUploader.statusCode >= 15) {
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
            UdpFileUploader.statusCode = 15;
        }
        lastPacket = new DatagramPacket(data, data.length, address, 4002);

        try {
            sendSocket.send(lastPacket);
            response = null;

            responseCode = 4;
        } catch (IOException e) {
            e.printStackTrace();
            UdpFileUploader.statusCode = 15;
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
