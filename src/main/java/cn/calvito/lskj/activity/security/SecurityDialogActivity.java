/*
 * Shows a security alert for a device passed in the launching intent, sounding an alarm while the
 * dialog is open. onCreate reads the device, builds the message and starts the alarm. finish stops
 * the alarm and, if a device was supplied, sends it a fixed LAN command before closing.
 */
package cn.calvito.lskj.activity.security;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.utils.AlarmUtil;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;

public class SecurityDialogActivity extends Activity {

    private TextView contentText;
    private Button okButton;

    private DeviceInfo deviceInfo;

    /**
     * Overridden so that any call to finish, including the one from the OK button, stops the alarm
     * and notifies the device.
     */
    @Override
    public void finish() {
        AlarmUtil.init(this);
        AlarmUtil.stop();
        if (deviceInfo != null) {
            LanCommandSender.getInstance().sendCommand(deviceInfo, "XXXXXXXXXXXXXXXXXXXX60XXXXXXXXXX");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_dialog);
        // This is null when the "securityInfo" extra is missing. The message then leaves out the
        // device name, and finish sends no command.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("securityInfo");

        contentText = findViewById(R.id.security_dialog_contect_txt);
        okButton = findViewById(R.id.security_dialog_ok_btn);
        if (deviceInfo != null) {
            contentText.setText(getString(R.string.security_light_txt) + " " + DeviceNameUtils.getDeviceDisplayName(this, deviceInfo) + getString(R.string.hint_security_warming));
        } else {
            contentText.setText(getString(R.string.security_light_txt) + getString(R.string.hint_security_warming));
        }
        AlarmUtil.init(this);
        AlarmUtil.start();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityDialogActivity.this.finish();
            }
        });
    }
}
