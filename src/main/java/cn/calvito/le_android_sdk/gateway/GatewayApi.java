/*
 * Runs LAN gateway discovery as a lazily created singleton. The constructor opens the UDP client
 * on a cached thread pool. startSearch broadcasts command packets, optionally starts a
 * gateway-list sync task and arms a 2-second timer. When the timer fires, searching ends and the
 * listener gets the local, remote and legacy lists from SdkApplication; if the UDP channel is
 * missing then, it is reopened and the broadcasts are resent once it is up. Progress messages go
 * to the Handler given to setHandler, which GatewayDiscovery also receives, and destroy closes
 * UDP, stops the pool and drops both singletons.
 */
package cn.calvito.le_android_sdk.gateway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.listener.GatewayListener;
import cn.calvito.le_android_sdk.network.UdpClient;
import cn.calvito.le_android_sdk.network.UdpInitCallback;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKey;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import io.netty.buffer.Unpooled;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GatewayApi {
    private Context context;
    private ExecutorService threadPool;
    /**
     * Set by startSearch and cleared by the timeout; HttpSyncTask only posts its update while this
     * is true.
     */
    public boolean searching = false;
    /**
     * Marks that the UDP channel was missing during a search, so the next successful init's
     * onSuccess resends the discovery broadcasts.
     */
    public boolean channelLost = false;
    /**
     * Receives progress messages and toast posts; every send path in this class checks it for null
     * and drops the message when none is set.
     */
    Handler handler;
    GatewayListener listener;
    /**
     * Created by getInstance and set back to null by destroy, so the next getInstance builds a
     * fresh pool and UDP client.
     */
    public static GatewayApi instance;

    /**
     * SdkApplication.instance must already exist; the timeoutHandler field is created before this
     * body runs.
     */
    private GatewayApi() {
        context = SdkApplication.instance.getApplicationContext();
        threadPool = Executors.newCachedThreadPool();
        initUdp();
    }

    public static GatewayApi getInstance() {
        if (instance == null) {
            instance = new GatewayApi();
        }
        return instance;
    }

    /**
     * Packs what, arg1 and the gateway into a Message; without a handler the update is dropped.
     */
    private void sendMessage(int what, int arg1, GatewayInfo gatewayInfo) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;  // 将Message的what字段设置为what，用于接收器的标记
        msg.arg1 = arg1; // 将Message的arg1字段，该方法多用于接收类型为int
        msg.obj = (Object) gatewayInfo;  // Message的obj字段存储一个Object值
        handler.sendMessage(msg);   // 将组装好的消息发送出去
    }

    /**
     * UdpClient is closed even when no instance exists, and GatewayDiscovery's singleton is
     * cleared together with this one.
     */
    public static void destroy() {
        UdpClient.close();
        if (instance != null) {
            instance.threadPool.shutdown();
            GatewayDiscovery.instance = null;
            instance = null;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs GatewayApi, so the
     * first getInstance must run on a thread with a Looper; its message fires 2 seconds after each
     * startSearch.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            searching = false;
            if (listener != null) {
                listener.onGatewaysUpdated(SdkApplication.instance.getLocalGateways(),
                        SdkApplication.instance.getRemoteGateways(),
                        SdkApplication.instance.getLegacyGateways());
            }
            // Flagging channelLost before reinit makes the new init's onSuccess resend the
            // broadcasts that could not go out.
            if (UdpClient.getInstance().channel == null) {
                channelLost = true;
                Logger2.error("[GatewayApi][callbackHandler]handleMessage");
                initUdp();
            }
        }
    };

    /**
     * Runs only when the key sync reports success. Each remote gateway whose id contains a stored
     * key's gateway ID takes that key and IV, becomes bound in mode 3, is passed to updateGateway
     * and leaves the remote list.
     */
    final void bindKeys() {
        if (DeviceCrypto.syncGatewayKeys(SdkApplication.instance, SdkApplication.instance.userId)) {
            ArrayList<GatewayKey> keys = GatewayKeyStore.getInstance(context).getAllKeys();
            ArrayList<GatewayInfo> toRemove = new ArrayList<>();
            ArrayList<GatewayInfo> gateways = SdkApplication.getInstance().getRemoteGateways();
            // Matches are collected and removed after the loop, because removing inside the index
            // loop would skip the gateway that follows.
            for (int i = 0; i < gateways.size(); i++) {
                if (keys != null) {
                    for (GatewayKey key : keys) {
                        if (gateways.get(i).getId().contains(key.getGatewayID())) {
                            gateways.get(i).setNewKey(key.getKey());
                            gateways.get(i).setNewIv(key.getIv());
                            gateways.get(i).isBind = true;
                            gateways.get(i).setMode(3);
                            toRemove.add(gateways.get(i));
                            // Stops at the first matching key, so a gateway that matches several
                            // keys gets the one listed first.
                            break;
                        }
                    }
                }
            }
            if (toRemove.size() > 0) {
                for (GatewayInfo gatewayInfo : toRemove) {
                    SdkApplication.getInstance().updateGateway(gatewayInfo);
                }
                gateways.removeAll(toRemove);
            }
            // Posted whether or not any gateway matched, with no gateway attached.
            sendMessage(0, 2, null);
        }
    }

    /**
     * Starts UdpClient init on the pool, recreating the pool if it is missing.
     */
    final void initUdp() {
        Logger2.error("[GatewayApi]initUDP");
        if (threadPool == null) {
            Logger2.error("threadPool null");
            threadPool = Executors.newCachedThreadPool();
        }
        try {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    UdpClient.getInstance().init(new UdpInitCallback() {
                        @Override
                        public void onSuccess() {
                            Logger2.error("c ok");
                            // Only after a channel loss during a search: resends commands 0 and 2,
                            // then command 1 twice, 20 ms and 250 ms later.
                            if (channelLost) {
                                channelLost = false;
                                //正在搜索过程中，发现连接断了
                                UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(0), "255.255.255.255");
                                UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(2), "255.255.255.255");
                                SystemClock.sleep(20);
                                UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(1), "255.255.255.255");
                                SystemClock.sleep(250);
                                UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(1), "255.255.255.255");
                            }
                        }

                        @Override
                        public void onError(final String error) {
                            if (handler != null) {
                                handler.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        SdkApplication.getInstance();
                                        if (SdkApplication.showToast) {
                                            Toast.makeText(SdkApplication.getInstance(), error, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GatewayDiscovery gets the same handler so both report to one receiver.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        GatewayDiscovery.getInstance().setHandler(handler);
    }


    /**
     * Full search, including the gateway-list sync task.
     */
    public void search(GatewayListener listener, boolean clear) {
        startSearch(listener, clear, true);
    }

    /**
     * When clear is true, SdkApplication's gateway lists are wiped first; key binding runs on the
     * pool only when the IoteApi path is off.
     */
    public void startSearch(GatewayListener listener, boolean clear, boolean doSyncTask) {
        this.listener = listener;
        searching = true;
        if (clear) {
            SdkApplication.instance.clearGateways();
        }
        if (!SdkApplication.useIoteApi) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    bindKeys();
                }
            });
        }
        try {
            threadPool.execute(new Runnable() {
                                   @Override
                                   public void run() {
                                       // Broadcasts command 0, command 1, then command 2 twice,
                                       // 100 ms and 600 ms apart. Only the first send's result
                                       // chooses the toast: -2 gives "No Network", -1 or -3 gives
                                       // "Network Error", any other value none.
                                       if (UdpClient.getInstance().channel != null) {
                                           int result = UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(0), "255.255.255.255");
                                           UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(1), "255.255.255.255");
                                           SystemClock.sleep(100);
                                           UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(2), "255.255.255.255");
                                           SystemClock.sleep(600);
                                           UdpClient.getInstance().sendPacket(PacketBuilder.buildCommandPacket(2), "255.255.255.255");
                                           if (result == -2) {
                                               if (handler == null) {
                                                   return;
                                               }
                                               handler.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       if (SdkApplication.showToast) {
                                                           Toast.makeText(SdkApplication.getInstance(), "No Network", Toast.LENGTH_LONG).show();
                                                       }
                                                   }
                                               });
                                           } else if (result == -1 || result == -3) {
                                               if (handler == null) {
                                                   return;
                                               }
                                               handler.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       if (SdkApplication.showToast) {
                                                           Toast.makeText(SdkApplication.getInstance(), "Network Error", Toast.LENGTH_LONG).show();
                                                       }
                                                   }
                                               });
                                           }
                                       } else {
                                           Logger2.error("channel == null");
                                           // Nothing is sent; if the constructor's init is still
                                           // running, its onSuccess will see this flag and resend
                                           // the broadcasts.
                                           channelLost = true;
                                       }
                                   }
                               }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (doSyncTask) {
            GatewayUtils.runTask(threadPool, handler);
        }
        // Pending timeouts are cleared first, so a repeated search restarts the 2-second window
        // instead of ending early.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
    }


    /**
     * Sends raw bytes to one address on the port from system property gateway.udp.port, default
     * 4002, and blocks until the write completes; an interrupt is only printed.
     */
    public void sendUdp(byte[] cmd, String address) {
        try {
            UdpClient.getInstance().channel.writeAndFlush(
                    new DatagramPacket(Unpooled.copiedBuffer(cmd),
                            new InetSocketAddress(address, Integer.getInteger("gateway.udp.port", 4002)))
            ).sync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only the sync task; searching, the listener and the timer are left as they are.
     */
    public void refresh() {
        GatewayUtils.runTask(threadPool, handler);
    }

    /**
     * Same as search but without the sync task.
     */
    public void searchSilently(GatewayListener listener, boolean clear) {
        startSearch(listener, clear, false);
    }
}
