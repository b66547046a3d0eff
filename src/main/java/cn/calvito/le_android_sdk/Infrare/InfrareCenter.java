/*
 * Singleton hub that tracks infrared devices by id, reaches each either through a direct TcpClient
 * or through an MQTT topic, and decodes what the devices send back. addInfrared merges gateway
 * info into infrareInfos and, depending on power and mode, opens a TCP connection (with this class
 * as listener) or subscribes a topic; a successful connect or subscription then triggers
 * queryDevice. Incoming TCP frames go through onBytes, which reads a 16-byte header to choose a
 * decryption route and passes the text to InfrareCommandHandler and the DataListener. Per-device
 * action and timer lists are cached in actions and scenes and dropped when a connection fails or
 * ends, and observers are told of changes through post with numeric event codes. post and vibrate
 * do nothing until init has set lanManager and vibrator.
 */
package cn.calvito.le_android_sdk.Infrare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.calvito.le_android_sdk.Infrare.bean.InfrareInfo;
import cn.calvito.le_android_sdk.Infrare.bean.InfrareScene;
import cn.calvito.le_android_sdk.Infrare.bean.InfrareTimer;
import cn.calvito.le_android_sdk.Infrare.send.InfrareSender;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.connection.ConnectionListener;
import cn.calvito.le_android_sdk.connection.TcpClient;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.event.Event;
import cn.calvito.le_android_sdk.event.EventBus;
import cn.calvito.le_android_sdk.mqtt.MqttManager;
import cn.calvito.le_android_sdk.mqtt.TopicCallback;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesCipher;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InfrareCenter implements TopicCallback, ConnectionListener {

    /**
     * Created lazily by getInstance.
     */
    private static InfrareCenter instance;
    private InfrareSender lanManager;
    private Observer wifiObserver;
    private ConnectionCallback listener;
    /**
     * Known devices keyed by device id; addInfrared and clearInfrareInfos change it while holding
     * its monitor.
     */
    final HashMap<String, InfrareInfo> infrareInfos = new HashMap<>();
    private Vibrator vibrator;


    private void log(String msg) {
        Logger2.error("[InfrareCenter]" + msg);
    }


    /**
     * Runs on the executor: asks the device for its scene list, waits two seconds, then asks for
     * its timer list. An unknown id returns without sending anything, and an interrupt during the
     * wait skips the timer request.
     */
    private void queryDevice(final String mac) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InfrareInfo infrareInfo = infrareInfos.get(mac);
                    if (infrareInfo == null) {
                        return;
                    }
                    infrareInfo.getSceneList();
                    Thread.sleep(2 * 1000);
                    infrareInfo.getTimerList();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing before init or when the system returns no vibrator service.
     */
    @SuppressLint("MissingPermission")
    public void vibrate(long time) {
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }

    private InfrareCenter() {
    }

    public void init(Context context) {
        log("init");
        InfrareClient.getInstance().init(context);
        lanManager = InfrareSender.getInstance(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // WIFI_CHANGE and WIFI_DISABLE disconnect every known device and then fall through to
        // clearInfrareInfos; WIFI_CONNECT and any other event type return early, so the device map
        // is kept.
        wifiObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof Event) {
                    Event event = (Event) arg;
                    if (event.type.equals("WIFI_CHANGE")) {
                        Logger2.error("[InfraredCenter]WIFI_CHANGE");
                        for (InfrareInfo infrareBase : getInfrareInfoList()) {
                            disconnectDevice(infrareBase.getId());
                        }
                    } else if (event.type.equals("WIFI_CONNECT")) {
                        Logger2.error("[InfraredCenter]WIFI_CONNECT");
                        return;
                    } else if (event.type.equals("WIFI_DISABLE")) {
                        Logger2.error("[InfraredCenter]WIFI_DISABLE");
                        for (InfrareInfo infrareBase : getInfrareInfoList()) {
                            disconnectDevice(infrareBase.getId());
                        }
                    } else {
                        return;
                    }
                    clearInfrareInfos();
                }
            }
        };
        EventBus.getInstance().addObserver(wifiObserver);
    }

    public static InfrareCenter getInstance() {
        if (instance == null) {
            instance = new InfrareCenter();
        }
        return instance;
    }

    /**
     * One TcpClient per device id, reused by connect and removed in onText and onDisconnected so
     * the next connect builds a fresh client.
     */
    private final HashMap<String, TcpClient> connections = new HashMap<>();

    /**
     * InfrareScene lists per device id, created on first access by getActions.
     */
    private final HashMap<String, ArrayList<InfrareScene>> actions = new HashMap<>();

    /**
     * InfrareTimer lists per device id, created on first access by getScenes.
     */
    private final HashMap<String, ArrayList<InfrareTimer>> scenes = new HashMap<>();


    /**
     * Must be true for addInfrared to open a connection or subscribe a topic.
     */
    private boolean enabled = true;

    private DataListener dataListener;
    /**
     * Pool that keeps network sends and the two-second pause in queryDevice off the caller's
     * thread.
     */
    private ExecutorService executor = Executors.newScheduledThreadPool(10);

    /**
     * Reuses a stored client for the id and calls connect on it again; otherwise builds one for
     * the device ip, registers this class for its callbacks and stores it after connecting starts.
     */
    public void connect(InfrareInfo device) {
        TcpClient tcpClient = connections.get(device.getId());
        if (tcpClient == null) {
            tcpClient = new TcpClient(device.getId(), device.getIp());
            tcpClient.setListener(InfrareCenter.this);
            tcpClient.connect();
            connections.put(device.getId(), tcpClient);
        } else {
            tcpClient.connect();
        }
    }


    public void addLanListener(ObserverAdapter lanListener) {
        lanManager.addObserver(lanListener);
    }

    /**
     * A new id copies every field from info. For a known id, a local sighting refreshes keys,
     * status and power, marks the device bound and turns mode 1 into 3; a remote sighting with
     * power refreshes the ip, handles unbinding and turns mode 2 into 3. Example: a device stored
     * with mode 1 and then reported locally ends in mode 3.
     */
    public void addInfrared(GatewayInfo info, boolean isLocal) {
        Logger2.error("[InfrareCenter addInfrared 1]" + info.getId() + " " +isLocal +" 是否有权限"+ info.isHasPower());
        InfrareInfo infrareInfo = new InfrareInfo();
        synchronized (infrareInfos) {
            if (infrareInfos.get(info.getId()) == null) {
                infrareInfo.setId(info.getId());
                infrareInfo.setVer(info.getVer());
                infrareInfo.setStatus(info.getStatus());
                infrareInfo.setTitle(info.getTitle());
                infrareInfo.setTCP(info.isTCP());
                infrareInfo.setCurrenCloudState(info.getCurrenCloudState());
                infrareInfo.setBind(info.isBind);
                //不管是否有权限.都设置权限
                infrareInfo.setHasPower(info.isHasPower());
                infrareInfo.setMac(info.getMac());
                infrareInfo.setMode(info.getMode());
                infrareInfo.setRight_flag(info.getRight_flag());
                infrareInfo.setNewKey(info.getNewKey());
                infrareInfo.setNewIv(info.getNewIv());
                infrareInfo.setOldKey(info.getOldKey());
                infrareInfo.setOldIv(info.getOldIv());
                infrareInfo.setStatus(info.getStatus());
                infrareInfo.setIp(info.getIp());
                infrareInfo.setLampNum(info.getLampNum());
            } else {
                // The stored object is updated in place, so the freshly built infrareInfo above is
                // discarded on this path.
                infrareInfo = infrareInfos.get(info.getId());
                if(isLocal){
                    //如果是本地获取到的
                    infrareInfo.setRight_flag(info.getRight_flag());
                    infrareInfo.setNewKey(info.getNewKey());
                    infrareInfo.setNewIv(info.getNewIv());
                    infrareInfo.setStatus(info.getStatus());
                    infrareInfo.setHasPower(info.isHasPower());
                    // Any local sighting marks the device as bound, whatever info says.
                    infrareInfo.setBind(true);
                    //把局域网的设备自动切换位混合模式
                    if(infrareInfo.getMode() == 1){
                        infrareInfo.setMode(3);
                    }

                }else {
                    if(info.isHasPower()){
                        //如果旧的是绑定的，新的不是绑定，切换到未绑定。发生了解绑事件
                        if(infrareInfo.isBind() && !info.isBind()){
                            Logger2.error("发生解绑事件,把密钥换回正常的");
                            //把设备状态改回来
                            infrareInfo.setBind(info.isBind());
                            infrareInfo.setNewKey(null);
                            infrareInfo.setNewIv(null);
                            infrareInfo.setOldKey(info.getOldKey());
                            infrareInfo.setOldIv(info.getOldIv());
                            infrareInfo.setHasPower(true);
                            infrareInfo.setMode(1);
                        }
                        infrareInfo.setIp(info.getIp());
                        //把远程的设备自动切换位混合模式
                        if(infrareInfo.getMode() == 2){
                            infrareInfo.setMode(3);
                        }
                    }

                }
            }
            Logger2.error("[InfrareCenter addInfrared 2]" + infrareInfo.getId() +" 是否有权限"+ infrareInfo.isHasPower());
            infrareInfos.put(infrareInfo.getId(), infrareInfo);
            // Modes other than 2 use TCP, connecting only when no connected client exists, and
            // drop any MQTT subscription; mode 2 subscribes with the device's new key, and only
            // when status is "1".
            if (infrareInfo.isHasPower() && enabled) {
                if (infrareInfo.getMode() != 2) {
                    TcpClient tcpClient = connections.get(infrareInfo.getId());
                    if (tcpClient == null || !tcpClient.isConnected()) {
                        connect(infrareInfo);
                    }
                    MqttManager.getInstance().unsubscribe(infrareInfo.getId());

                } else if (infrareInfo.getStatus().equals("1")) {
                    Logger2.error("[远程连接:]" + infrareInfo.getId());
                    MqttManager.getInstance().setTopicListener(InfrareCenter.this);
                    MqttManager.getInstance().subscribeTopic(infrareInfo.getId(), infrareInfo.getNewKey());
                }
            } else {
                Logger2.error("[InfraredCenter:] 无权限的红外");
            }
        }
        // Event 100 carrying the id is posted after the lock is released, whichever path was
        // taken.
        post(infrareInfo.getId(), 100);
    }

    /**
     * Forwards an object and event code to InfrareSender; does nothing before init.
     */
    public void post(Object o, int evt) {
        if (lanManager != null) {
            lanManager.sendCommand(o, evt);
        }
    }


    /**
     * The last "/" segment of the topic is taken as the device id, e.g. "a/b/ABC" queries "ABC"; a
     * topic without "/" skips the query, but event 100 is still posted.
     */
    @Override
    public void onTopicSubscribed(String topic) {
        Logger2.error("[InfrareCenter subscribeSuccess]" + topic);
        String[] split = topic.split("/");
        if (split.length > 1) {
            String id = split[split.length - 1];
            Logger2.error("[InfrareCenter subscribeSuccess 开始查询]" + id);
            queryDevice(id);
        }
        post("", 100);
    }

    /**
     * Finds the action by numeric id in the device's cached list and puts the key and value into
     * its params; an unknown id is only logged.
     */
    public void setActionValue(String mac, int action, String key, String value) {
        ArrayList<InfrareScene> infrareScenes = getActions(mac);
        InfrareScene infrareAction = null;
        for (InfrareScene temp : infrareScenes) {
            if (temp.getId() == action) {
                infrareAction = temp;
                break;
            }
        }
        if (infrareAction == null) {
            Logger2.error("添加动作失败:" + action + "_" + key + "_" + value);
            return;
        }
        infrareAction.getParams().put(key, value);
    }

    /**
     * indexOf depends on InfrareScene's equality; on a match only the name is copied over, so the
     * existing entry keeps its params.
     */
    public void addOrUpdateAction(String mac, InfrareScene command) {
        ArrayList<InfrareScene> infrareActions = getActions(mac);
        int index = infrareActions.indexOf(command);
        if (index == -1) {
            infrareActions.add(command);
        } else {
            InfrareScene oldCommand = infrareActions.get(index);
            oldCommand.setName(command.getName());
        }
    }

    /**
     * On a match the whole stored timer is replaced by the new one.
     */
    public void addOrUpdateScene(String mac, InfrareTimer command) {
        ArrayList<InfrareTimer> infrareScenes = getScenes(mac);
        int index = infrareScenes.indexOf(command);
        if (index == -1) {
            infrareScenes.add(command);
        } else {
            infrareScenes.set(index, command);
        }
    }

    /**
     * Treated as a connection failure: cached lists are cleared and the client is removed before
     * the listener hears onConnectFailed.
     */
    @Override
    public void onText(String id, String error) {
        log("连接失败:" + error);
        clearSession(id);
        connections.remove(id);
        if (listener != null) {
            listener.onConnectFailed(id);
        }
    }

    /**
     * A frame is a 16-byte header followed by a payload. Header byte 3 picks the route: 1 carries
     * plain text or a status in byte 2, 2 decrypts with the gateway key, 3 decrypts with the
     * device's new key and iv. Frames from unknown ids are ignored.
     */
    @Override
    public void onBytes(String id, byte[] bytes) {
        log("接受到数据:" + id + "_" + bytes.length);
        InfrareInfo infrareInfo = infrareInfos.get(id);
        if (infrareInfo == null) {
            return;
        }
        try {
            //先走通用协议
            if (bytes.length < 16) {
                Logger2.error("接收数据不够16个字节" + new String(bytes));
                return;
            }
            byte[] after16btyes = new byte[bytes.length - 16];
            byte[] before16btyes = new byte[16];
            System.arraycopy(bytes, 0, before16btyes, 0, 16);
            System.arraycopy(bytes, 16, after16btyes, 0, bytes.length - 16);
            //前16个字节
            Logger2.error("接收头16字节" + AesHelper.toHex(bytes));
            String result = "";
            switch (before16btyes[3]) {
                case 1:
                    if (before16btyes[2] == 0x03 || before16btyes[2] == 0x04) {
                        log(before16btyes[2] == 0x03 ? "未绑定 解密失败" : "绑定 解密失败");
                    } else {
                        if (before16btyes[2] == 0x01 || before16btyes[2] == 0x02) {
                            result = new String(after16btyes);
                            //升级中的返回结果
                            if (result.contains("/C200/")){
                                if(bytes.length == 25){
                                    Logger2.error("升级：包回复");
                                    getInstance().post(bytes, 401);
                                    return;
                                }else {
                                    Logger2.error("升级：长度太短");
                                }

                            }
                        } else {
                            //设备已被重置
                            GatewayKeyStore.getInstance(SdkApplication.instance.getApplicationContext()).deleteKey(id);
                            //删除这个红外
                            infrareInfo.setHasPower(false);
                            // Any other status in byte 2 means the device was reset: its stored
                            // key is deleted, power is cleared, it is disconnected and removed
                            // from the map, and a device command goes to the gateway; result stays
                            // empty, so nothing is forwarded.
                            disconnectDevice(id);
                            getInfrareInfos().remove(id);
                            GatewayCommandSender.getInstance().sendDeviceCommand(null, false);

                        }

                    }
                    break;
                case 2:
                    //新密钥
                    result = DeviceCrypto.decryptWithGateway(after16btyes, infrareInfo);
                    break;
                case 3:
                    //使用最新的密钥 ，新设备
                    result = DeviceCrypto.decryptWithKeys(after16btyes, infrareInfo.getNewKey(), infrareInfo.getNewIv());
                    break;
                default:
                    break;
            }

            // Only non-empty text reaches the command handler and the DataListener;
            // decrypt-failure and reset frames leave result empty.
            if (!TextUtils.isEmpty(result)) {
                log("接受到数据:" + result);
                InfrareCommandHandler.handleCommand(id,result);
                if (dataListener != null) {
                    dataListener.onDataReceived(infrareInfo.getId(), result);
                } else {
                    log("监听为空");
                }
            }

        } catch (Exception e) {
            // Any exception while parsing or handling a frame is printed and swallowed, so a bad
            // frame never reaches the TcpClient.
            e.printStackTrace();
        }
    }

    /**
     * Vibrates exactly when the command contains "/C002/".
     */
    public boolean sendCommand(GatewayInfo infrareInfo, String command) {
        return sendCommand(infrareInfo, command, command.contains("/C002/"));
    }

    /**
     * 发送指令给设备
     *
     * @param command
     */
    public boolean sendCommand(GatewayInfo device, String command, boolean vibrato) {
        // Mode 2 encrypts the command with the new key and a new 16-byte IV array and publishes it
        // over MQTT, returning without vibrating. Other modes need a connected TcpClient; the
        // packet is built and sent on the executor, so true means queued, not delivered.
        if (device == null) {
            Logger2.error("发送异常:异常数据1");
            return false;
        }
        InfrareInfo infrareInfo = infrareInfos.get(device.getId());
        if (infrareInfo == null) {
            Logger2.error("发送异常:异常数据2");
            return false;
        }

        if (infrareInfo.getMode() == 2) {
            try {
                byte[] ivBytes = new byte[16];
                byte[] bytes = AesCipher.encrypt(infrareInfo.getNewKey(), ivBytes, command);
                Logger2.error("[MqttManager 发送] " + command);
                MqttManager.getInstance().publish(infrareInfo, bytes);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        final TcpClient tcpClient = connections.get(infrareInfo.getId());

        if (tcpClient == null || !tcpClient.isConnected()) {
            Logger2.error("发送异常:未连接");
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(DeviceCrypto.buildPacket(infrareInfo,command));
            }
        });
        if (vibrato) {
            vibrate(50);
        }
        return true;
    }


    /**
     * Sends the bytes unchanged, with no packet building or encryption, on the executor; true
     * means the send was queued.
     */
    public boolean sendRaw(GatewayInfo device, final byte[] bytes) {
        final TcpClient tcpClient = connections.get(device.getId());

        if (tcpClient == null || !tcpClient.isConnected()) {
            Logger2.error("发送异常:未连接");
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                tcpClient.send(bytes);
            }
        });
        return true;
    }

    /**
     * Returns the live map, so callers' changes affect this class directly.
     */
    public HashMap<String, InfrareInfo> getInfrareInfos() {
        return infrareInfos;
    }


    public void removeLanListener(ObserverAdapter orderListener) {
        lanManager.deleteObserver(orderListener);
    }


    /**
     * 断开网关
     *
     * @param mac 要断开的网关
     */
    public void disconnectDevice(String mac) {
        // Ids without a client, or whose client is not connected, are ignored.
        if (connections.get(mac) != null && connections.get(mac).isConnected()) {
            connections.get(mac).onDisconnected();
        }
    }

    public InfrareInfo getInfrareInfo(String mac) {
        return infrareInfos.get(mac);
    }

    public HashMap<String, TcpClient> getConnections() {
        return connections;
    }

    /**
     * A null mac gets a new list that is never stored, so additions to it are lost; otherwise an
     * empty list is stored on first access so callers always change the cached one.
     */
    public ArrayList<InfrareScene> getActions(String mac) {
        if (mac == null) {
            return new ArrayList<>();
        }
        ArrayList<InfrareScene> commands = actions.get(mac);
        if (commands == null) {
            actions.put(mac, new ArrayList<>());
        }
        return actions.get(mac);
    }

    /**
     * Clears under the map's lock, then posts event 100 so observers refresh.
     */
    public void clearInfrareInfos() {
        synchronized (infrareInfos) {
            infrareInfos.clear();
        }
        post("", 100);
    }

    /**
     * Same lazy creation as getActions, for the timer lists.
     */
    public ArrayList<InfrareTimer> getScenes(String mac) {
        if (mac == null) {
            return new ArrayList<>();
        }
        ArrayList<InfrareTimer> commandTimers = scenes.get(mac);
        if (commandTimers == null) {
            scenes.put(mac, new ArrayList<>());
        }

        return scenes.get(mac);
    }

    /**
     * Copies the current values into a new list, so callers can loop over it while the map
     * changes.
     */
    public List<InfrareInfo> getInfrareInfoList() {
        List<InfrareInfo> infrareInfoList = new ArrayList<>();
        for (String key : infrareInfos.keySet()) {
            infrareInfoList.add(infrareInfos.get(key));
        }
        return infrareInfoList;
    }

    public List<TcpClient> getConnectionList() {
        List<TcpClient> connectionList = new ArrayList<>();
        for (String key : connections.keySet()) {
            connectionList.add(connections.get(key));
        }
        return connectionList;
    }

    /**
     * The listener hears of the connection before the scene and timer query is queued.
     */
    @Override
    public void onConnected(String id) {
        log("连接成功:" + id);
        if (listener != null) {
            listener.onConnected(id);
        }
        queryDevice(id);
    }

    /**
     * Drops the cached action and timer lists for the id, then posts events 202 and 102 so
     * observers refresh.
     */
    public void clearSession(String id) {
        actions.remove(id);
        scenes.remove(id);
        post("", 202);
        post("", 102);
    }

    /**
     * Mirrors onText, but the listener hears onDisconnected instead of onConnectFailed.
     */
    @Override
    public void onDisconnected(String id) {
        log("连接断开:" + id);
        clearSession(id);
        connections.remove(id);
        if (listener != null) {
            listener.onDisconnected(id);
        }
    }

}
