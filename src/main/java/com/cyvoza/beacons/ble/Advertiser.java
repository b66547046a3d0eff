package com.cyvoza.beacons.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Base advertiser class.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class Advertiser extends AdvertiseCallback {
    private static final int[] intervals = new int[]{1000, 250, 100};
    private final AdvertiseSettings settings;
    private AdvertiserManager manager = null;
    private AdvertiseSettings startedSettings = null;
    /**
     * 0 idle, 1 started, 2 failed, 3 stopped
     **/
    private int state = 0;
    /**
     * Advertise mode, see {@link android.bluetooth.le.AdvertiseSettings AdvertiseSettings}.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
    /**
     * Transmit power level, see {@link android.bluetooth.le.AdvertiseSettings AdvertiseSettings}.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Power {
    }


    /**
     * Settings are captured once, so later changes to the beacon's mode, power or connectable flag
     * do not reach this advertiser.
     */
    public Advertiser(BeaconSettings mBeacon) {
        settings = (new AdvertiseSettings.Builder())
                .setAdvertiseMode(mBeacon.getAdvertiseMode())
                .setTxPowerLevel(mBeacon.getTxPowerLevel())
                .setConnectable(mBeacon.isConnectable())
                .build();
    }

    /**
     * Get a readable description of an advertiser error.
     * @param error {@code ADVERTISE_FAILED_*} error code
     * @return describing error string
     */
    public static String describeError(int error) {
        String errStr;
        switch (error) {
            case ADVERTISE_FAILED_ALREADY_STARTED:
                errStr = "ADVERTISE_FAILED_ALREADY_STARTED";
                break;
            case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                errStr = "ADVERTISE_FAILED_TOO_MANY_ADVERTISERS";
                break;
            case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                errStr = "ADVERTISE_FAILED_FEATURE_UNSUPPORTED";
                break;
            case ADVERTISE_FAILED_DATA_TOO_LARGE:
                errStr = "ADVERTISE_FAILED_DATA_TOO_LARGE";
                break;
            case ADVERTISE_FAILED_INTERNAL_ERROR:
                errStr = "ADVERTISE_FAILED_INTERNAL_ERROR";
                break;
            default:
                errStr = "Error " + error;
        }

        return errStr;
    }

    /**
     * Get advertise settings to use when registering this Advertiser.
     *
     * @return advertise settings, by default, same as those built in the constructor
     */
    public AdvertiseSettings getSettings() {
        return settings;
    }

    /**
     * Set the Advertiser Manager.
     *
     * @param manager {@link AdvertiserManager AdvertiserManager} instance
     */
    public void setManager(AdvertiserManager manager) {
        this.manager = manager;
    }

    public abstract void setPayload(byte[] payload);

    /**
     * A start within 110 ms of the last real start is skipped but still reports true.
     * lastStartTime starts at 0, so the first call always proceeds. An IllegalStateException from
     * the platform yields false.
     */
    boolean startAdvertising(BluetoothLeAdvertiser bluetoothLeAdvertiser) {
        try {
            long startTimeGap = System.currentTimeMillis() - lastStartTime;
            if (startTimeGap < 110) {
                Log.e("测试", bluetoothLeAdvertiser + " startAdvertising 时间过于接近不发  " + startTimeGap);
                return true;
            }
            bluetoothLeAdvertiser.startAdvertising(getSettings(), getAdvertiseData(), getScanResponseData(), this);
            Log.e("测试", bluetoothLeAdvertiser + " startAdvertising " + this);
            Log.e("测试", "开始时间差 " + (System.currentTimeMillis() - lastStartTime));
            // The timestamp is taken only after a real start, so skipped calls do not extend the
            // throttle window.
            lastStartTime = System.currentTimeMillis();

        } catch (IllegalStateException e) {
            Log.e("Advertiser", "start", e);
            return false;
        }
        return true;
    }

    public abstract AdvertiseData getAdvertiseData();

    private long lastStartTime;

    private long lastStopTime;

    /**
     * The state becomes 3 even when adv is null or the stop is skipped, and the method always
     * returns true. Its 110 ms throttle is kept apart from the start throttle.
     */
    public boolean stopAdvertising(BluetoothLeAdvertiser adv) {
        state = 3;
        if (null != adv) {
            long stopTimeGap = System.currentTimeMillis() - lastStopTime;
            if (stopTimeGap < 110) {
                Log.e("测试", adv + " startAdvertising 时间过于接近不发停  " + stopTimeGap);
                return true;
            }
            adv.stopAdvertising(this);
            Log.e("测试", adv + " stopAdvertising " + this);
            Log.e("测试", "停止时间差 " + (System.currentTimeMillis() - lastStopTime));
            lastStopTime = System.currentTimeMillis();
        }
        return true;
    }


    /**
     * Return the scan response data to use when registering this Advertiser.
     *
     * @return scan response data
     */
    public AdvertiseData getScanResponseData() {
        // Null means no scan response is sent.
        return null;
    }

    /**
     * Get device name to set when activating advertise.
     * @return {@code null} if nothing is to be changed
     */
    public String getDeviceName() {
        // Null tells the manager to leave the adapter name unchanged.
        return null;
    }

    /**
     * Get Advertiser state.
     *
     * @return last seen state
     */
    public int getState() {
        return state;
    }

    /**
     * The state is set before the manager is notified, and the manager then drops this advertiser
     * from its active list.
     */
    @Override
    public void onStartFailure(int errorCode) {
        Log.e("Advertiser", "onStartFailure " + errorCode + " - " + describeError(errorCode));
        state = 2;
        if (null != manager)
            manager.notifyFailure(this, errorCode);
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
        Log.e("Advertiser", "onStartSuccess");
        state = 1;
        // The settings the platform actually applied are kept, since they may differ from the
        // requested ones.
        startedSettings = settingsInEffect;
        if (null != manager)
            manager.notifyStarted(this);
    }

}
