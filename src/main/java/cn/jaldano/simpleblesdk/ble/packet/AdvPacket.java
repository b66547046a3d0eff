/*
 * Holds one advertising payload with a fixed interval of 500 and the time it was created. Equality
 * and hashCode depend only on the creation millisecond, so two packets made in the same
 * millisecond compare equal whatever their data.
 */
package cn.jaldano.simpleblesdk.ble.packet;

/**
 * 广播用的实体类
 */

public class AdvPacket {

    /**
     * Boxed so its hashCode can serve as the packet's identity.
     */
    private Long createTime = System.currentTimeMillis();
    private byte[] data;
    private int interval;

    public AdvPacket(byte[] bytes) {
        this.data = bytes;
        this.interval = 500;
    }

    public byte[] getData() {
        return data;
    }

    public int getInterval() {
        return interval;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj.hashCode() == hashCode()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return createTime.hashCode();
    }


}
