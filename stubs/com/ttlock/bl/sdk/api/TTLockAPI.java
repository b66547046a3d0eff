/*
 * Sends every operation through operate, which picks the in-range lock by the device's MAC, or the
 * one connect chose, and queues the work on the main looper, so callbacks run later on the main
 * thread and in call order. Each operation checks the admin password or e-key against what
 * lockInitialize handed out and answers LOCK_KEY_ERROR on a mismatch. The range list is static, so
 * locks placed by one test are seen by every instance until clearRange empties it.
 */
package com.ttlock.bl.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.entity.LockData;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the lock vendor's BLE SDK entry point (not served). Instead of a radio it talks to
 * the {@link LockDevice}s placed in range: a scan reports them, connect reaches one, and each
 * operation checks the key material the lock issued, changes the lock's state, answers through
 * the callback on the main thread and then drops the connection, as a lock does.
 */
public class TTLockAPI {
    private static final List<LockDevice> inRange = new CopyOnWriteArrayList<>();

    private final TTLockCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LockDevice connected;

    public TTLockAPI(Context context, TTLockCallback callback) {
        this.callback = callback;
    }

    public static void placeInRange(LockDevice lock) {
        inRange.add(lock);
    }

    public static void clearRange() {
        inRange.clear();
    }

    private static LockDevice find(String mac) {
        for (LockDevice lock : inRange) if (lock.mac.equals(mac)) return lock;
        return null;
    }

    private static ExtendedBluetoothDevice device(LockDevice lock) {
        return new ExtendedBluetoothDevice(lock.name, lock.mac, !lock.initialized);
    }

    public void startBTDeviceScan() {
        for (final LockDevice lock : inRange) handler.post(() -> callback.onFoundDevice(device(lock)));
    }

    public void stopBTDeviceScan() {
        // Drops every queued callback of this instance, including pending connect answers and
        // operations, not only scan results; the vendor SDK's stop only ends the Bluetooth scan.
        handler.removeCallbacksAndMessages(null);
    }

    public void connect(ExtendedBluetoothDevice device) {
        connect(device.getAddress());
    }

    public void connect(String mac) {
        final LockDevice lock = find(mac);
        if (lock == null) return;
        connected = lock;
        handler.post(() -> callback.onDeviceConnected(device(lock)));
    }

    public boolean isConnected(String mac) {
        return connected != null && connected.mac.equals(mac);
    }

    /** Runs one operation on the connected lock (or the one the device names), then disconnects. */
    private void operate(ExtendedBluetoothDevice device, final Op op) {
        // A named device is reached even when connect was never called; the vendor SDK needs a
        // live Bluetooth connection to the lock first.
        final LockDevice lock = device != null ? find(device.getAddress()) : connected;
        if (lock == null) return;
        final ExtendedBluetoothDevice dev = device(lock);
        handler.post(() -> {
            op.run(lock, dev);
            connected = null;
            callback.onDeviceDisconnected(dev);
        });
    }

    private interface Op {
        void run(LockDevice lock, ExtendedBluetoothDevice dev);
    }

    private static Error check(LockDevice lock, String unlockKey, int flagPos, String aesKey) {
        return lock.accepts(unlockKey, flagPos, aesKey) ? Error.SUCCESS : Error.LOCK_KEY_ERROR;
    }

    private static Error checkAdmin(LockDevice lock, String adminPs, String aesKey) {
        return lock.acceptsAdmin(adminPs, aesKey) ? Error.SUCCESS : Error.LOCK_KEY_ERROR;
    }

    public void lockInitialize(ExtendedBluetoothDevice device) {
        operate(device, (lock, dev) -> {
            if (lock.initialized) {
                callback.onLockInitialize(dev, null, Error.LOCK_NO_PERMISSION);
                return;
            }
            lock.initialize();
            LockData data = new LockData();
            data.lockName = lock.name;
            data.lockMac = lock.mac;
            data.lockVersion = lock.lockVersion;
            data.adminPwd = lock.adminPwd;
            data.lockKey = lock.lockKey;
            data.lockFlagPos = lock.flagPos;
            data.aesKeyStr = lock.aesKeyStr;
            data.timezoneRawOffset = TimeZone.getDefault().getRawOffset();
            data.electricQuantity = lock.battery;
            callback.onLockInitialize(dev, data, Error.SUCCESS);
        });
    }

