/*
 * Keeps one lock's state for TTLockAPI, which changes it through package access: initialize issues
 * random admin, unlock and AES keys, the accept checks compare a caller's keys with them, and
 * record adds JSON entries that getOperateLog drains.
 */
package com.ttlock.bl.sdk.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for a BLE door lock (a device, reached through the vendor's BLE SDK, which is not
 * served). It keeps what a lock keeps: its admin credentials once initialized, the enrolled
 * fingerprints and IC cards with their validity, the admin and delete passcodes, and the log of
 * unlocks. Tests and tries put it in range with {@link TTLockAPI#placeInRange(LockDevice)}.
 */
public class LockDevice {
    public final String name;
    public final String mac;
    public int battery = 80;
    boolean initialized;
    String lockVersion, adminPwd, lockKey, aesKeyStr, adminKeyboardPwd, deletePwd;
    int flagPos;
    long timeOffset;
    long nextNumber = 1000;
    final Map<Long, long[]> fingerprints = new LinkedHashMap<>();
    final Map<Long, long[]> cards = new LinkedHashMap<>();
    final List<String> log = new ArrayList<>();

    public LockDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public List<String> getLog() {
        return log;
    }

    public Map<Long, long[]> getFingerprints() {
        return fingerprints;
    }

    public Map<Long, long[]> getCards() {
        return cards;
    }

    void initialize() {
        initialized = true;
        lockVersion = "5.3";
        adminPwd = UUID.randomUUID().toString().substring(0, 8);
        lockKey = UUID.randomUUID().toString().substring(0, 8);
        aesKeyStr = UUID.randomUUID().toString().replace("-", "");
        flagPos = 0;
    }

    void reset() {
        initialized = false;
        adminPwd = lockKey = aesKeyStr = adminKeyboardPwd = deletePwd = null;
        fingerprints.clear();
        cards.clear();
        log.clear();
    }

    /** The credentials an e-key carries must be those the lock gave at initialization. */
    boolean accepts(String unlockKey, int keyFlagPos, String aesKey) {
        return initialized && lockKey.equals(unlockKey) && aesKeyStr.equals(aesKey) && keyFlagPos >= flagPos;
    }

    boolean acceptsAdmin(String adminPs, String aesKey) {
        return initialized && adminPwd.equals(adminPs) && aesKeyStr.equals(aesKey);
    }

    void record(int recordType, int uid, long time) {
        log.add("{\"recordType\":" + recordType + ",\"uid\":" + uid + ",\"operateDate\":" + time
                + ",\"electricQuantity\":" + battery + "}");
    }
}
