/*
 * Makes one connect attempt of up to 3000 ms for a TcpClient, then runs the client's read loop on
 * this thread. Success sets the client's streams and flags and calls the listener's onConnected.
 * Failure is passed to onText with the exception message. The finally block clears connecting and
 * reconnecting on every exit.
 */
package cn.calvito.le_android_sdk.connection;

import cn.calvito.le_android_sdk.protocol.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCP连接线程
 */
public class TcpConnectThread extends Thread {
    public boolean cancelled;
    final TcpClient owner;
    private String host = null;
    private int port = 0;

    public TcpConnectThread(TcpClient owner, String host, int port) {
        super();
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    private void notifyConnected() {
        // Repeats the flag set in run, so connected is true before the listener is called.
        owner.connected = true;
        if (owner.listener != null) {
            owner.listener.onConnected(owner.id);
        }
    }

    /**
     * The suffix marks the failure kind: " 1" for a connect timeout, " 2" for a ConnectException,
     * and " 3" for anything else.
     */
    private void notifyFailed(String msg) {
        owner.connecting = false;
        owner.connected = false;
        if (owner.listener != null) {
            owner.listener.onText(owner.id, msg);
        }
    }

    @Override
    public void run() {
        Logger2.error(owner.logPrefix + "正在连接...." + host + "_" + port);
        try {
            InetSocketAddress socketAddress;
            socketAddress = new InetSocketAddress(host, port);
            Socket socket = new Socket();
            socket.connect(socketAddress, 3000);
            if (cancelled) {
                Logger2.error(owner.logPrefix + "other....");
                socket.close();
            }
            //保证设置了连接状态
            owner.input = new DataInputStream(socket.getInputStream());
            owner.output = new DataOutputStream(socket.getOutputStream());
            owner.connecting = false;
            owner.connected = true;
            owner.hasReceived = true;
            notifyConnected();
            owner.readLoop();
        } catch (SocketTimeoutException e) {
            notifyFailed(e.getMessage() + " 1");
        } catch (ConnectException e) {
            notifyFailed(e.getMessage() + " 2");
        } catch (Exception e) {
            notifyFailed(e.getMessage() + " 3");
        } finally {
            owner.reconnecting = false;
            owner.connecting = false;
        }

    }

}
