/*
 * Loads the saved remote by the row id in the intent and finds the blaster by MAC in
 * WifiDeviceManager. If either is missing, it shows a toast and closes. Otherwise it registers a
 * listener on the AirRemoteControl and binds it to the entry and a new DeviceController. Each
 * button id maps to a numeric code passed to air.onClick, and AirStatus reports come back through
 * the listener into statusText.
 */
package com.zalsatec.sdk.lskj.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvirio.sdk.model.AirStatus;
import com.calvirio.sdk.wifi.DeviceController;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.callback.ObjectCallback;
import com.zalsatec.sdk.lskj.control.AirRemoteControl;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

/**
 * Air-conditioner remote: each key goes to AirRemoteControl, which sends the code for the new
 * state through the blaster and reports the state back.
 */
public class YKControlAirActivity extends YKBaseActivity implements View.OnClickListener {
    private TextView statusText;
    /**
     * Obtained from getInstance() when the activity object is constructed, before onCreate runs.
     */
    private final AirRemoteControl air = AirRemoteControl.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAirControl);
        String mac = getIntent().getStringExtra("GizWifiDevice");
        MyRemoteControlEntry entry = DatabaseManager.getInstance(getBaseContext()).getDaoSession()
                .getMyRemoteControlEntryDao().load(getIntent().getLongExtra("MyRemoteControlEntry", -1));
        GizWifiDevice device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
        if (entry == null || device == null) {
            showToast(getString(StringIds.deviceNotFound));
            finish();
            // Returning after finish() stops the rest of onCreate from using a null entry or
            // device.
            return;
        }
        ((TextView) findViewById(ViewIds.titleText)).setText(entry.getName());
        statusText = (TextView) findViewById(ViewIds.statusText);
        air.setListener(new ObjectCallback() {
            @Override
            public void onValueReceived(Object value) {
                // The value is cast to AirStatus, so anything else reported here throws
                // ClassCastException.
                AirStatus status = (AirStatus) value;
                // Shows the mode, temperature and speed values, separated by spaces.
                statusText.setText(status.getMode().getValue() + " " + status.getTemp().getValue() + " " + status.getSpeed().getValue());
            }
        });
        // The controller gets the application context, not this activity, and null as its third
        // argument.
        air.bind(entry, new DeviceController(getApplicationContext(), device, null));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id and passes null as the second argument of every air.onClick call.
        // An id that matches no branch does nothing.
        int id = v.getId();
        if (id == ViewIds.backButton) {
            finish();
        } else if (id == ViewIds.airOnButton) {
            air.onClick(1, null);
        } else if (id == ViewIds.airOffButton) {
            air.onClick(2, null);
        } else if (id == ViewIds.tempUpButton) {
            air.onClick(4, null);
        } else if (id == ViewIds.tempDownButton) {
            air.onClick(5, null);
        } else if (id == ViewIds.speedButton) {
            air.onClick(6, null);
        } else if (id == ViewIds.modeButton) {
            air.onClick(7, null);
        }
    }
}
