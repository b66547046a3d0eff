/*
 * Plain record for one lock as listed with an id, MAC, name, rssi value and update time. Fields
 * are set and read only through the accessors below, with nothing checked or derived.
 */
package cn.calvito.ttlock.model;

public class UnderGatewayLock {

    private int lockId;
    private String lockMac;
    private String lockName;
    /**
     * Kept as the int given; no range is enforced.
     */
    private int rssi;
    private long updateDate;

    public int getLockId() {
        return lockId;
    }

    public String getLockMac() {
        return lockMac;
    }

    public String getLockName() {
        return lockName;
    }

    public int getRssi() {
        return rssi;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setLockId(int lockId) {
        this.lockId = lockId;
    }

    public void setLockMac(String lockMac) {
        this.lockMac = lockMac;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }
}
