package com.cyvoza.beacons.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;

import com.cyvoza.beacons.BeaconLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager class holding {@link Advertiser Advertiser} instances.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AdvertiserManager {
    private static final byte[] prefixBytesA = {(byte) 197, (byte) 221, (byte) 230, (byte) 240};
    private static final byte[] prefixBytesB = {(byte) 235, (byte) 241, (byte) 249, (byte) 1};
    private AdvertiserListener listener;
    private BluetoothLeAdvertiser bluetoothAdvertiser = null;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Holds every advertiser reported started, so stop() and reset() reach all of them.
     */
    private List<Advertiser> activeAdvertisers = new ArrayList<>();

    public AdvertiserManager(BluetoothManager mgr, AdvertiserListener listener) {
        this.listener = listener;
        bluetoothAdapter = mgr.getAdapter();
        BeaconLog.log("AdvertisersManager > product: " + Build.MODEL);
    }

    private void stopAllAdvertisers() {
        for (Advertiser adv : activeAdvertisers) {
            adv.stopAdvertising(bluetoothAdvertiser);
        }
        activeAdvertisers.clear();
    }

    /**
     * Disable any active Advertiser instances
     */
    public void reset() {
        // Nulling first means each stopAdvertising call gets null and only marks its advertiser
        // stopped, without a platform stop call.
        bluetoothAdvertiser = null;
        stopAllAdvertisers();
    }

    /**
     * Advertisers callback when failed to start.
     *
     * @param advertiser {@link Advertiser Advertiser} instance
     */
    void notifyFailure(Advertiser advertiser, int error) {
        activeAdvertisers.remove(advertiser);
        this.listener.onAdvertiserFailed(advertiser, error);
    }

    /**
     * Start <b>advertiser</b> after setting the device broadcast name through bluetooth device setName().
     *
     * @param advertiser {@link Advertiser Advertiser} instance
     * @return {@code true} if advertising was started successfully.
     */
    public boolean startAdvertiser(Advertiser advertiser) {
        // The platform advertiser is fetched lazily. Start fails if Bluetooth is off, multiple
        // advertisement is unsupported, or no advertiser is returned.
        if (null == bluetoothAdvertiser) {
            if (!bluetoothAdapter.isEnabled()) {
                return false;
            }
            if (!bluetoothAdapter.isMultipleAdvertisementSupported()) {
                return false;
            }
            bluetoothAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (null == bluetoothAdvertiser) {
                return false;
            }
        }

        // The adapter is renamed only for the duration of the start call and restored right after.
        // An unchanged name skips both setName calls.
        String device = advertiser.getDeviceName();
        String initialName = null;
        if (null != device) {
            // skip renaming when the name is unchanged
            initialName = bluetoothAdapter.getName();
            if (device.equals(initialName))
                device = null;
            if (null != device)
                bluetoothAdapter.setName(device);
        }
        boolean ret = advertiser.startAdvertising(bluetoothAdvertiser);
        if (null != device) {
            // restore initial device name
            bluetoothAdapter.setName(initialName);
        }

        return ret;
    }


    /**
     * Stop any active Advertiser instances.
     */
    public void stop() {
        stopAllAdvertisers();
    }

    /**
     * Advertisers callback when started.
     *
     * @param advertiser {@link Advertiser Advertiser} instance
     */
    void notifyStarted(Advertiser advertiser) {
        // Earlier entries stay tracked alongside the newly started advertiser.
        if (!activeAdvertisers.contains(advertiser)) {
            activeAdvertisers.add(advertiser);
        }

        this.listener.onAdvertiserStarted(advertiser);
    }


    /**
     * The advertiser stays in the active list.
     */
    public void stopAdvertiser(Advertiser advertiser) {
        advertiser.stopAdvertising(bluetoothAdvertiser);
    }


    /**
     * Check if Bluetooth is enabled and Bluetooth LE advertising is supported on this device.
     *
     * @return {@code true} if Bluetooth LE advertising is supported
     */
    public boolean isBluetoothEnabled() {
        return ((null != bluetoothAdapter) && bluetoothAdapter.isEnabled());
    }

    /**
     * Obtain the Bluetooth LE Advertiser from the Adapter if not already available.
     *
     * @return {@code true} if an advertiser instance is available
     */
    public boolean ensureLeAdvertiser() {
        // Unlike startAdvertiser, this does not check that Bluetooth is enabled.
        if (null != bluetoothAdvertiser) {
            return true;
        }

        if (!bluetoothAdapter.isMultipleAdvertisementSupported()) {
            return false;
        }

        bluetoothAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();

        return (null != bluetoothAdvertiser);
    }


}
