/*
 * Keeps one AdvertiserManager for the service's life, created in onCreate and stopped in
 * onDestroy, and drives it from local broadcasts. Each broadcast names a beacon by its UUID extra
 * "id". That beacon's current advertiser is always stopped first; the beacon is then either
 * restarted or dropped from the registry. The service stops itself once none remain. startBeacon
 * attaches a new advertiser and schedules the beacon's next broadcast only when the manager starts
 * it.
 */
package com.cyvoza.beacons;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvoza.beacons.ble.Advertiser;
import com.cyvoza.beacons.ble.AdvertiserListener;
import com.cyvoza.beacons.ble.AdvertiserManager;
import com.cyvoza.beacons.model.BeaconBase;

import java.util.UUID;

/**
 * Advertises the registry's beacons: on each beacon state broadcast (started by BeaconBase.start2)
 * state 0 (re)starts the beacon's advertiser with its current payload and schedules the next
 * queued one; a paused or stopped beacon stops advertising and leaves the registry.
 */
public class BleService extends Service implements AdvertiserListener {
    private AdvertiserManager manager;
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read as a Serializable and cast to UUID, so the sender must put a UUID,
            // not its string form. A beacon that is not in the registry is ignored.
            BeaconBase beacon = BeaconRegistry.find((UUID) intent.getSerializableExtra("id"));
            if (beacon == null) {
                return;
            }
            if (beacon.getAdvertiser() != null) {
                // The advertiser is stopped through the manager first, then released by the
                // beacon.
                manager.stopAdvertiser(beacon.getAdvertiser());
                beacon.stopAdvertiser(BleService.this);
            }
            // A getRetries() of 0 restarts advertising; any other value removes the beacon.
            if (beacon.getRetries() == 0) {
                beacon.restartAdvertiser(BleService.this);
            } else {
                BeaconRegistry.activeBeacons().remove(beacon);
                if (BeaconRegistry.activeBeacons().isEmpty()) {
                    // The service ends only when the last beacon leaves; with two beacons, the
                    // first removal keeps it running.
                    stopSelf();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BeaconRegistry.init(this);
        // The manager reports each start and failure back to this service as its
        // AdvertiserListener.
        manager = new AdvertiserManager((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE), this);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter("cn.jaldano.simpleblesdk.ACTION_ITEM_STATE"));
        // A beacon that started before the service came up is advertised now.
        for (BeaconBase beacon : BeaconRegistry.activeBeacons().toArray(new BeaconBase[0])) {
            // The loop walks an array copy of the list, so changes to the registry during a
            // restart do not disturb it. Only beacons with getRetries() of 0 are restarted.
            if (beacon.getRetries() == 0) {
                beacon.restartAdvertiser(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the manager stops, so no broadcast reaches the
        // receiver after the manager is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        manager.stop();
        super.onDestroy();
    }

    public boolean startBeacon(BeaconBase beacon) {
        // The beacon gets a new advertiser, which is tied to this service's manager before it
        // starts.
        Advertiser advertiser = beacon.attachAdvertiser(this);
        advertiser.setManager(manager);
        boolean started = manager.startAdvertiser(advertiser);
        if (started) {
            // The next broadcast is scheduled only after a successful start. On failure nothing is
            // scheduled and false is returned.
            beacon.scheduleNextBroadcast();
        }
        return started;
    }

    @Override
    public void onAdvertiserStarted(Advertiser advertiser) {
        BeaconLog.log("advertiser started");
    }

    @Override
    public void onAdvertiserFailed(Advertiser advertiser, int errorCode) {
        // describeError turns the code into text for the log only; no retry happens here.
        BeaconLog.log("advertiser failed: " + Advertiser.describeError(errorCode));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }
}
