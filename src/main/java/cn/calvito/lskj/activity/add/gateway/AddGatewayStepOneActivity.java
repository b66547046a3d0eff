/*
 * Reads the connected Wi-Fi network's SSID and BSSID once, in onCreate. It shows the SSID and a
 * saved password, then on tap passes all of them as extras to SmartLinkConfigGWActivity and
 * closes. The network is not read again later, so switching Wi-Fi while the screen is open is not
 * picked up.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deng.zndj.R;

/**
 * First step of adding a gateway: the phone's Wi-Fi network and its password (pre-filled from the
 * password SmartLinkConfigGWActivity saved for that network), handed to SmartLinkConfigGWActivity.
 */
public class AddGatewayStepOneActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stays empty when no connected network is found. An empty ssid is still passed on, and the
     * password lookup then uses the empty key.
     */
    private String ssid = "";
    private String bssid = "";
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_step_one);
        // WifiManager is taken from the application context, the usual way to avoid holding this
        // activity through a system service.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info != null && info.getSSID() != null) {
            // Android reports the SSID wrapped in double quotes. Stripping them gives the plain
            // name that is shown and used as the preference key, so "\"Home\"" becomes "Home".
            ssid = info.getSSID().replace("\"", "");
            bssid = info.getBSSID() == null ? "" : info.getBSSID();
        }
        ((TextView) findViewById(R.id.tv_add_gateway_ssid)).setText(ssid);
        passwordEdit = findViewById(R.id.et_add_gateway_password);
        // The saved password is looked up under the stripped SSID in the get_share preferences. An
        // unknown network gives an empty field.
        passwordEdit.setText(getSharedPreferences("get_share", Activity.MODE_PRIVATE).getString(ssid, ""));
        findViewById(R.id.btn_add_gateway_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SmartLinkConfigGWActivity.class);
        intent.putExtra("apSsid", ssid);
        // The password is read when the button is tapped, so edits made after the field was filled
        // are included.
        intent.putExtra("apPassword", passwordEdit.getText().toString());
        intent.putExtra("apBssid", bssid);
        // The hidden-network flag is always the string "NO", never a boolean extra.
        intent.putExtra("isSsidHiddenStr", "NO");
        startActivity(intent);
        finish();
    }
}
