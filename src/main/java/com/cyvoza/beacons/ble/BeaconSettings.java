package com.cyvoza.beacons.ble;

/**
 * Settings defining the Advertiser parameters.
 */

public interface BeaconSettings {

    /**
     * Get the Beacon advertise mode.
     *
     * @return Android Advertise mode, see {@link android.bluetooth.le.AdvertiseSettings AdvertiseSettings}
     */
    @Advertiser.Mode
    int getAdvertiseMode();

    /**
     * Get the Beacon transmit power.
     *
     * @return Android Tx power, see {@link android.bluetooth.le.AdvertiseSettings AdvertiseSettings}
     */
    @Advertiser.Power
    int getTxPowerLevel();

    /**
     * Indicates if the advertisement is connectable, when supported.
     *
     * @return {@code true} if BLE peripheral is connectable
     */
    boolean isConnectable();
}