    public void unlockByAdministrator(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                      String unlockKey, int flagPos, long now, String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) error = check(lock, unlockKey, flagPos, aesKeyStr);
            if (error == Error.SUCCESS) lock.record(1, uid, now);
            callback.onUnlock(dev, lock.battery, (int) (now / 1000), now, error);
        });
    }

    public void unlockByUser(ExtendedBluetoothDevice device, int uid, String lockVersion, long startDate, long endDate,
                             String unlockKey, int flagPos, String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> {
            long now = System.currentTimeMillis();
            Error error = check(lock, unlockKey, flagPos, aesKeyStr);
            if (error == Error.SUCCESS && startDate != 0 && (now < startDate || now > endDate))
                error = Error.LOCK_NO_PERMISSION;
            if (error == Error.SUCCESS) lock.record(1, uid, now);
            callback.onUnlock(dev, lock.battery, (int) (now / 1000), now, error);
        });
    }

    public void lockByAdministrator(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                    String unlockKey, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> callback.onLock(dev, lock.battery, uid, 0, System.currentTimeMillis(),
                checkAdmin(lock, adminPs, aesKeyStr)));
    }

    public void lockByUser(ExtendedBluetoothDevice device, int uid, String lockVersion, long startDate, long endDate,
                           String unlockKey, int flagPos, String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> callback.onLock(dev, lock.battery, uid, 0, System.currentTimeMillis(),
                check(lock, unlockKey, flagPos, aesKeyStr)));
    }

    public void setLockTime(ExtendedBluetoothDevice device, int uid, String lockVersion, String unlockKey, long time,
                            int flagPos, String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> {
            Error error = check(lock, unlockKey, flagPos, aesKeyStr);
            if (error == Error.SUCCESS) lock.timeOffset = time - System.currentTimeMillis();
            callback.onSetLockTime(dev, error);
        });
    }

    public void getLockTime(ExtendedBluetoothDevice device, String lockVersion, String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> callback.onGetLockTime(dev, System.currentTimeMillis() + lock.timeOffset,
                lock.aesKeyStr != null && lock.aesKeyStr.equals(aesKeyStr) ? Error.SUCCESS : Error.LOCK_KEY_ERROR));
    }

    /** Hands over the records kept since the last read, as a JSON array, and empties the log. */
    public void getOperateLog(ExtendedBluetoothDevice device, String lockVersion, String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> {
            if (lock.aesKeyStr == null || !lock.aesKeyStr.equals(aesKeyStr)) {
                callback.onGetOperateLog(dev, "", Error.LOCK_KEY_ERROR);
                return;
            }
            String log = "[" + String.join(",", lock.log) + "]";
            lock.log.clear();
            callback.onGetOperateLog(dev, log, Error.SUCCESS);
        });
    }

    public void searchDeviceFeature(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                    String unlockKey, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> callback.onSearchDeviceFeature(dev, lock.battery, 0x3ff, checkAdmin(lock, adminPs, aesKeyStr)));
    }

    public void setAdminKeyboardPassword(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                         String unlockKey, int flagPos, String aesKeyStr, String password) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) lock.adminKeyboardPwd = password;
            callback.onSetAdminKeyboardPassword(dev, password, error);
        });
    }

    public void setDeletePassword(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                  String unlockKey, int flagPos, String aesKeyStr, String password) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) lock.deletePwd = password;
            callback.onSetDeletePassword(dev, password, error);
        });
    }

    /** New passcode data: the passcodes issued from the old data stop working. */
    public void resetKeyboardPassword(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                      String unlockKey, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            long timestamp = System.currentTimeMillis();
            callback.onResetKeyboardPassword(dev, error == Error.SUCCESS ? Long.toHexString(timestamp * 31) : null,
                    timestamp, error);
        });
    }

    public void deleteOneKeyboardPassword(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                          String unlockKey, int flagPos, int type, String password, String aesKeyStr) {
        // Only checks the admin key and echoes type and password back, since this stub keeps no
        // passcodes, whereas a real lock removes the passcode.
        operate(device, (lock, dev) -> callback.onDeleteOneKeyboardPassword(dev, type, password, checkAdmin(lock, adminPs, aesKeyStr)));
    }

    /** Ends every e-key issued so far: keys must carry the new flag position from now on. */
    public void resetEKey(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) lock.flagPos = flagPos;
            callback.onResetEKey(dev, flagPos, error);
        });
    }

    public void resetLock(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs, String unlockKey,
                          int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) lock.reset();
            callback.onResetLock(dev, error);
        });
    }

    public void addFingerPrint(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                               String unlockKey, int flagPos, String aesKeyStr) {
        // Enrols at once with the next number, 1001 for the first enrolment on a lock, whereas the
        // vendor SDK first reports the finger-collection steps before the final answer.
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            long number = 0;
            if (error == Error.SUCCESS) {
                number = ++lock.nextNumber;
                lock.fingerprints.put(number, new long[]{0, 0});
            }
            callback.onAddFingerPrint(dev, lock.battery, 0, number, error);
        });
    }

    public void addICCard(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                          String unlockKey, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            long number = 0;
            if (error == Error.SUCCESS) {
                number = ++lock.nextNumber;
                lock.cards.put(number, new long[]{0, 0});
            }
            callback.onAddICCard(dev, uid, 0, number, error);
        });
    }

    public void modifyFingerPrintPeriod(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                        String unlockKey, int flagPos, Long number, long startDate, long endDate,
                                        String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> callback.onModifyFingerPrintPeriod(dev, lock.battery, number, startDate, endDate,
                period(lock.fingerprints, lock, adminPs, aesKeyStr, number, startDate, endDate)));
    }

    public void modifyICPeriod(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                               String unlockKey, int flagPos, Long number, long startDate, long endDate,
                               String aesKeyStr, long timezoneRawOffset) {
        operate(device, (lock, dev) -> callback.onModifyICCardPeriod(dev, lock.battery, number, startDate, endDate,
                period(lock.cards, lock, adminPs, aesKeyStr, number, startDate, endDate)));
    }

    private static Error period(java.util.Map<Long, long[]> held, LockDevice lock, String adminPs, String aesKeyStr,
                                Long number, long startDate, long endDate) {
        Error error = checkAdmin(lock, adminPs, aesKeyStr);
        if (error == Error.SUCCESS && !held.containsKey(number)) error = Error.LOCK_NOT_FOUND;
        if (error == Error.SUCCESS) held.put(number, new long[]{startDate, endDate});
        return error;
    }

    public void deleteFingerPrint(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                  String unlockKey, int flagPos, Long number, String aesKeyStr) {
        operate(device, (lock, dev) -> callback.onDeleteFingerPrint(dev, lock.battery, number,
                remove(lock.fingerprints, lock, adminPs, aesKeyStr, number)));
    }

    public void deleteICCard(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                             String unlockKey, int flagPos, Long number, String aesKeyStr) {
        operate(device, (lock, dev) -> callback.onDeleteICCard(dev, lock.battery, number,
                remove(lock.cards, lock, adminPs, aesKeyStr, number)));
    }

    private static Error remove(java.util.Map<Long, long[]> held, LockDevice lock, String adminPs, String aesKeyStr, Long number) {
        Error error = checkAdmin(lock, adminPs, aesKeyStr);
        if (error == Error.SUCCESS && held.remove(number) == null) error = Error.LOCK_NOT_FOUND;
        return error;
    }

    public void clearFingerPrint(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                 String unlockKey, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) lock.fingerprints.clear();
            callback.onClearFingerPrint(dev, lock.battery, error);
        });
    }

    public void clearICCard(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                            String unlockKey, int flagPos, String aesKeyStr) {
        operate(device, (lock, dev) -> {
            Error error = checkAdmin(lock, adminPs, aesKeyStr);
            if (error == Error.SUCCESS) lock.cards.clear();
            callback.onClearICCard(dev, lock.battery, error);
        });
    }
}
