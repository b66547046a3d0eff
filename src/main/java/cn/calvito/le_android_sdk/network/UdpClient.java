package cn.calvito.le_android_sdk.network;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import io.netty.b.ay;
import io.netty.channel.b.g;
import io.netty.channel.k;
import io.netty.channel.v;
import io.netty.channel.x;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class UdpClient {
    private static UdpClient instance;

    /**
     * Created on first call; close() clears the fields but keeps this instance, so init must run
     * again before sending.
     */
    public static UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    private g group;
    public k channel;

    /**
     * Fields are set to null, so sendPacketToPort returns -1 until init runs again.
     */
    public static void close() {
        Logger2.error("clo port 1" + (instance == null));
        if (instance != null) {
            if (instance.group != null) {
                instance.group.n();
                Logger2.error("clo port 3");
                instance.group = null;
            }
            if (instance.channel != null) {
                Logger2.error("clo port 2");
                instance.channel.n();
                instance.channel = null;
            }
        }
    }

    public int sendPacket(byte[] data, String ip) {
        // Port 4002 is the default target for every send.
        return sendPacketToPort(data, ip, 4002);
    }

    // 0: sent, -1: no channel, -2: network unreachable, -3: other send error
    public int sendPacketToPort(byte[] data, String ip, int port) {
        if (channel != null) {
            Logger2.error("s u");
            try {
                // The return value only reflects exceptions thrown by this call.
                channel.b(new io.netty.channel.socket.d(ay.b(data),
                        new InetSocketAddress(ip, port))).f();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("send err :" + e.getMessage());
                // A message containing "Network is unreachable" is reported as -2 so callers can
                // tell it apart from other failures.
                if (e.getMessage() != null && e.getMessage().contains("Network is unreachable")) {
                    return -2;
                }
                return -3;
            }
        } else {
            Logger2.error("s  null");
            return -1;
        }
    }

    public void init(final UdpInitCallback initCallback) {
        Logger2.error("u init");
        io.netty.a.d bootstrap = new io.netty.a.d();
        group = new g();
        ((io.netty.a.d) ((io.netty.a.d) ((io.netty.a.d) ((io.netty.a.d) bootstrap.a(group)).a(io.netty.channel.socket.a.a_2.class)).a(x.q, true)).a(x.m, true)).a(new v<io.netty.channel.socket.a.a_2>() {
            @Override
            protected void a(io.netty.channel.socket.a.a_2 ch) {
                ch.d().a("ping", new io.netty.handler.timeout.b_2(0, 18, 0, TimeUnit.SECONDS));
                ch.d().a(new HeartbeatHandler());
            }
        });
        try {
            // The channel is assigned before onSuccess, so the callback can already send.
            channel = bootstrap.a(4003).f().e();
            initCallback.onSuccess();
            channel.n().g();
        } catch (Exception e) {
            e.printStackTrace();
            // Errors reach the callback only when SdkApplication.isDebug is set; otherwise a
            // failed init is silent and channel stays null.
            if (e.getMessage() != null && (e.getMessage().contains("bind failed") || e.getMessage().contains("already in use"))) {
                if (SdkApplication.isDebug)
                    initCallback.onError("error 4003");
            } else if (SdkApplication.isDebug && SdkApplication.isDebug)
                initCallback.onError("error 4004");
        }

    }

}
