/*
 * Holds one GatewayConnection and routes outgoing bytes to it through a cached thread pool.
 * connect keeps the current connection only when it targets the same gateway and is still
 * connecting; otherwise it closes it and opens a new one. send and sendRaw queue each write on the
 * executor so callers return at once. The Handler from setHandler reaches only connections created
 * afterwards, so it must be set before connect.
 */
package cn.calvito.le_android_sdk.protocol;

import android.os.Handler;

import cn.calvito.le_android_sdk.connection.GatewayConnection;
import cn.calvito.le_android_sdk.entity.GatewayInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GatewayManager {
    public static GatewayManager instance = null;

    // 定义一个连接器（用来下发数据）
    GatewayConnection client;
    private Handler handler;
    private ExecutorService executor;


    public GatewayManager() {
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Creates the shared instance on the first call without locking; the public field and public
     * constructor also let other instances exist.
     */
    public static GatewayManager getInstance() {
        if (instance == null) {
            instance = new GatewayManager();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 请求连接网关
     */
    public synchronized void connect(GatewayInfo info) {
        Logger2.error("connect start");
        if (client != null) {
            // Same gateway means equal id and equal ip; if that connection is still in progress
            // the request is ignored, otherwise the old one is closed and a fresh one is started.
            if (client.getGateway().getId().equals(info.getId()) && client.getGateway().getIp().equals(info.getIp())) {
                if (client.connecting) {
                    Logger2.error(info.getTitle() + "-正在连接");
                } else {
                    Logger2.error("client same ---");
                    client.disconnect(true);
                    client = new GatewayConnection(info, handler);
                    client.connect();
                }
            } else {
                Logger2.error("client different");
                client.disconnect(true);
                client = new GatewayConnection(info, handler);
                client.connect();
            }
        } else {
            Logger2.error("client null");
            client = new GatewayConnection(info, handler);
            client.connect();
        }
        Logger2.error("connect end");
    }


    /**
     * 断开连接
     */
    public void setReconnect(boolean reconnect) {
        // Passes the flag straight to disconnect on the current connection and does nothing before
        // any connect.
        if (client != null) {
            client.disconnect(reconnect);
        }
    }


    /**
     * 发送指令
     */
    public synchronized void send(byte[] data) {
        // Null data is dropped; without a connection the bytes are logged but not sent.
        if (data == null) {
            return;
        }
        Logger2.error("16进制指令: " + CommandUtils.toHexString(data));
        if (client != null && executor != null) {
            // Each write runs on a pool thread, so writes queued close together may reach the
            // connection in any order, and client is read when the task runs, so a later connect
            // can redirect it.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    client.send(data);
                }
            });
        }
    }


    // prefix 参数未被使用
    @Deprecated
    public synchronized void sendRaw(byte[] command, String prefix) {
        // Behaves exactly like send, queuing the bytes on the executor.
        if (command == null) {
            return;
        }
        Logger2.error("16进制指令: " + CommandUtils.toHexString(command));
        if (client != null && executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    client.send(command);
                }
            });
        }
    }
}
