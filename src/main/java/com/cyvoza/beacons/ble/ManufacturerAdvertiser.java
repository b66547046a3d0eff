/*
 * Advertises a payload as BLE manufacturer-specific data. The first two payload bytes form the
 * manufacturer id and the rest become the data. The constructor and setPayload build the same
 * AdvertiseData, and getAdvertiseData hands it to the base class when advertising starts.
 */
package com.cyvoza.beacons.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.AdvertiseData;
import android.os.Build;

/**
 * Transmits Manufacturer Specific Data.<br>
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ManufacturerAdvertiser extends Advertiser {
    private AdvertiseData advertiseData;

    public ManufacturerAdvertiser(BeaconSettings mBeacon, byte[] mPayload) {
        super(mBeacon);
        // The payload needs at least two bytes, or the array size goes negative and construction
        // throws.
        byte[] data = new byte[mPayload.length - 2];
        System.arraycopy(mPayload, 2, data, 0, mPayload.length - 2);
        advertiseData = new AdvertiseData.Builder()
                .setIncludeTxPowerLevel(false)
                .setIncludeDeviceName(false)
                .addManufacturerData(makeManufacturerId(mPayload[0], mPayload[1]), data)
                .build();


    }

    /**
     * Reads both bytes as unsigned values in little-endian order. For example, low -1 and high 1
     * give 255 + 1*256 = 511.
     */
    private static int makeManufacturerId(byte low, byte high) {
        int lowValue = low & 255;
        int highValue = high & 255;
        return lowValue + highValue * 256;
    }

    @Override
    public void setPayload(byte[] payload) {
        byte[] prefix = new byte[payload.length - 2];
        System.arraycopy(payload, 2, prefix, 0, payload.length - 2);
        advertiseData = new AdvertiseData.Builder()
                .setIncludeTxPowerLevel(false)
                .setIncludeDeviceName(false)
                .addManufacturerData(makeManufacturerId(payload[0], payload[1]), prefix)
                .build();
    }

    @Override
    public AdvertiseData getAdvertiseData() {
        return this.advertiseData;
    }

}
