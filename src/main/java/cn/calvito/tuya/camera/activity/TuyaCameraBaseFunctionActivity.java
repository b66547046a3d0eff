/*
 * Settings screen for one camera device, chosen by the "device_id" intent extra. onCreate reads
 * three boolean data points ("101", "103", "104") from the SDK's cached DeviceBean to set the LED,
 * turn and watermark checkboxes. It then attaches listeners that send each change back through
 * ITuyaDevice.publishDps as a one-entry JSON map. A failed publish only logs and shows a toast;
 * the checkbox keeps its new state. The settings row is hidden at startup and its click handler
 * does nothing.
 */
package cn.calvito.tuya.camera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

public class TuyaCameraBaseFunctionActivity extends AppCompatActivity {

    /**
     * Handle for the device named by deviceId; all three checkbox listeners publish through it.
     */
    ITuyaDevice device;
    private String deviceId;
    private CheckBox ledCheckBox;
    private CheckBox turnCheckBox;
    private CheckBox watermarkCheckBox;
    private View settingsRow;
    private TextView titleView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTuyaCameraBaseFunction);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ledCheckBox = findViewById(ViewIds.ledCheckBox);
        turnCheckBox = findViewById(ViewIds.turnCheckBox);
        watermarkCheckBox = findViewById(ViewIds.watermarkCheckBox);
        settingsRow = findViewById(ViewIds.settingsRow);
        settingsRow.setVisibility(View.GONE);
        titleView = findViewById(ViewIds.titleText);
        deviceId = getIntent().getStringExtra("device_id");
        device = TuyaHomeSdk.newDeviceInstance(deviceId);

        // Current switch states are read from the device's data points
        DeviceBean deviceData = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        // Each cast unboxes a Boolean from the dps map, so the keys 101, 103 and 104 must be
        // present and hold Boolean values.
        boolean led = (boolean) deviceData.dps.get("101");
        boolean turn = (boolean) deviceData.dps.get("103");
        boolean watermark = (boolean) deviceData.dps.get("104");
        // The checked states are set before the change listeners are attached below, so filling
        // them in does not publish anything to the device.
        ledCheckBox.setChecked(led);
        turnCheckBox.setChecked(turn);
        watermarkCheckBox.setChecked(watermark);
        settingsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ledCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the LED box builds a map with "101" set to true, which fastjson turns
                // into the string {"101":true} for publishDps.
                Map map = new HashMap();
                map.put("101", isChecked);
                String switchDps = JSONObject.toJSONString(map);
                // The call returns at once and the callback reports later. Success is only logged;
                // on error the checkbox is not reset, so the screen can differ from the device.
                device.publishDps(switchDps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("led" + error);
                        ToastUtil.showCenteredToast("操作失败");
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("led ok");
                    }
                });
            }
        });

        // Same publish pattern as the LED box, using key "103" for the turn setting.
        turnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map map = new HashMap();
                map.put("103", isChecked);
                String switchDps = JSONObject.toJSONString(map);
                device.publishDps(switchDps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("turn" + error);
                        ToastUtil.showCenteredToast("操作失败");
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("turn ok");
                    }
                });
            }
        });

        // Same publish pattern again, using key "104" for the watermark setting.
        watermarkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map map = new HashMap();
                map.put("104", isChecked);
                String switchDps = JSONObject.toJSONString(map);
                device.publishDps(switchDps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Logger2.error("watermark " + error);
                        ToastUtil.showCenteredToast("操作失败");
                    }

                    @Override
                    public void onSuccess() {
                        Logger2.error("watermark ok");
                    }
                });
            }
        });
    }

}
