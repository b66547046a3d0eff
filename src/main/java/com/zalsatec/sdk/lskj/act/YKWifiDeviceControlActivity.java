/*
 * Builds a map from key name to KeyCode. The map comes from the JSON in rcCommand, else from the
 * saved remote through RemoteKeyUtils, else it is empty. The key names become list rows. A tap
 * looks the name back up and sends its source code through a DeviceController built for the
 * blaster parcel in the intent.
 */
package com.zalsatec.sdk.lskj.act;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.wifi.DeviceController;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Generic remote: one row a key; a tap sends that key's code through the blaster. The keys come
 * from the "rcCommand" extra, or else from the saved remote.
 */
public class YKWifiDeviceControlActivity extends YKBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityWifiDeviceControl);
        // The blaster arrives here as a parcel, unlike the air and brand pages, which look it up
        // by MAC.
        GizWifiDevice device = getIntent().getParcelableExtra("GizWifiDevice");
        String json = getIntent().getStringExtra("rcCommand");
        HashMap<String, KeyCode> codes = json != null
                ? new Gson().<HashMap<String, KeyCode>>fromJson(json, new TypeToken<HashMap<String, KeyCode>>() {}.getType()) : null;
        if (codes == null) {
            MyRemoteControlEntry entry = DatabaseManager.getInstance(getBaseContext()).getDaoSession()
                    .getMyRemoteControlEntryDao().load(getIntent().getLongExtra("MyRemoteControlEntry", -1));
            // A missing row gives an empty map, so the page shows no keys instead of failing.
            codes = entry == null ? new HashMap<String, KeyCode>() : RemoteKeyUtils.getRemoteControl(entry).getRcCommand();
        }
        // Copied into a final local so the click handler can capture it.
        final HashMap<String, KeyCode> keys = codes;
        // Row order is the HashMap's key order, which follows hashing, not the order in the JSON.
        final List<String> names = new ArrayList<>(keys.keySet());
        final DeviceController controller = new DeviceController(getApplicationContext(), device, null);
        ListView list = (ListView) findViewById(ViewIds.keyList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, the same list the adapter shows, so each row sends its
                // own key's code.
                controller.sendCMD(keys.get(names.get(position)).getSrcCode());
            }
        });
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
