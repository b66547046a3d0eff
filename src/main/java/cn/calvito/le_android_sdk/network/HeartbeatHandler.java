/*
 * Netty handler on the UDP channel that passes each received datagram's bytes and sender address
 * to UdpPacketHandler. On writer-idle events it broadcasts a keep-alive command packet. The idle
 * events come from the IdleStateHandler that UdpClient installs ahead of it with an 18-second
 * writer timeout.
 */
package cn.calvito.le_android_sdk.network;

import cn.calvito.le_android_sdk.gateway.PacketBuilder;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.update.FirmwareManager;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class HeartbeatHandler extends SimpleChannelInboundHandler<Object> {


    /**
     * Time of the last keep-alive broadcast in epoch milliseconds; it starts at 0, so the first
     * writer-idle event sends unless firmware work is busy.
     */
    private long lastSendTime;

    protected void handleDatagram(ChannelHandlerContext ctx, DatagramPacket packet) {
        // InetAddress.toString() puts a '/' before the numeric address, which substring(1) drops
        // when no host name precedes it.
        String ip = packet.sender().getAddress().toString().substring(1);
        ByteBuf buf = packet.content();

        if (buf != null) {
            int byteCount = buf.readableBytes();
            if (byteCount > 0) {
                // The bytes are copied out because SimpleChannelInboundHandler releases the packet
                // buffer after channelRead0 returns.
                byte contentBytes[] = new byte[byteCount];
                buf.readBytes(contentBytes);
                UdpPacketHandler.handlePacket(contentBytes, ip);
            }
        }
    }


    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            if (event.state().equals(IdleState.READER_IDLE)) {//读空闲
            } else if (event.state().equals(IdleState.WRITER_IDLE)) {//写空闲
                // Allows at most one broadcast per 15 seconds; while FirmwareManager is busy
                // nothing is sent and lastSendTime is unchanged, so the next idle event tries
                // again.
                if (System.currentTimeMillis() - lastSendTime > 15000) {
                    if (!FirmwareManager.getInstance().isBusy()) {
                        Logger2.error("客户端空闲机制： ---------发送1---------");
                        UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(2), "255.255.255.255");
                        lastSendTime = System.currentTimeMillis();
                    } else {
                        Logger2.error("客户端空闲机制： ---------发送2---------");
                    }
                }
            } else if (event.state().equals(IdleState.ALL_IDLE)) {//全空闲
            }
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) {
        handleDatagram(ctx, (DatagramPacket) msg);
    }


}
