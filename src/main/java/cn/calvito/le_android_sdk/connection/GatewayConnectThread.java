/*
 * Opens one TCP socket to a gateway for a GatewayConnection. Once connected, it hands the streams
 * to the owner and runs the owner's read loop on this same thread until that loop ends. The thread
 * writes the owner's package-level state directly: the retry count, the connecting, connected and
 * received flags, and the reconnecting flag in its finally block. Failures reach the owner's
 * callback handler, if it has one, as message 992.
 */
package cn.calvito.le_android_sdk.connection;

import cn.calvito.le_android_sdk.cache.GatewayCacheCenter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 局域网网关连接线程
 */
public class GatewayConnectThread extends Thread {
    /**
     * Set by GatewayConnection.disconnect and checked once, after the connect call returns.
     */
    public boolean cancelled;
    final GatewayConnection owner;
    private String host = null;
    private int port = 0;

    public GatewayConnectThread(GatewayConnection owner, String host, int port) {
        super();
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        boolean stale = false;
        try {
            InetSocketAddress socketAddress;
            socketAddress = new InetSocketAddress(host, port);
            Socket socket = new Socket();
            // Waits at most 3000 ms; a timeout throws SocketTimeoutException, which is handled
            // below.
            socket.connect(socketAddress, 3000);
            owner.retryCount = 0;
            if (cancelled) {
                Logger2.error(owner.logPrefix + "other....");
                // The attempt is over: GatewayManager.connect leaves a connection that is still
                // connecting alone, so the flag must not stay set.
                owner.connecting = false;
                stale = true;
                socket.close();
                return;
            }
            //保证设置了连接状态
            owner.input = new DataInputStream(socket.getInputStream());
            owner.output = new DataOutputStream(socket.getOutputStream());
            owner.connecting = false;
            owner.connected = true;
            owner.receivedData = true;
            owner.notifyConnected();
            owner.readLoop();
        } catch (SocketTimeoutException e) {
            Logger2.error("netlog SocketTimeoutException：" + e.getMessage());
            owner.connecting = false;
            owner.connected = false;
            // A cached gateway that cannot be reached is dropped from both the cache and the
            // application's local list. getLocalGateways returns the backing list, so the remove
            // takes effect there.
            if (owner.gateway.isCache()) {
                Logger2.error("netlog 连接缓存网关失败,删除该网关:" + owner.gateway.getTitle());
                GatewayCacheCenter.getInstance().removeCache(owner.gateway);
                SdkApplication.getInstance().getLocalGateways().remove(owner.gateway);
            }
            if (owner.getHandler() == null) return;
            owner.closeStreams();
            owner.getHandler().sendEmptyMessage(992);
        } catch (ConnectException e) {
            Logger2.error("netlog ConnectException：" + e.getMessage());
            owner.connecting = false;
            owner.connected = false;
            if (owner.gateway.isCache()) {
                Logger2.error("netlog 连接缓存网关失败,删除该网关:" + owner.gateway.getTitle());
                GatewayCacheCenter.getInstance().removeCache(owner.gateway);
                SdkApplication.getInstance().getLocalGateways().remove(owner.gateway);
            }
            if (owner.getHandler() == null) return;
            owner.getHandler().sendEmptyMessage(992);
        } catch (Exception e) {
            e.printStackTrace();
            owner.connected = false;
            owner.connecting = false;
            if (owner.getHandler() != null) owner.getHandler().sendEmptyMessage(992);
        } finally {
            // A cancelled attempt leaves reconnecting as it is; every other exit, including the
            // early returns in the catch blocks, clears it, which lets disconnect cancel and close
            // again.
            if (!stale) owner.reconnecting = false;
        }
    }
}
