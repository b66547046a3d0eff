/*
 * Handles a timed broadcast: it reads the "id" extra, looks that beacon up in BeaconRegistry and
 * asks it to schedule its next send. An unknown id is only logged.
 */
package com.cyvoza.beacons.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvoza.beacons.BeaconRegistry;
import com.cyvoza.beacons.model.BeaconBase;

public class AlarmReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("测试", "收到定时广播");
        String id = intent.getStringExtra("id");
        BeaconBase beacon = BeaconRegistry.find(id);
        if (beacon != null) {
            beacon.scheduleNextBroadcast();
        } else {
            Log.e("测试", "收到定时广播 beacon == null  uuid = " + id);
        }
    }
}
