/*
 * A plain TCP client to a host on port 6002, or the gateway.tcp.port setting, that reports
 * everything through a ConnectionListener under its own id. connect starts a TcpConnectThread,
 * which fills the streams, calls onConnected and then runs readLoop on that thread, handing each
 * chunk read to onBytes. A failed send, an EOF or a reset goes through onDisconnected, which
 * closes the link and tells the listener. Send and receive times, an error count and a timeout are
 * kept for callers; this class only stores them.
 */
package cn.calvito.le_android_sdk.connection;

import cn.calvito.le_android_sdk.protocol.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * TCP连接
 */
public class TcpClient {
    boolean connecting;
    boolean connected;
    boolean reconnecting = false;
    boolean hasReceived;
    String logPrefix;
    DataInputStream input;
    DataOutputStream output;
    private long lastSentTime;
    private long lastReceivedTime;
    private String host;
    /**
     * Stored for callers through getTimeout; no socket in this class uses it.
     */
    private long timeout;
    private TcpConnectThread connectThread;
    /**
     * Reset to 0 by each connect; otherwise it changes only through setErrorCount.
     */
    private int errorCount = 0;
    ConnectionListener listener;
    String id;

    public TcpClient(String id, String host) {
        this.id = id;
        this.host = host;
        logPrefix = String.valueOf(System.currentTimeMillis()) + ":";
    }

    final void readLoop() {
        try {
            int len;
            byte[] buffer = new byte[4096];

            // Runs on the connect thread; closeStreams sets connected to false, which ends the
            // loop.
            while (connected) {
                len = input.read(buffer);
                if (len != -1) {
                    hasReceived = true;
                    byte[] data = new byte[len];
                    // Copies only the bytes read, since the buffer is reused on the next read.
                    System.arraycopy(buffer, 0, data, 0, len);
                    lastReceivedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onBytes(id, data);
                    }
                } else {
                    //读到EOF，连接已断开
                    connected = false;
                    Logger2.error(logPrefix + "close res");
                    onDisconnected();
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error(logPrefix + "r：" + e.getMessage());
            // A timeout only closes the streams without notifying the listener. A reset also
            // notifies, and so do other errors while the link is still marked connected.
            if (e.getMessage() != null && e.getMessage().contains("Connection timed out")) {
                closeStreams();
            } else if (e.getMessage() != null && e.getMessage().contains("Connection reset by peer")) {
                closeStreams();
                onDisconnected();
            } else if (connected) {
                closeStreams();
                onDisconnected();
            }
        }
    }

    private void closeStreams() {
        connected = false;
        try {
            if (input != null) {
                input.close();
                input = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void setErrorCount(int count) {
        this.errorCount = count;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Records the send time on success. A null output or a failed write ends in onDisconnected, so
     * the listener hears of it.
     */
    public void send(byte[] data) {
        if (output != null) {
            try {
                output.write(data);
                output.flush();
                lastSentTime = System.currentTimeMillis();
                return;
            } catch (Exception e) {
                Logger2.error(logPrefix + "send Exception:" + e.getMessage());
            }
        } else {
            Logger2.error(logPrefix + "send fail: " + output);
        }
        onDisconnected();
    }


    public boolean isConnected() {
        return connected;
    }

    /**
     * Clears connected before the new thread starts, so isConnected stays false until the thread
     * succeeds.
     */
    public void connect() {
        connecting = true;
        connected = false;
        connectThread = null;
        connectThread = new TcpConnectThread(this, host, Integer.getInteger("gateway.tcp.port", 6002));
        connectThread.start();
        errorCount = 0;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Unless a reconnect is marked, the running attempt is cancelled and the streams are closed;
     * the listener is told in both cases.
     */
    public void onDisconnected() {
        if (!reconnecting) {
            if (connectThread != null) {
                Logger2.error(logPrefix + "isReConnect:" + reconnecting);
                connectThread.cancelled = true;
            }
            connectThread = null;
            connected = false;
            closeStreams();
        }
        if (listener != null) {
            listener.onDisconnected(this.id);
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public String getId() {
        return id;
    }

    /**
     * Both timestamps are 0 until the first send or read.
     */
    public long getLastSentTime() {
        return lastSentTime;
    }

    public long getLastReceivedTime() {
        return lastReceivedTime;
    }
}
