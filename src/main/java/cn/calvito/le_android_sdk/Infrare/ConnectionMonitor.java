/*
 * Every 1.5 seconds, while the owning InfrareClient's running flag stays set, scans the
 * InfrareCenter connection list. A client that is neither connected nor connecting is removed from
 * the connections map. A connected client idle for 20 seconds is sent /C102/1 and stamped with a
 * timeout. If nothing arrives within 2 seconds of that stamp, the command is resent, and once the
 * error count reaches 2 the client is disconnected and reconnected.
 */
package cn.calvito.le_android_sdk.Infrare;

import cn.calvito.le_android_sdk.Infrare.bean.InfrareInfo;
import cn.calvito.le_android_sdk.connection.TcpClient;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.util.ArrayList;
import java.util.List;

class ConnectionMonitor extends Thread {
    final InfrareClient infrareClient;

    ConnectionMonitor(InfrareClient infrareClient) {
        this.infrareClient = infrareClient;
    }

    @Override
    public void run() {
        while (this.infrareClient.running) {
            try {
                // An interrupt only cuts this sleep short, because the catch below swallows it, so
                // the loop ends only when running turns false.
                ConnectionMonitor.sleep(1500);
                // Iterating a copy lets entries be removed from the center's connections map
                // during the pass.
                List<TcpClient> temp = new ArrayList<>(InfrareCenter.getInstance().getConnectionList());
                for (TcpClient client : temp) {
                    if (!client.isConnected()) {
                        if (!client.isConnecting()) {
                            Logger2.error("该连接未连接,可以可以移除了:" + client.getId());
                            InfrareCenter.getInstance().getConnections().remove(client.getId());
                        }
                    } else {
                        //检测延时
                        long max = client.getLastReceivedTime();
                        long lastSent = client.getLastSentTime();
                        // Idle time counts from the later of last receive and last send: received
                        // 1000, sent 5000 and now 25000 give 20000 ms idle, which triggers a send.
                        if (max <= lastSent) {
                            max = lastSent;
                        }
                        if (System.currentTimeMillis() - max >= 20000) {
                            //检测接收不了数据时
                            Logger2.error("该发送心跳了:" + client.getId());
                            InfrareInfo infrareInfo = InfrareCenter.getInstance().getInfrareInfos().get(client.getId());
                            if (infrareInfo != null) {
                                InfrareCenter.getInstance().sendCommand(infrareInfo, "/C102/1");
                                // Stamping the timeout here makes the check below wait more than 2
                                // seconds for a reply before it counts an error.
                                client.setTimeout(System.currentTimeMillis());
                            } else {
                                // With no InfrareInfo to send the command to, the idle client is
                                // disconnected instead.
                                InfrareCenter.getInstance().disconnectDevice(client.getId());
                            }
                        }
                        //检测发过去数据，但很久没回复时，且检测已经连接上时
                        if (System.currentTimeMillis() - client.getTimeout() > 2000 &&
                                client.getLastReceivedTime() < client.getTimeout() &&
                                client.isConnected()) {
                            //检测三次了还是不行没回复时,重新连接
                            if (client.getErrorCount() >= 2) {
                                // The first two overdue checks resend and raise the count to 1 and
                                // then 2, so the third reconnects and resets it to 0.
                                Logger2.error("=====不正常,心跳没正常回复,重新连接=====");
                                client.onDisconnected();
                                client.connect();
                                client.setErrorCount(0);
                            } else {
                                InfrareInfo infrareInfo = InfrareCenter.getInstance().getInfrareInfos().get(client.getId());
                                if (infrareInfo != null) {
                                    Logger2.error("不正常,心跳没正常回复,正重新发送");
                                    InfrareCenter.getInstance().sendCommand(infrareInfo, "/C102/1");
                                    client.setTimeout(System.currentTimeMillis());
                                }
                                client.setErrorCount(client.getErrorCount() + 1);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
