/*
 * Common interface for sending BLE advertisements, either as raw payloads with a delay or as an
 * AdvPacket that carries its own data and interval.
 */
package cn.jaldano.simpleblesdk.ble.advertise;

import cn.jaldano.simpleblesdk.ble.packet.AdvPacket;

public abstract class BeaconAdvertiser {

    /**
     * 广播数据
     */
    public abstract void advertise(int delay, byte[]... bytes);

    /**
     * 广播实体数据
     */
    public abstract void advertisePacket(AdvPacket packet);

}
