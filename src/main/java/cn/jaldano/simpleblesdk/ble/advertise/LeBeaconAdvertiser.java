/*
 * Sends advertisements through one ListBeacon built in the constructor with intervalMs set to 150.
 * advertise clears the beacon's queue, sets the first payload, queues the rest in order and starts
 * the beacon. advertisePacket passes an AdvPacket's data into advertise, using the packet's
 * interval as the delay.
 */
package cn.jaldano.simpleblesdk.ble.advertise;

import android.content.Context;

import cn.jaldano.simpleblesdk.ble.packet.AdvPacket;

public class LeBeaconAdvertiser extends BeaconAdvertiser {

    private final com.cyvoza.beacons.model.BeaconBase beacon;
    private final String TAG = "LeAdvertisingManger2";

    /**
     * BeaconRegistry.init runs before the beacon object is created.
     */
    public LeBeaconAdvertiser(Context context) {
        // initialize BLE subsystem
        com.cyvoza.beacons.BeaconRegistry.init(context);

        this.beacon = new com.cyvoza.beacons.model.ListBeacon();
        beacon.intervalMs = 150;
    }


    @Override
    public void advertise(int delay, byte[]... bytes) {
        // A call with no payloads does nothing, so whatever the beacon was doing before carries
        // on.
        if (bytes.length>0){
            // The delay becomes the beacon's stopDelay; for an AdvPacket this is its interval of
            // 500.
            beacon.stopDelay = delay;
            beacon.clearQueue();
            beacon.payload = bytes[0];
            if (bytes.length>1){
                final int length = bytes.length;
                for (int i=1;i<length;i++){
                    beacon.addPayload(bytes[i]);
                }
            }
            beacon.start2();
        }
    }

    /**
     * 广播实体类
     */
    @Override
    public void advertisePacket(AdvPacket packet) {
        if (packet != null) {
            beacon.clearQueue();

            byte[] advertisePacket = packet.getData();

            // The queue is cleared again inside advertise, so only this packet's data is queued.
            advertise(packet.getInterval(), advertisePacket);
        }
    }
}
