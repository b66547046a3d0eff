/*
 * Owns the app's single Netty UDP socket. init binds a broadcast-enabled datagram channel,
 * installs idle detection and HeartbeatHandler, reports through UdpInitCallback, then blocks until
 * the channel closes. sendPacket and sendPacketToPort write datagrams through that channel and map
 * failures to negative codes, and close tears down the event loop and channel. Sending before init
 * has bound the channel returns -1.
 */
package cn.calvito.le_android_sdk.network;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class UdpClient {
    private static UdpClient instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    private NioEventLoopGroup group;
    public Channel channel;

    public static void close() {
        Logger2.error("clo port 1" + (instance == null));
        if (instance != null) {
            // Each teardown step clears its field, so a repeated close does nothing, and a later
            // init creates a new group.
            if (instance.group != null) {
                instance.group.shutdownGracefully();
                Logger2.error("clo port 3");
                instance.group = null;
            }
            if (instance.channel != null) {
                Logger2.error("clo port 2");
                instance.channel.close();
                instance.channel = null;
            }
        }
    }

    public int sendPacket(byte[] data, String ip) {
        // Port 4002 is the default target for every send; the "gateway.udp.port" setting changes it.
        return sendPacketToPort(data, ip, Integer.getInteger("gateway.udp.port", 4002));
    }

    // 0: sent, -1: no channel, -2: network unreachable, -3: other send error
    public int sendPacketToPort(byte[] data, String ip, int port) {
        // The "gateway.broadcast" setting replaces the LAN broadcast address.
        if ("255.255.255.255".equals(ip)) {
            ip = System.getProperty("gateway.broadcast", ip);
        }
        if (channel != null) {
            Logger2.error("s u");
            try {
                // copiedBuffer copies data into a new buffer, and sync waits for the write to
                // finish so that send failures surface here as exceptions.
                channel.writeAndFlush(new DatagramPacket(Unpooled.copiedBuffer(data),
                        new InetSocketAddress(ip, port))).sync();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("send err :" + e.getMessage());
                // Only the message text separates an unreachable network (-2) from other failures
                // (-3).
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
        Bootstrap bootstrap = new Bootstrap();
        group = new NioEventLoopGroup();
        bootstrap.group(group).channel(NioDatagramChannel.class).option(ChannelOption.SO_BROADCAST, true).option(ChannelOption.SO_REUSEADDR, true).handler(new ChannelInitializer<NioDatagramChannel>() {
            @Override
            protected void initChannel(NioDatagramChannel ch) {
                // Fires WRITER_IDLE after 18 seconds with no writes; the zeros disable the reader
                // and all-idle checks.
                ch.pipeline().addLast("ping", new IdleStateHandler(0, 18, 0, TimeUnit.SECONDS));
                ch.pipeline().addLast(new HeartbeatHandler());
            }
        });
        try {
            // Binds the local port, 4003 unless "app.udp.port" is set. onSuccess runs only after
            // the bind completes, and this thread then waits on closeFuture until close() or a
            // channel error ends it.
            channel = bootstrap.bind(Integer.getInteger("app.udp.port", 4003)).sync().channel();
            initCallback.onSuccess();
            channel.closeFuture().await();
        } catch (Exception e) {
            e.printStackTrace();
            // Errors reach the callback only when SdkApplication.isDebug is set; a port conflict
            // reports "error 4003" and anything else reports "error 4004".
            if (e.getMessage() != null && (e.getMessage().contains("bind failed") || e.getMessage().contains("already in use"))) {
                if (SdkApplication.isDebug)
                    initCallback.onError("error 4003");
            } else if (SdkApplication.isDebug && SdkApplication.isDebug)
                initCallback.onError("error 4004");
        }

    }

}
