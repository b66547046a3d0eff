/*
 * Creates a DeviceConfig with this activity as its listener. The confirm button sends 1 to
 * progressDialog and starts Airlink with the typed SSID and password. The result comes back
 * through didSetDeviceOnboarding, which sends 0 to progressDialog. It then either returns the MAC
 * and closes, or shows a toast and stays so the user can try again. onDestroy tells the config to
 * stop onboarding.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calvirio.sdk.wifi.DeviceConfig;
import com.calvirio.sdk.wifi.listener.IDeviceConfigListener;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;

/**
 * Puts a blaster on the Wi-Fi network given here; on success the blaster's MAC goes back to the
 * caller as "mac".
 */
public class YKWifiConfigActivity extends YKBaseActivity implements IDeviceConfigListener {
    private DeviceConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWifiConfig);
        config = new DeviceConfig(getApplicationContext(), this);
        findViewById(ViewIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.sendMessage(1);
                // The fields are read at click time, so edits made after one attempt apply to the
                // next. Empty fields are passed as empty strings.
                config.startAirlink(((EditText) findViewById(ViewIds.ssidEdit)).getText().toString(),
                        ((EditText) findViewById(ViewIds.passwordEdit)).getText().toString());
            }
        });
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
        progressDialog.sendMessage(0);
        // Only GIZ_SDK_SUCCESS returns a result; every other code ends in the toast and the page
        // stays open.
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // The caller reads the MAC under the key "mac" with RESULT_OK.
            setResult(Activity.RESULT_OK, new Intent().putExtra("mac", mac));
            finish();
        } else {
            showToast(getString(StringIds.requestFailed));
        }
    }

    @Override
    public void didSetDeviceOnboardingX(GizWifiErrorCode result, GizWifiDevice device) {
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, including back-button exits, so an attempt still in progress is
        // stopped along with the page.
        config.stopDeviceOnboarding();
        super.onDestroy();
    }
}
