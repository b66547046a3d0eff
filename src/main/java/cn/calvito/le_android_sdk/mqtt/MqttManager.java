/*
 * Manages a single Paho MQTT connection used to talk to gateways through broker topics. Commands
 * are published to an "in" topic per gateway id, and replies are received on an "out" topic per
 * MAC. The main gateway's replies are decrypted with aesKey, while extra per-device topics
 * (topicKeys) carry their own AES keys and go to the infrared handler. connect stores the
 * credentials so that publish, subscribe and the connectionLost callback can reconnect later.
 * Because sessions are clean, the callback subscribes to every tracked topic again after a
 * reconnect.
 */
package cn.calvito.le_android_sdk.mqtt;

import cn.calvito.le_android_sdk.Infrare.InfrareCommandHandler;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.CommandDispatcher;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.ReceiveUtil;
import cn.calvito.sdk.MyAES.AesCipher;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager {
    private static MqttManager instance;
    /**
     * The broker address can be overridden with the "mqtt.broker" system property, and the default
     * URI is used otherwise.
     */
    private final String serverUri = System.getProperty("mqtt.broker", "tcp://mq.broker.example:1883");
    /**
     * The device MAC or id is appended to each prefix. The out prefix is subscribed to for
     * replies, and the in prefix is used for publishing commands.
     */
    private final String outTopicPrefix = "iote/device/out/";
    private String inTopicPrefix = "iote/device/in/";
    /**
     * Main-gateway topics that connectionLost resubscribes to. Topics from subscribeTopic are
     * tracked through topicKeys instead.
     */
    ArrayList<String> subscribedTopics = new ArrayList<>();
    private String clientId;
    String account = "";
    String password = "";
    String appId = "";
    MqttClient mqttClient;
    private MqttConnectOptions connectOptions;
    private String currentGatewayId;
    byte[] aesKey;
    /**
     * Maps a MAC to its AES key for extra topics. A key is present only after a successful
     * subscribe, and the key set doubles as the list of those subscriptions.
     */
    HashMap<String, byte[]> topicKeys = new HashMap<>();
    private ArrayList<String> pendingTopics = new ArrayList<>();
    private TopicCallback topicListener;

    public static MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    private MqttManager() {
    }

    /**
     * Returns early on an empty account, leaving any earlier clientId and options in place.
     * Example: account "user1" and appId "7" give clientId "user1_mb_7".
     */
    private void initConnectOptions(String account, String password, String appId) {
        Logger2.error("[MqttManager initMqttConnectionOptions] ");
        if (account == null || account.equals("")) {
            return;
        }
        //clientId格式是账号_mb_appId
        clientId = account + "_mb_" + appId;
        connectOptions = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions across reconnects, which is why
        // connectionLost subscribes again by hand.
        connectOptions.setCleanSession(true);
        connectOptions.setUserName(account);
        connectOptions.setPassword(password.toCharArray());//指定用户名的密码
        // Paho reads both values in seconds: 40 s to connect, and a keep-alive ping every 45 s.
        connectOptions.setConnectionTimeout(40);
        connectOptions.setKeepAliveInterval(45);
    }

    public void setTopicListener(TopicCallback topicListener) {
        this.topicListener = topicListener;
    }

    /**
     * Sends to the in topic for the gateway's id with QoS 0 and no retain flag. When the client is
     * disconnected, the message is not queued: a reconnect is attempted only if all three stored
     * credentials are non-empty, and the caller must publish again.
     */
    public void publish(GatewayInfo gatewayInfo, byte[] msg) {
        Logger2.error("[MqttManager publish] ");
        if (mqttClient.isConnected()) {
            try {
                mqttClient.publish(inTopicPrefix + gatewayInfo.getId(), msg, 0, false);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {//很可能没连上
            Logger2.error("[MqttManager publish] 未连接,尝试重连");
            if (account.length() > 0 && password.length() > 0 && appId.length() > 0) {
                connect(account, password, appId);
            }
        }
    }

    /**
     * Only topics added through subscribeTopic are handled here. The key entry is removed only
     * after the broker call succeeds.
     */
    public void unsubscribe(String mMac) {
        if (topicKeys.containsKey(mMac) && mqttClient != null && mqttClient.isConnected()) {
            try {
                String topic = outTopicPrefix + mMac;
                mqttClient.unsubscribe(topic);
                topicKeys.remove(mMac);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The credentials are kept for later reconnects. The client object is created once, so its URI
     * and clientId come from the first call that gets this far. mqttClient.connect blocks until it
     * connects or fails, and failures are only logged.
     */
    public void connect(String account, String password, String appId) {
        Logger2.error("[MqttManager connectMqttServer] " + clientId);
        this.account = account;
        this.password = password;
        this.appId = appId;
        initConnectOptions(account, password, appId);
        try {
            if (mqttClient == null) {
                mqttClient = new MqttClient(serverUri, clientId, null);
                mqttClient.setCallback(callback);
            }
            if (!mqttClient.isConnected()) {
                Logger2.error("[MqttManager start connecte] ");
                mqttClient.connect(connectOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("[MqttManager MqttConnect] : " + e.toString());
        }
    }

    /**
     * Runs on Paho's callback thread and routes incoming and delivered messages by topic.
     */
    private MqttCallback callback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            Logger2.error("[MqttManager connectionLost] " + cause.getMessage());
            // Reconnects synchronously, so the check below sees the result of this attempt.
            connect(account, password, appId);
            if (mqttClient.isConnected()) {//之前订阅过，现在补订一下
                if (subscribedTopics.size() > 0) {
                    String[] readyTopics = new String[subscribedTopics.size()];
                    for (int i = 0; i < subscribedTopics.size(); i++) {
                        readyTopics[i] = subscribedTopics.get(i);
                    }
                    try {
                        mqttClient.subscribe(readyTopics);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
                // Extra device topics are resubscribed one by one from the topicKeys key set.
                for (String mMac : topicKeys.keySet()) {
                    try {
                        mqttClient.subscribe(outTopicPrefix + mMac);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (message != null) {
                try {
                    // Messages whose topic contains the current gateway's id are decrypted with
                    // aesKey and a new 16-byte array as the IV.
                    if(SdkApplication.getInstance().currentGateway!=null&&topic.contains(SdkApplication.getInstance().currentGateway.getId())) {
                        String decrypt = AesCipher.decrypt(aesKey, new byte[16], message.getPayload());
                        Logger2.error("[MqttManager 收到]" + decrypt);
                        // Payloads containing "/C150/2" are parsed as device lists. All other
                        // payloads are dispatched with both the raw bytes and the decrypted text.
                        if (decrypt.contains("/C150/2")) {
                            ReceiveUtil.getInstance().handleDevicesPacket(decrypt,false);
                        } else {
                            ReceiveUtil.getInstance().dispatchPacket(message.getPayload(), decrypt);
                        }
                        return;
                    }

                    // Matching is by substring, and the first entry whose MAC appears in the topic
                    // wins. Before handing the text on, C1000 codes are rewritten to C150 codes;
                    // for example "/C1000/2" becomes "/C150/1".
                    for (String keyTopic : topicKeys.keySet()) {
                        if (topic.contains(keyTopic)) {
                            String decrypt = AesCipher.decrypt(topicKeys.get(keyTopic), new byte[16], message.getPayload());
                            Logger2.error("[MqttManager 红外:收到]" + decrypt);
                            if(decrypt.contains("/C1000/1")){
                                decrypt=decrypt.replace("/C1000/1","/C150/7");
                            }else if(decrypt.contains("/C1000/2")){
                                decrypt=decrypt.replace("/C1000/2","/C150/1");
                            }else if(decrypt.contains("/C1000/3")){
                                decrypt=decrypt.replace("/C1000/3","/C150/3");
                            }
                            InfrareCommandHandler.handleCommand(keyTopic, decrypt);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            if (token != null) {
                String[] topics = token.getTopics();
                for (String topic : topics) {
                    for (String keyTopic : topicKeys.keySet()) {
                        if (topic.contains(keyTopic)) {
                            try {
                                String decrypt = AesCipher.decrypt(topicKeys.get(keyTopic), new byte[16], token.getMessage().getPayload());
                                Logger2.error("[MqttManager deliveryComplete 发送成功]" + decrypt);
                                InfrareCommandHandler.handleCommand(keyTopic, decrypt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                }
                try {
                    String decrypt = AesCipher.decrypt(aesKey, new byte[16], token.getMessage().getPayload());
                    Logger2.error("[MqttManager deliveryComplete 发送成功]" + decrypt);
                    CommandDispatcher.getInstance().handleCommand(decrypt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            Logger2.error("[MqttManager deliveryComplete token null] ");
        }
    };

    /**
     * Switches the main gateway. When connected, it unsubscribes the previous gateway's out topic
     * before it subscribes to the new one and stores the new id and aesKey that messageArrived
     * uses.
     */
    public void subscribe(String mMac, byte[] aesKey) {
        try {
            if (mqttClient != null) {
                if (mqttClient.isConnected()) {
                    Logger2.error("[MqttManager subscribe] " + mMac);
                    if (currentGatewayId != null && !currentGatewayId.equals("")) {
                        mqttClient.unsubscribe(outTopicPrefix + currentGatewayId);
                        subscribedTopics.remove(outTopicPrefix + currentGatewayId);
                    }
                    currentGatewayId = mMac;
                    this.aesKey = aesKey;
                    String topic = outTopicPrefix + mMac;
                    mqttClient.subscribe(topic);
                    subscribedTopics.add(topic);
                } else {
                    Logger2.error("[MqttManager subscribe reConnectMqttServer] ");
                    connect(account, password, appId);
                    currentGatewayId = mMac;
                    this.aesKey = aesKey;
                    String topic = outTopicPrefix + mMac;
                    mqttClient.subscribe(topic);
                    subscribedTopics.add(topic);
                }
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public MqttClient getMqttClient() {
        return mqttClient;
    }

    /**
     * Adds an extra device topic together with its key. A MAC that is already present is skipped,
     * so a new key for it is ignored. The listener is notified only on the already-connected path.
     */
    public void subscribeTopic(String mMac, byte[] aesKey) {
        String topic = outTopicPrefix + mMac;
        try {
            if (mqttClient != null) {
                if (!topicKeys.containsKey(mMac)) {
                    if (mqttClient.isConnected()) {
                        Logger2.error("[MqttManager subscribe] " + mMac);
                        mqttClient.subscribe(topic);
                        if(topicListener != null){
                            topicListener.onTopicSubscribed(topic);
                        }
                    } else {
                        Logger2.error("[MqttManager subscribe reConnectMqttServer] ");
                        connect(account, password, appId);
                        mqttClient.subscribe(topic);
                    }
                    // Reached only if subscribe did not throw, so a failed subscription leaves no
                    // key behind and can be retried.
                    topicKeys.put(mMac, aesKey);
                } else {
                    Logger2.error("[MqttManager subscribe reConnectMqttServer] 已经订阅了 " + mMac);
                }

            } else {
                Logger2.error("[MqttManager subscribe] mqttClient = null ");
            }
        } catch (MqttException e) {
            e.printStackTrace();
            Logger2.error("[MqttManager subscribe] " + e.getMessage());
        }
    }

    /**
     * Unsubscribes only the main-gateway topics in one call. Both subscribedTopics and topicKeys
     * are left as they are, so a later reconnect would subscribe to them again.
     */
    public void unsubscribeAll() {
        Logger2.error("[MqttManager unAllSubscribe]");
        if (mqttClient != null) {
            if (mqttClient.isConnected()) {
                if (subscribedTopics.size() > 0) {
                    String[] readyTopics = new String[subscribedTopics.size()];
                    for (int i = 0; i < subscribedTopics.size(); i++) {
                        readyTopics[i] = subscribedTopics.get(i);
                    }
                    try {
                        mqttClient.unsubscribe(readyTopics);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    public void disconnect() {
        Logger2.error("[MqttManager disConnect]");
        if (mqttClient != null) {
            unsubscribeAll();
            if (mqttClient.isConnected()) {
                try {
                    mqttClient.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
