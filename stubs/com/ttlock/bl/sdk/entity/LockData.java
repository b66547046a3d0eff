package com.ttlock.bl.sdk.entity;

import com.google.gson.Gson;

/** Stand-in for the lock vendor's BLE SDK (not served): what a lock hands over when it is initialized. */
public class LockData {
    /**
     * Only these fields exist here, while the SDK's LockData carries more.
     */
    public String lockName;
    public String lockMac;
    public String lockVersion;
    public String adminPwd;
    public String lockKey;
    public int lockFlagPos;
    public String aesKeyStr;
    public long timezoneRawOffset;
    public int electricQuantity;

    public String getLockName() {
        return lockName;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
