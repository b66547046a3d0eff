/*
 * Controls a device's motion-detection switch and its sensitivity level by publishing data points
 * through the Tuya SDK. The three level buttons publish data point "106" with "0", "1" or "2", and
 * on success showLevel marks the matching level. The switch publishes a boolean under "134" and
 * shows or hides the level layout. loadDeviceState fills the initial screen from the SDK's cached
 * DeviceBean before the switch listener is attached. Each publish sends a JSON object that maps
 * the data point id to its value.
 */
package cn.calvito.tuya.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class TuyaAlertActivity extends Activity {

    /**
     * Selection markers for the three levels; showLevel keeps exactly one of them visible for
     * levels 0 to 2.
     */
    private View lowView, midView, highView;
    private CheckBox alertSwitch;

    /**
     * Assigned after the button listeners are set up. The listeners only read it on click, and by
     * then onCreate has finished.
     */
    ITuyaDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityTuyaAlert);

        findViewById(ViewIds.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertSwitch = (CheckBox) findViewById(ViewIds.alertSwitch);
        lowView = findViewById(ViewIds.lowSelected);
        midView = findViewById(ViewIds.midSelected);
        highView = findViewById(ViewIds.highSelected);

        /**
         * 设置低灵敏度
         */
        findViewById(ViewIds.lowButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds {"106":"0"}; the level is sent as a string, not as a number.
                Map stringObjectMap = new HashMap();
                stringObjectMap.put("106", "0");
                String dpsStr = JSONObject.toJSONString(stringObjectMap);
                device.publishDps(dpsStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("低" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("低 ok");
                        // The marker moves only after the device accepts the value. On error, only
                        // a log line is written and the old marker stays.
                        showLevel(0);
                    }
                });
            }
        });


        /**
         * 设置中灵敏度
         */
        findViewById(ViewIds.midButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map stringObjectMap = new HashMap();
                stringObjectMap.put("106", "1");
                String dpsStr = JSONObject.toJSONString(stringObjectMap);
                device.publishDps(dpsStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("中" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("中 ok");
                        showLevel(1);
                    }
                });
            }
        });

        /**
         * 设置高灵敏度
         */

        findViewById(ViewIds.highButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map stringObjectMap = new HashMap();
                stringObjectMap.put("106", "2");
                String dpsStr = JSONObject.toJSONString(stringObjectMap);
                device.publishDps(dpsStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("高" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("高 ok");
                        showLevel(2);
                    }
                });
            }
        });

        // The device has to exist before loadDeviceState runs and before any click can publish.
        String deviceId = getIntent().getStringExtra("device_id");
        device = TuyaHomeSdk.newDeviceInstance(deviceId);
        // Runs before the change listener is registered below, so setting the switch from saved
        // state publishes nothing.
        loadDeviceState(deviceId);

        alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map stringObjectMap = new HashMap();
                // The value is a Boolean, which gives {"134":true} or {"134":false}.
                stringObjectMap.put("134", isChecked);
                String dpsStr = JSONObject.toJSONString(stringObjectMap);
                device.publishDps(dpsStr, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("设置侦测" + error);
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("设置侦测 ok");
                    }
                });
                // The level layout follows the switch at once, whether or not the publish
                // succeeds.
                if (isChecked) {
                    findViewById(ViewIds.levelLayout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ViewIds.levelLayout).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Values outside 0 to 2 match no case and leave all three markers unchanged.
     */
    private void showLevel(int level) {
        switch (level) {
            case 0:
                lowView.setVisibility(View.VISIBLE);
                midView.setVisibility(View.GONE);
                highView.setVisibility(View.GONE);
                break;
            case 1:
                lowView.setVisibility(View.GONE);
                midView.setVisibility(View.VISIBLE);
                highView.setVisibility(View.GONE);
                break;
            case 2:
                lowView.setVisibility(View.GONE);
                midView.setVisibility(View.GONE);
                highView.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Reads the state cached by the SDK's data instance rather than asking the device.
     */
    private void loadDeviceState(String devId) {
        DeviceBean bean = TuyaHomeSdk.getDataInstance().getDeviceBean(devId);
        // A missing bean or dps map gives null, which falls through to the unchecked branch; a
        // stored value is cast to Boolean.
        Boolean isCheck = bean == null || bean.dps == null ? null : (Boolean) bean.dps.get("134");//运动检测
        if (Boolean.TRUE.equals(isCheck)) {
            alertSwitch.setChecked(true);
            findViewById(ViewIds.levelLayout).setVisibility(View.VISIBLE);
            // Both bean and dps are non-null here because isCheck was TRUE. The level is parsed
            // from the stored value's text; for example, "2" becomes 2 and shows the high marker.
            // If the value is absent, no marker is set.
            Object ld = bean.dps.get("106");
            if (ld != null) {
                showLevel(Integer.valueOf(ld.toString()));
            }
        }else{
            alertSwitch.setChecked(false);
            findViewById(ViewIds.levelLayout).setVisibility(View.GONE);
        }
    }
}
