/*
 * A concrete beacon whose queue is an ArrayList. Its Advertiser sends the current payload field as
 * manufacturer data, so payload must be set before attachAdvertiser.
 */
package com.cyvoza.beacons.model;

import android.util.Log;

import com.cyvoza.beacons.BleService;
import com.cyvoza.beacons.ble.Advertiser;
import com.cyvoza.beacons.ble.ManufacturerAdvertiser;

import java.util.ArrayList;

public class ListBeacon extends BeaconBase {
    public ListBeacon() {
        super();
        payloads = new ArrayList<>();
    }
    @Override
    public Advertiser createAdvertiser(BleService service) {
        Log.e("测试", "createAdvertiser");
        return new ManufacturerAdvertiser(this, payload);
    }



}
