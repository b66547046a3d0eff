/*
 * Keeps one TCP link to a LAN gateway, reports its state to a caller's Handler and runs a
 * timer-driven liveness check. connect starts a GatewayConnectThread, which fills the streams and
 * then runs readLoop, passing every chunk read to ReceiveUtil. Each send arms two timers on
 * timeoutHandler: message 0 after 20 s sends the /C102/1 packet, and message 1 after 3.2 s counts
 * a missed reply. Any data read clears that count. After misses the link is either rebuilt in
 * place or dropped, and drops reach the callback handler as message 996.
 */
package cn.calvito.le_android_sdk.connection;

import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.ReceiveUtil;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 局域网网关连接
 */
public class GatewayConnection {
    public boolean connecting;
    public boolean connected;
    /**
     * Number of message-1 checks allowed; at 100 the timers stop and only message 993 is sent.
     */
    public int maxRetries = 100;
    String logPrefix;
    DataInputStream input;
    DataOutputStream output;
    Handler callbackHandler;
    /**
     * Set on connect and on each read, and cleared by case 2, which uses it to choose between
     * reconnecting and dropping the link.
     */
    boolean receivedData;
    GatewayInfo gateway;
    int retryCount = 0;
    /**
     * True while case 2 rebuilds the link. disconnect then leaves the thread and streams alone,
     * and the connect thread clears the flag when its attempt ends.
     */
    boolean reconnecting = false;
    private final int stateIdle = 0;
    private final int stateReading = 1;
    /**
     * Equals 2, so readLoop posting it runs case 2 of timeoutHandler.
     */
    private final int stateClosed = 2;
    private boolean disconnectRequested;
    private GatewayConnectThread connectThread;
    /**
     * The thread replaced by a reconnect; readLoop compares against it so that thread's failing
     * read exits without reporting a loss.
     */
    private GatewayConnectThread replacedThread;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * connection; that thread must have one.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //心跳包
                case 0:
                    removeMessages(1);
                    // Sends only while connected and while a current gateway exists; otherwise
                    // nothing is rescheduled and the check chain stops.
                    if (connected && SdkApplication.getInstance().currentGateway != null) {
                        GatewayManager.getInstance().sendRaw(DeviceCrypto.buildPacket(SdkApplication.getInstance().currentGateway, "/C102/1"), "");
                        removeMessages(1);//3.2s后检查
                        sendEmptyMessageDelayed(1, 3200);
                    }
                    break;
                case 1://检测连接是否断开
                    // Counting from 0 with no data read: count 1 restarts case 0, count 2 sends
                    // message 993 and a 1000-byte zero buffer, and count 3 posts case 2. The even
                    // branch schedules no next check itself.
                    retryCount++;
                    if (retryCount < maxRetries) {
                        if (retryCount % 2 == 0) {//开始后6.4s后 开始发消息
                            getHandler().sendEmptyMessage(993);
                            byte[] data = new byte[1000];
                            GatewayManager.getInstance().sendRaw(data, "");
                        } else if (retryCount == 3) {//当9.6s 后
                            sendEmptyMessage(2);
                        } else {
                            //重新发送心跳包
                            timeoutHandler.removeCallbacksAndMessages(null);
                            timeoutHandler.sendEmptyMessage(0);
                        }
                    } else {
                        // At maxRetries every pending timer is dropped, and 993 is reported if a
                        // handler exists.
                        if (getHandler() != null) {
                            getHandler().sendEmptyMessage(993);
                        }
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    break;
                case 2:
                    // Data since the last check means the peer answered. The link is rebuilt with
                    // a fresh thread, and the old thread is remembered so its failing read is
                    // ignored.
                    if (receivedData) {
                        receivedData = false;
                        reconnecting = true;
                        replacedThread = connectThread;
                        closeStreams();
                        connect();
                    } else {
                        // No data since the last check: the link is closed and 996 is reported.
                        disconnectQuietly();
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(996);
                        }
                    }
                    break;
            }
        }
    };

    public GatewayConnection(GatewayInfo gatewayInfo, Handler callbackHandler) {
        this.gateway = gatewayInfo;
        this.callbackHandler = callbackHandler;
        logPrefix = String.valueOf(System.currentTimeMillis()) + ":";
    }

    /**
     * Makes this gateway the application's current one before the /C150/1 packet is built, since
     * buildPacket reads currentGateway. The device lists are cleared before that request goes out,
     * and send arms the timers.
     */
    final void notifyConnected() {
        Message msg = callbackHandler.obtainMessage();
        msg.what = 995;
        SdkApplication.getInstance().currentGateway = gateway;
        msg.obj = SdkApplication.getInstance().currentGateway;
        callbackHandler.sendMessage(msg);

        SdkApplication.getInstance().resetDeviceLists();
        send(DeviceCrypto.buildPacket(SdkApplication.getInstance()
                .currentGateway, "/C150/1"));


    }

    /**
     * Runs on the connect thread and blocks in read. It returns only when connected turns false,
     * on EOF, or on an exception.
     */
    final void readLoop() {
        try {
            int len;
            byte[] buffer = new byte[4096];

            while (connected) {
                len = input.read(buffer);
                // Any return from read, EOF included, clears the application's busy flag.
                if (SdkApplication.getInstance().gatewayBusy) {
                    SdkApplication.getInstance().gatewayBusy = false;
                }
                if (len != -1) {
                    receivedData = true;
                    // Data proves the link is alive, so the miss count restarts and the pending
                    // check is dropped.
                    retryCount = 0;
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(1);
                    }
                    // Copies only the bytes read, because the 4096-byte buffer is reused on the
                    // next read.
                    byte[] data = new byte[len];
                    System.arraycopy(buffer, 0, data, 0, len);
                    ReceiveUtil.getInstance().onTcpData(data);
                } else {
                    //读到EOF，连接已断开
                    connected = false;
                    // When disconnectRequested is true, set through disconnect(true), the 996
                    // notice and the device-list reset are skipped.
                    if (!disconnectRequested) {
                        Logger2.error(logPrefix + "len = -1");
                        callbackHandler.sendEmptyMessage(996);
                        if (timeoutHandler != null) {
                            timeoutHandler.removeCallbacksAndMessages(null);
                        }
                        SdkApplication.getInstance().resetDeviceLists();
                    }
                    disconnectQuietly();
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error(logPrefix + "r：" + e.getMessage());
            // Timeouts and resets hand over to case 2 of timeoutHandler, which reconnects if data
            // came since the last check and drops the link otherwise.
            if (e.getMessage() != null && e.getMessage().contains("Connection timed out")) {
                if (timeoutHandler != null) {
                    timeoutHandler.sendEmptyMessage(stateClosed);
                    return;
                }
            } else if (e.getMessage() != null && e.getMessage().contains("Connection reset by peer")) {
                if (timeoutHandler != null) {
                    timeoutHandler.sendEmptyMessage(stateClosed);
                    return;
                }
            } else {
                // The old thread of a reconnect fails here after its streams were closed, and it
                // exits without touching the new link.
                if (Thread.currentThread() == replacedThread) {
                    return;
                }
                if (!disconnectRequested) {
                    callbackHandler.sendEmptyMessage(996);
                    if (timeoutHandler != null) {
                        timeoutHandler.removeCallbacksAndMessages(null);
                    }
                    SdkApplication.getInstance().resetDeviceLists();
                }
                disconnectQuietly();
                connected = false;
                return;
            }
            closeStreams();
        }
    }

    /**
     * Nulls each stream after closing it, so a later send sees a null output and reports the link
     * as lost.
     */
    final void closeStreams() {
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

    public Handler getHandler() {
        return callbackHandler;
    }

    /**
     * Timers always stop. While a reconnect is under way the thread and streams are kept;
     * otherwise the running attempt is marked cancelled, the thread is dropped and the streams are
     * closed.
     */
    public void disconnect(boolean reconnect) {
        Logger2.error(logPrefix + "disconnect:" + reconnect);
        this.disconnectRequested = reconnect;
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (!reconnecting) {
            if (connectThread != null) {
                Logger2.error(logPrefix + "isReConnect:" + reconnecting);
                connectThread.cancelled = true;
            }
            connectThread = null;
            connected = false;
            closeStreams();
        }
    }

    /**
     * On success, both the 20 s timer and the 3.2 s timer restart from now.
     */
    public void send(byte[] data) {
        if (output != null) {
            try {
                output.write(data);
                output.flush();
                //发一条消息定时进行连接状体监测 20秒
                timeoutHandler.removeMessages(0);
                timeoutHandler.sendEmptyMessageDelayed(0, 20000);
                //检测断开的定时 3.2秒后
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, 3200);
                return;
            } catch (Exception e) {
            }
        }
        // Also reached when the write throws, because the catch is empty and falls through to
        // here.
        callbackHandler.sendEmptyMessage(996);
        disconnectQuietly();
    }


    public GatewayInfo getGateway() {
        return gateway;
    }

    /**
     * Port 6002, or the "gateway.tcp.port" setting. Pending timers are dropped before the new thread starts.
     */
    public void connect() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // Stays true until the connect thread succeeds or fails.
        connecting = true;
        connectThread = null;
        connectThread = new GatewayConnectThread(this, gateway.getIp(), Integer.getInteger("gateway.tcp.port", 6002));
        connectThread.start();
    }


    /**
     * Same as disconnect(false): later EOFs or errors still report 996 and clear the device lists.
     */
    public void disconnectQuietly() {
        disconnect(false);
    }
}
