package cn.jaldano.simpleblesdk.ble.advertise;

import android.content.Context;

import cn.jaldano.simpleblesdk.ble.packet.AdvPacket;

public class LeBeaconAdvertiser extends BeaconAdvertiser {

    private final com.cyvoza.beacons.b.a_2 beacon;
    private final String TAG = "LeAdvertisingManger2";

    public LeBeaconAdvertiser(Context context) {
        // initialize BLE subsystem
        com.cyvoza.beacons.a_2.a(context);

        this.beacon = new com.cyvoza.beacons.b.b_2();
        beacon.c = 150;
    }


    @Override
    public void advertise(int delay, byte[]... bytes) {
        if (bytes.length>0){
            beacon.e = delay;
            beacon.m();
            beacon.a = bytes[0];
            if (bytes.length>1){
                final int length = bytes.length;
                for (int i=1;i<length;i++){
                    beacon.a(bytes[i]);
                }
            }
            beacon.f();
        }
    }

    /**
     * 广播实体类
     */
    @Override
    public void advertisePacket(AdvPacket packet) {
        if (packet != null) {
            beacon.m();

            byte[] advertisePacket = packet.getData();

            advertise(packet.getInterval(), advertisePacket);
        }
    }
}
