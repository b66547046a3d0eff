/*
 * Connects to an MQTT broker when the activity is created, subscribes to one fixed device topic
 * and logs each incoming message after AES-decrypting its payload. configureOptions builds the
 * options first. connectMqtt then creates the client and attaches the callback, and
 * connectAndSubscribe connects and subscribes. Every failure is only printed or logged.
 */
package cn.calvito.lskj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.calvito.sdk.MyAES.AesCipher;

import com.deng.zndj.R;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TestActivity extends Activity {
    private String clientId = "";
    private String brokerUrl = "tcp://broker.example:1883";
    //用户名和密码
    private String userName = "";
    private String password = "";

    String aesKey = "";

    private String encryptedKey = "";

    private String iv = "00000000000000000000000000000000";


    private MqttClient mqttClient;
    private MqttConnectOptions connectOptions;
    String logTag = "[Test]";

    /**
     * Set by base64-decoding encryptedKey in onCreate; stays null if decoding throws.
     */
    private byte[] key;
    //连接服务器
    private void connectMqtt() {
        configureOptions();
        try {
            // MqttClient is Paho's synchronous client, so the connect and subscribe below block
            // the thread running onCreate until they finish or fail.
            mqttClient = new MqttClient(brokerUrl, clientId, null);
            mqttClient.setCallback(mqttCallback);
            connectAndSubscribe();
        } catch (MqttException e) {
            e.printStackTrace();
            Log.e(logTag, "MqttConnect : " + e.toString());
        }
    }

    private void connectAndSubscribe() throws MqttException {
        // Subscribe only works after a successful connect. Because clean session is set, the
        // broker keeps no subscriptions between sessions, so each new connection needs its own
        // subscribe.
        mqttClient.connect(connectOptions);
        mqttClient.subscribe(  "iote/device/out/1405413150378687" );
    }


    private void configureOptions() {
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);
        connectOptions.setUserName(userName);
        connectOptions.setPassword(password.toCharArray());

        // Paho counts both in seconds: it gives up connecting after 40 s and pings the broker
        // after 10 s without traffic.
        connectOptions.setConnectionTimeout(40);
        connectOptions.setKeepAliveInterval(10);

    }

    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            Log.d(logTag, "connectionLost");
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (message==null)
                return;

            try {
                // The bytes of aesKey serve as the key and a new 16-byte array as the IV. Any
                // decryption error is printed and the message is dropped.
                String json = AesCipher.decrypt(aesKey.getBytes(), new byte[16], message.getPayload());
                Log.e(logTag, "" + json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try {
                if (token!=null)
                    Log.d(logTag, "deliveryComplete: " + new String(token.getMessage().getPayload()));
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        try {
            // A decoding failure is printed and onCreate still goes on to connect.
            key=AesCipher.base64Decode(encryptedKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        connectMqtt();

    }
}
