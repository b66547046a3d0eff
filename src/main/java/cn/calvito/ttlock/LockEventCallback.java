/*
 * Connects the TTLock Bluetooth SDK to the app's manager. Scan results and connections become SDK
 * commands, and command replies become local saves, server uploads and result reports. All state
 * is shared on the manager: bleSession's operation, lock mac, password, dates and beans; curKey;
 * and the flags isHasGetLog, isHasGetBattery, isAddFingerPaint, isAddIcCard and isShouldShowToast.
 * A normal pass goes from a found device to a connect, then one command chosen by the session
 * operation, then that command's reply handler, then a disconnect that picks the next operation.
 * Some replies chain further work by reconnecting to curKey's mac, and server deletions run as
 * AsyncTasks that hold this callback.
 */
package cn.calvito.ttlock;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.ttlock.db.KeyRepository;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.FingerPrintAllBean;
import cn.calvito.ttlock.model.IcCardAllBean;
import cn.calvito.ttlock.model.Key;
import cn.calvito.ttlock.prefs.LocalPrefs;

import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.entity.DeviceInfo;
import com.ttlock.bl.sdk.entity.LockData;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

/**
 * Receives every TTLock SDK event. The operation held in bleSession decides what happens after a
 * scan or a connection. Results go through the manager's success and failed, and the session is
 * reset when the lock disconnects.
 */
class LockEventCallback implements TTLockCallback {
    /**
     * The manager whose curKey, bleSession, flags and SDK handle every callback reads and writes;
     * the delete tasks reach it through this field as well.
     */
    final TTLockSDKManger manager;

    LockEventCallback(TTLockSDKManger manager) {
        this.manager = manager;
    }

    @Override
    public void onFoundDevice(ExtendedBluetoothDevice device) {
        Logger2.error("------------------onFoundDevice:" + this.manager.bleSession.getOperation());
        // Every found device is broadcast first, before any key check, so scan lists fill even
        // with locks that have no stored key.
        this.manager.broadcastUpdate("com.example.ttlock.ACTION_BLE_DEVICE", "DEVICE", device);

        // Keys are found by the stored user name together with the device address, so only locks
        // this user holds a key for go further.
        String curName = LocalPrefs.getValue(this.manager.mContext, LocalPrefs.USER_NAME_KEY);

        // Any exception from the lookup or the connect is printed and dropped, so this scan
        // callback never throws.
        try {
            if (KeyRepository.findKey(curName, device.getAddress()) != null) {
                switch (this.manager.bleSession.getOperation()) {
                    // UNLOCK connects to any lock with a stored key, not only to the lock mac held
                    // in the session.
                    case UNLOCK:
                        this.manager.mTTLockAPI.connect(device);
                        break;

                    // While idle, an admin curKey whose log has not been fetched starts a
                    // background log read. The mac recorded is curKey's, which may not be the
                    // found device's address.
                    case IDLE:
                        if ((!this.manager.isHasGetLog) && (this.manager.curKey != null) && (this.manager.curKey.isAdmin())) {
                            // The operation is switched before connect, because onDeviceConnected
                            // dispatches on the session operation and must see GET_OPERATE_LOG.
                            this.manager.bleSession.setOperation(Operation.GET_OPERATE_LOG);
                            this.manager.mTTLockAPI.connect(device);
                            this.manager.bleSession.setLockmac(this.manager.curKey.getLockMac());
                        }
                        break;
                    // These operations target a single lock, so they connect only when the found
                    // address equals the session's lock mac. Operations not listed here, such as
                    // CLICK_UNLOCK or ADD_FINGER_PRINT, never connect from a scan.
                    case SEARCH_DEVICE_FEATURE:
                    case GET_OPERATE_LOG:
                    case MODIFY_IC_PERIOD:
                    case MODIFY_FR_PERIOD:
                    case GET_LOCK_TIME:
                    case RESET_LOCK:
                    case RESET_EKEY:
                    case RESET_KEYBOARD_PASSWORD:
                    case SET_LOCK_TIME:
                    case SET_DELETE_PASSWORD:
                    case SET_ADMIN_KEYBOARD_PASSWORD:
                    case ADD_ADMIN:
                        // The comparison is exact and case-sensitive, so the stored lock mac must
                        // match the SDK's address letter for letter.
                        if (device.getAddress().equals(this.manager.bleSession.getLockmac())) {
                            this.manager.mTTLockAPI.connect(device);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the pending operation once the lock is connected. USER_ID_KEY must hold an integer
     * string, because Integer.valueOf throws NumberFormatException otherwise.
     */
    @Override
    public void onDeviceConnected(ExtendedBluetoothDevice device) {
        Logger2.error("------------------bleSession.getOperation():" + this.manager.bleSession.getOperation());
        // This lookup can return null. Only the UNLOCK and CLICK_UNLOCK branches test it before
        // use.
        Key key = KeyRepository.findKey(LocalPrefs.getValue(this.manager.mContext, LocalPrefs.USER_NAME_KEY), device.getAddress());
        int uid = Integer.valueOf(LocalPrefs.getValue(this.manager.mContext, LocalPrefs.USER_ID_KEY)).intValue();

        // Each case reads the values its SDK command needs. An operation with no case here, such
        // as IDLE, connects without sending anything.
        switch (this.manager.bleSession.getOperation()) {
            case ADD_ADMIN:
                // A new lock has no stored key yet, so this is the one case that needs neither key
                // nor curKey; the reply comes back in onLockInitialize.
                this.manager.mTTLockAPI.lockInitialize(device);
                break;
            case SET_ADMIN_KEYBOARD_PASSWORD:
                // The admin password, delete password, time and reset operations read their
                // credentials from curKey, not from key. curKey therefore has to be set to this
                // lock beforehand.
                this.manager.mTTLockAPI.setAdminKeyboardPassword(device, uid,
                        this.manager.curKey.getLockVersion(), this.manager.curKey.getAdminPs(),
                        this.manager.curKey.getUnlockKey(), this.manager.curKey.getLockFlagPos(),
                        this.manager.curKey.getAesKeystr(), this.manager.bleSession.getPassword());
                break;
            case SET_DELETE_PASSWORD:
                // These are the same arguments as the admin password case. The new delete password
                // comes from the session, and the reply arrives in onSetDeletePassword.
                this.manager.mTTLockAPI.setDeletePassword(device, uid,
                        this.manager.curKey.getLockVersion(), this.manager.curKey.getAdminPs(),
                        this.manager.curKey.getUnlockKey(), this.manager.curKey.getLockFlagPos(),
                        this.manager.curKey.getAesKeystr(), this.manager.bleSession.getPassword());
                break;

            case SET_LOCK_TIME:
                // The lock receives the phone's current time, together with the time zone offset
                // of the looked-up key.
                this.manager.mTTLockAPI.setLockTime(device, uid,
                        this.manager.curKey.getLockVersion(), this.manager.curKey.getUnlockKey(), System.currentTimeMillis(),
                        this.manager.curKey.getLockFlagPos(), this.manager.curKey.getAesKeystr(),
                        key.getTimezoneRawOffset());
                break;
            case RESET_KEYBOARD_PASSWORD:
                // The reply arrives in onResetKeyboardPassword, which hands the new password data
                // to SaveResetPasswordTask.
                this.manager.mTTLockAPI.resetKeyboardPassword(device, uid,
                        this.manager.curKey.getLockVersion(), this.manager.curKey.getAdminPs(),
                        this.manager.curKey.getUnlockKey(), this.manager.curKey.getLockFlagPos(), this.manager.curKey.getAesKeystr());
                break;
            case RESET_EKEY:
                // RESET_EKEY and RESET_LOCK send the flag position plus one. For example, a stored
                // position of 3 is sent as 4.
                this.manager.mTTLockAPI.resetEKey(device, uid,
                        this.manager.curKey.getLockVersion(), this.manager.curKey.getAdminPs(), this.manager.curKey.getLockFlagPos() + 1, this.manager.curKey.getAesKeystr());
                break;
            case RESET_LOCK:
                // Unlike RESET_EKEY, this also sends the unlock key. Its reply arrives in
                // onResetLock, which goes on to the key deletion.
                this.manager.mTTLockAPI.resetLock(device, uid,
                        this.manager.curKey.getLockVersion(), this.manager.curKey.getAdminPs(), this.manager.curKey.getUnlockKey(), this.manager.curKey.getLockFlagPos() + 1, this.manager.curKey.getAesKeystr());
                break;

            case GET_LOCK_TIME:
                // The lock version and AES key come from curKey, while the time zone comes from
                // key, so both must refer to the same lock.
                this.manager.mTTLockAPI.getLockTime(device, this.manager.curKey.getLockVersion(), this.manager.curKey.getAesKeystr(), key.getTimezoneRawOffset());
                break;
            case MODIFY_FR_PERIOD:
                // The fingerprint number is held as a string in the session bean and parsed here.
                // A non-numeric or null value throws NumberFormatException. The period comes from
                // the session dates.
                this.manager.mTTLockAPI.modifyFingerPrintPeriod(device, uid, key.getLockVersion(),
                        key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), Long.valueOf(Long.parseLong(this.manager.bleSession.getFingerPrintBean().getFingerprintNumber())),
                        this.manager.bleSession.getStartDate(), this.manager.bleSession.getEndDate(), key.getAesKeystr(), -1L);
                break;
            case MODIFY_IC_PERIOD:
                // The same applies to the card number held in the session's card bean.
                this.manager.mTTLockAPI.modifyICPeriod(device, uid, key.getLockVersion(),
                        key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), Long.valueOf(Long.parseLong(this.manager.bleSession.getIcCardBean().getCardNumber())),
                        this.manager.bleSession.getStartDate(), this.manager.bleSession.getEndDate(), key.getAesKeystr(), -1L);

                break;
            case SEARCH_DEVICE_FEATURE:
                // This reads the battery. The reply in onSearchDeviceFeature sets isHasGetBattery
                // and returns the session to IDLE.
                this.manager.mTTLockAPI.searchDeviceFeature(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr());
                break;
            case GET_OPERATE_LOG:
                // The log reply arrives in onGetOperateLog, which may chain a battery read
                // straight after.
                this.manager.mTTLockAPI.getOperateLog(device, this.manager.curKey.getLockVersion(), this.manager.curKey.getAesKeystr(), key.getTimezoneRawOffset());
                break;
            case UNLOCK:
            // CLICK_UNLOCK falls through to the UNLOCK handling. Admin keys unlock with the
            // current phone time, and user keys send their own start and end dates.
            case CLICK_UNLOCK:
                // With no stored key for this address, nothing is sent for either unlock
                // operation.
                if (key != null)
                    if (key.isAdmin())
                        this.manager.mTTLockAPI.unlockByAdministrator(device, uid, key.getLockVersion(),
                                key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), System.currentTimeMillis(), key.getAesKeystr(), key.getTimezoneRawOffset());
                    else {
                        this.manager.mTTLockAPI.unlockByUser(device, uid, key.getLockVersion(),
                                key.getStartDate(), key.getEndDate(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr(), key.getTimezoneRawOffset());
                    }
                break;
            // LOCKCAR_DOWN makes the same calls as UNLOCK, but it does not first test key for
            // null.
            case LOCKCAR_DOWN:
                if (key.isAdmin()) {
                    this.manager.mTTLockAPI.unlockByAdministrator(device, uid, key.getLockVersion(),
                            key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), System.currentTimeMillis(), key.getAesKeystr(), key.getTimezoneRawOffset());
                } else {
                    this.manager.mTTLockAPI.unlockByUser(device, uid, key.getLockVersion(),
                            key.getStartDate(), key.getEndDate(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr(), key.getTimezoneRawOffset());
                }
                break;
            case DELETE_ONE_KEYBOARDPASSWORD:
                // The password to remove comes from the session, and the reply is handled in
                // onDeleteOneKeyboardPassword.
                this.manager.mTTLockAPI.deleteOneKeyboardPassword(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), 0, this.manager.bleSession.getPassword(), key.getAesKeystr());
                break;
            case LOCKCAR_UP:
                if (key.isAdmin()) {
                    // The locking calls pass 0 where the unlock calls pass uid, and the admin
                    // variant sends no time zone.
                    this.manager.mTTLockAPI.lockByAdministrator(device, 0, key.getLockVersion(),
                            key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr());
                } else {
                    this.manager.mTTLockAPI.lockByUser(device, 0, key.getLockVersion(),
                            key.getStartDate(), key.getEndDate(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr(), key.getTimezoneRawOffset());
                }

                break;
            case ADD_FINGER_PRINT:
                // The reply arrives in onAddFingerPrint with the new fingerprint number, which
                // decides whether a second connection follows.
                this.manager.mTTLockAPI.addFingerPrint(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr());
                break;
            case DELETE_FINGER_PRINT:
                // The number sent to the lock comes from the session bean, and the server deletion
                // after the reply uses the same bean's fingerprintId, so the bean must carry both.
                this.manager.mTTLockAPI.deleteFingerPrint(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), Long.valueOf(Long.parseLong(this.manager.bleSession.getFingerPrintBean().getFingerprintNumber())), key.getAesKeystr());
                break;
            case CLEAR_FINGER_PRINT:
                // The server records are removed after the reply, one DeleteClearedFingerprintTask
                // for each id in the session's operation list.
                this.manager.mTTLockAPI.clearFingerPrint(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr());
                break;
            case ADD_IC_CARD:
                // The reply arrives in onAddICCard, which may reconnect to set a validity period.
                this.manager.mTTLockAPI.addICCard(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr());
                break;
            case DELETE_IC_CARD:
                // As with fingerprints, the card number goes to the lock here, and the bean's
                // cardId goes to the server after the reply.
                this.manager.mTTLockAPI.deleteICCard(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), Long.valueOf(Long.parseLong(this.manager.bleSession.getIcCardBean().getCardNumber())), key.getAesKeystr());
                break;
            case CLEAR_IC_CARD:
                // After the reply, one DeleteClearedIcCardTask runs for each id in the session
                // list.
                this.manager.mTTLockAPI.clearICCard(device, uid, key.getLockVersion(), key.getAdminPs(), key.getUnlockKey(), key.getLockFlagPos(), key.getAesKeystr());
                break;
        }
    }

    /**
     * After a disconnect the session is reset, unless an add is waiting for its second,
     * period-setting connection. Admins move on to reading the battery first, then to the log, and
     * otherwise go idle. Non-admins always go idle. The disconnect is broadcast in every case.
     */
    @Override
    public void onDeviceDisconnected(ExtendedBluetoothDevice device) {
        // These flags are set just before reconnecting to set a validity period. Leaving the
        // operation as it is lets that reconnect run MODIFY_FR_PERIOD or MODIFY_IC_PERIOD.
        if ((!(this.manager.isAddFingerPaint)) && (!(this.manager.isAddIcCard))) {
            // curKey must be set here, because it is dereferenced without a null check.
            if (this.manager.curKey.isAdmin()) {
                // For example, with isHasGetBattery true and isHasGetLog false the next operation
                // is GET_OPERATE_LOG; with both true it stays IDLE.
                Operation opLast = Operation.IDLE;
                if (!this.manager.isHasGetBattery) {
                    opLast = Operation.SEARCH_DEVICE_FEATURE;
                } else if (!this.manager.isHasGetLog) {
                    opLast = Operation.GET_OPERATE_LOG;
                }
                // The chosen operation only takes effect on the next matching scan or connect;
                // nothing reconnects from this handler.
                this.manager.bleSession.setOperation(opLast);
            } else {
                this.manager.bleSession.setOperation(Operation.IDLE);
            }
            if (this.manager.operationCallBack != null) {
                // A progress dialog is closed on every normal disconnect, but it is left open
                // while an add waits for its period connection.
                this.manager.operationCallBack.cancelDialog();
            }

        }

        // The broadcast happens during the two-connection add as well, so listeners also see the
        // disconnect in between.
        this.manager.broadcastUpdate("com.example.ttlock.ACTION_BLE_DISCONNECTED", "DEVICE", device);
    }

    /**
     * Callbacks with empty bodies change no session state or flags, and their replies are dropped.
     */
    @Override
    public void onEnterDFUMode(ExtendedBluetoothDevice extendedBluetoothDevice, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onFingerPrintCollection(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onLock(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, long l, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * On success, the lock is unlocked once with the fresh admin data before the server
     * registration task starts. On failure, addFailed gets the SDK message straight away.
     */
    @Override
    public void onLockInitialize(ExtendedBluetoothDevice device, LockData lockData, com.ttlock.bl.sdk.entity.Error error) {
        // The lock's admin data exists only in lockData at this point, so every step that follows
        // uses it rather than curKey.
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            String lockJson = lockData.toJson();
            this.manager.mTTLockAPI.unlockByAdministrator(null, 0, lockData.lockVersion, lockData.adminPwd, lockData.lockKey, lockData.lockFlagPos, System.currentTimeMillis(), lockData.aesKeyStr, lockData.timezoneRawOffset);

            // Registration starts whatever the unlock outcome; the task gets this callback so it
            // can reach the manager.
            new RegisterLockTask(this, lockJson, lockData).execute();
        } else if (this.manager.addAmindCallBack != null)
            this.manager.addAmindCallBack.addFailed(error.getErrorMsg());
    }

    @Override
    public void onGetLockVersion(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, int i3, int i4, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * The server key deletion starts only when the lock was reset; a failure is reported directly.
     */
    @Override
    public void onResetLock(ExtendedBluetoothDevice device, com.ttlock.bl.sdk.entity.Error error) {
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            // Success is not reported from this handler, so the reset counts as done only when the
            // key deletion that follows reports.
            this.manager.deleteCurKey();
        } else {
            this.manager.failed(Operation.RESET_LOCK, error.getErrorMsg());
        }
    }

    /**
     * isHasGetLog is set even when the read fails, so the idle scan does not request the log on
     * every pass. A log of two characters or fewer counts as empty. The "no log" failure is shown
     * only once, because the toast flag is then cleared.
     */
    @Override
    public void onGetOperateLog(ExtendedBluetoothDevice device, String log, com.ttlock.bl.sdk.entity.Error error) {
        this.manager.isHasGetLog = true;
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            if (log.length() > 2) {
                // A non-empty log is uploaded, and no success is reported here for the log read.
                this.manager.uploadOperateLog(log);
            } else if ((this.manager.operationCallBack != null) && (this.manager.isShouldShowToast)) {
                this.manager.isShouldShowToast = false;
                this.manager.operationCallBack.onOperationFailed(Operation.GET_OPERATE_LOG, this.manager.mContext.getString(StringRes2.NO_LOG));
            }
        } else if (this.manager.operationCallBack != null) {
            // SDK read errors are shown every time, unlike the empty-log message.
            this.manager.operationCallBack.onOperationFailed(Operation.GET_OPERATE_LOG, error.getErrorMsg());
        }

        // If the battery has not yet been read, the code chains into SEARCH_DEVICE_FEATURE by
        // reconnecting to curKey's mac.
        if (!this.manager.isHasGetBattery) {
            this.manager.bleSession.setOperation(Operation.SEARCH_DEVICE_FEATURE);
            // This uses the manager singleton rather than this.manager, and reconnects by curKey's
            // mac directly instead of waiting for a scan match.
            TTLockSDKManger.getInstance().mTTLockAPI.connect(this.manager.curKey.getLockMac());
        }
    }

    /**
     * The time read by GET_LOCK_TIME is dropped, and no success or failure is reported for it.
     */
    @Override
    public void onGetLockTime(ExtendedBluetoothDevice device, long timestamp, com.ttlock.bl.sdk.entity.Error error) {
    }

    /**
     * The unlock result is reported first. The upload is skipped while curKey's stored battery is
     * 0, which is the case before any battery reading. The upload sends the stored battery, not
     * the battery argument, and uniqueId is passed as the unlock time.
     */
    @Override
    public void onUnlock(ExtendedBluetoothDevice device, int battery, int currentTime, long uniqueId, com.ttlock.bl.sdk.entity.Error error) {
        boolean isUnlockOk = false;

        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            isUnlockOk = true;
            // Success is reported as UNLOCK even when the session was CLICK_UNLOCK or
            // LOCKCAR_DOWN.
            this.manager.success(Operation.UNLOCK);
        } else {
            this.manager.failed(Operation.UNLOCK, error.getErrorMsg());
        }

        if (this.manager.curKey.getBattery() == 0)
            return;
        // For example, a stored battery of 80 uploads 80 even if this unlock reported 75.
        this.manager.uploadUnlockLog(isUnlockOk, uniqueId, this.manager.curKey.getBattery());
    }

    @Override
    public void onSetLockName(ExtendedBluetoothDevice extendedBluetoothDevice, String s, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * SET_LOCK_TIME replies end here, with nothing stored or reported.
     */
    @Override
    public void onSetLockTime(ExtendedBluetoothDevice extendedBluetoothDevice, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSetMaxNumberOfKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSetWristbandKeyRssi(com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onRecoveryData(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onGetAdminKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * Only a successful reset starts the save-and-upload task; a failure is reported directly.
     */
    @Override
    public void onResetKeyboardPassword(ExtendedBluetoothDevice device, String pwd, long pwdInfo, com.ttlock.bl.sdk.entity.Error error) {
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            // The task receives this callback to reach the manager, along with the new password,
            // its info value and the error.
            new SaveResetPasswordTask(this, pwd, pwdInfo, error).execute();
        } else {
            this.manager.failed(Operation.RESET_KEYBOARD_PASSWORD, error.getErrorMsg());
        }
    }

    @Override
    public void onSetAdminKeyboardPassword(ExtendedBluetoothDevice device, String newPwd, com.ttlock.bl.sdk.entity.Error error) {
        // The new admin password is saved locally before success is reported.
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            this.manager.curKey.setAdminKeyboardPwd(newPwd);
            KeyRepository.saveKey(this.manager.curKey);
            // The lock's newPwd is stored, not the session password, so the saved value is the one
            // the lock reply carried.
            this.manager.success(Operation.SET_ADMIN_KEYBOARD_PASSWORD);
        } else {
            this.manager.failed(Operation.SET_ADMIN_KEYBOARD_PASSWORD, error.getErrorMsg());
        }
    }

    @Override
    public void onAddKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, long l, long l1, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onModifyKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, String s1, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onDeleteOneKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, com.ttlock.bl.sdk.entity.Error error) {
        // Only the lock changes here; no server call follows, unlike the card and fingerprint
        // deletions.
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS)
            this.manager.success(Operation.DELETE_ONE_KEYBOARDPASSWORD);
        else
            this.manager.failed(Operation.DELETE_ONE_KEYBOARDPASSWORD, error.getErrorMsg());
    }

    @Override
    public void onDeleteAllKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSetDeletePassword(ExtendedBluetoothDevice device, String deletePassword, com.ttlock.bl.sdk.entity.Error error) {
        // The new delete password is saved locally before success is reported.
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            // As with the admin password, the value stored is the one the lock reply carries.
            this.manager.curKey.setDeletePwd(deletePassword);
            KeyRepository.saveKey(this.manager.curKey);
            this.manager.success(Operation.SET_DELETE_PASSWORD);
        } else {
            this.manager.failed(Operation.SET_DELETE_PASSWORD, error.getErrorMsg());
        }
    }

    /**
     * The battery is stored and uploaded first, whatever the result. A fingerprint number of 0 is
     * ignored completely, with no success or failure reported.
     */
    @Override
    public void onAddFingerPrint(ExtendedBluetoothDevice device, int battery, int cycleIndex, long fingerPrintNumber, com.ttlock.bl.sdk.entity.Error error) {
        // curKey's battery changes only in memory here; this handler makes no KeyRepository save.
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);
        if (0L != fingerPrintNumber)
            if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
                // Both dates being non-zero means a validity period applies. The add then
                // continues over a second connection as MODIFY_FR_PERIOD, and isAddFingerPaint
                // makes that result report as ADD_FINGER_PRINT.
                if ((this.manager.bleSession.getStartDate() != 0L) && (this.manager.bleSession.getEndDate() != 0L)) {
                    // 有有效时间时，重新连接以修改指纹有效期
                    this.manager.bleSession.setOperation(Operation.MODIFY_FR_PERIOD);
                    FingerPrintAllBean.ListBean bean = new FingerPrintAllBean.ListBean();
                    // The number is kept as text because the MODIFY_FR_PERIOD branch of
                    // onDeviceConnected parses it back with Long.parseLong; for example, 123
                    // becomes "123".
                    bean.setFingerprintNumber(fingerPrintNumber + "");
                    this.manager.bleSession.setFingerPrintBean(bean);
                    this.manager.isAddFingerPaint = true;
                    // The reconnect goes straight to curKey's mac, and the operation still set
                    // drives onDeviceConnected to the period change.
                    this.manager.mTTLockAPI.connect(this.manager.curKey.getLockMac());
                } else {
                    // Without both dates, for example with an end date of 0, no second connection
                    // is made and the number is uploaded at once.
                    this.manager.uploadFingerPaint(Operation.ADD_FINGER_PRINT, fingerPrintNumber);
                }
            } else
                this.manager.failed(Operation.ADD_FINGER_PRINT, error.getErrorMsg());
    }

    /**
     * This SDK overload has an empty body; additions are handled by the overload above, which
     * takes the battery first.
     */
    @Override
    public void onAddFingerPrint(ExtendedBluetoothDevice device, int uid, int cycleIndex, long fingerPrintNumber, int electricQuantity, com.ttlock.bl.sdk.entity.Error error) {
    }

    /**
     * One server deletion task starts for each id in the session list. Success is reported without
     * waiting for those tasks.
     */
    @Override
    public void onClearFingerPrint(ExtendedBluetoothDevice device, int battery, com.ttlock.bl.sdk.entity.Error error) {
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);

        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            // An empty list starts no tasks, and success is still reported.
            for (Integer operationId : this.manager.bleSession.getOperationList()) {
                new DeleteClearedFingerprintTask(this, operationId).execute();
            }
            this.manager.success(Operation.CLEAR_FINGER_PRINT);
        } else {
            this.manager.failed(Operation.CLEAR_FINGER_PRINT, error.getErrorMsg());
        }
    }

    @Override
    public void onFingerPrintCollection(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * The flag is cleared here, so a later stand-alone period change reports as MODIFY_FR_PERIOD.
     */
    @Override
    public void onModifyFingerPrintPeriod(ExtendedBluetoothDevice device, int battery, long fingerPrintNumber, long start, long end, com.ttlock.bl.sdk.entity.Error error) {
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);
        Operation operation = Operation.MODIFY_FR_PERIOD;
        // For example, after an add with dates, isAddFingerPaint is true, so a successful period
        // change uploads as ADD_FINGER_PRINT.
        if (this.manager.isAddFingerPaint) {
            this.manager.isAddFingerPaint = false;
            operation = Operation.ADD_FINGER_PRINT;
        }
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            this.manager.uploadFingerPaint(operation, fingerPrintNumber);
        } else {
            // The flag is already cleared on failure too, so the next disconnect resets the
            // session as usual.
            this.manager.failed(operation, error.getErrorMsg());
        }
    }

    /**
     * The server deletion uses the fingerprintId from the session bean, not fingerPrintNumber. On
     * success, the final result is reported by the server task.
     */
    @Override
    public void onDeleteFingerPrint(ExtendedBluetoothDevice device, int battery, long fingerPrintNumber, com.ttlock.bl.sdk.entity.Error error) {
        // As in the other fingerprint replies, the battery is stored and uploaded before the
        // result is known.
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS)
            this.manager.deleteFingerPrint(this.manager.curKey.getLockId(), this.manager.bleSession.getFingerPrintBean().getFingerprintId());
        else
            this.manager.failed(Operation.DELETE_FINGER_PRINT, error.getErrorMsg());
    }

    @Override
    public void onSearchFingerPrint(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * Unlike fingerprints, the battery is not stored here. A card number of 0 is ignored, and a
     * failure reports the generic add-failed text instead of the SDK message.
     */
    @Override
    public void onAddICCard(ExtendedBluetoothDevice device, int uid, int cycleIndex, long cardNumber, com.ttlock.bl.sdk.entity.Error error) {
        if (cardNumber != 0L)
            if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
                // A period reuses the two-connection path: MODIFY_IC_PERIOD together with
                // isAddIcCard, so the final result reports as ADD_IC_CARD.
                if ((this.manager.bleSession.getStartDate() != 0L) && (this.manager.bleSession.getEndDate() != 0L)) {
                    this.manager.bleSession.setOperation(Operation.MODIFY_IC_PERIOD);

                    IcCardAllBean.ListBean bean = new IcCardAllBean.ListBean();
                    // The card number is kept as text for the Long.parseLong in the
                    // MODIFY_IC_PERIOD branch of onDeviceConnected.
                    bean.setCardNumber(cardNumber + "");
                    this.manager.bleSession.setIcCardBean(bean);
                    this.manager.isAddIcCard = true;
                    // The reconnect goes to curKey's mac, so curKey must be the lock the card was
                    // just added to.
                    this.manager.mTTLockAPI.connect(this.manager.curKey.getLockMac());
                } else {
                    this.manager.uploadIcCard(Operation.ADD_IC_CARD, cardNumber);
                }
            } else
                this.manager.failed(Operation.ADD_IC_CARD, this.manager.mContext.getString(StringRes2.ADD_FAILED));
    }

    @Override
    public void onClearICCard(ExtendedBluetoothDevice device, int battery, com.ttlock.bl.sdk.entity.Error error) {
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);
        // One server deletion task starts for each id in the session list. Success is reported
        // without waiting for those tasks.
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            // An empty list starts no server deletions, and CLEAR_IC_CARD success is still
            // reported.
            for (Integer operationId : this.manager.bleSession.getOperationList()) {
                new DeleteClearedIcCardTask(this, operationId).execute();
            }
            this.manager.success(Operation.CLEAR_IC_CARD);
        } else {
            this.manager.failed(Operation.CLEAR_IC_CARD, error.getErrorMsg());
        }
    }

    @Override
    public void onDeleteICCard(ExtendedBluetoothDevice device, int battery, long cardId, com.ttlock.bl.sdk.entity.Error error) {
        // Unlike onAddICCard, this handler stores and uploads the battery before it checks the
        // result.
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);

        // The cardId argument is not used; the server id comes from the session's card bean.
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS)
            this.manager.onDeleteIcCard(this.manager.curKey.getLockId(), this.manager.bleSession.getIcCardBean().getCardId());
        else
            this.manager.failed(Operation.DELETE_IC_CARD, error.getErrorMsg());
    }

    @Override
    public void onSearchICCard(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * Whatever the error, this marks the battery as read and returns to IDLE. The disconnect
     * handler then picks GET_OPERATE_LOG if the log is still unfetched.
     */
    @Override
    public void onSearchDeviceFeature(ExtendedBluetoothDevice device, int battery, int deviceFeature, com.ttlock.bl.sdk.entity.Error error) {
        // This reply is the one that sets the stored battery onUnlock tests against 0 before it
        // uploads an unlock record.
        this.manager.curKey.setBattery(battery);
        this.manager.uploadElectrivQuantity(battery);
        // The flag is set even on error, so the disconnect handler does not pick
        // SEARCH_DEVICE_FEATURE again while the flag stays true.
        this.manager.isHasGetBattery = true;
        this.manager.bleSession.setOperation(Operation.IDLE);
    }

    @Override
    public void onSetWristbandKeyToDev(com.ttlock.bl.sdk.entity.Error error) {
    }

    @Override
    public void onSetWristbandKeyToLock(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onScreenPasscodeOperate(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onReadDeviceInfo(ExtendedBluetoothDevice extendedBluetoothDevice, DeviceInfo deviceInfo, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onRecoveryData2(ExtendedBluetoothDevice extendedBluetoothDevice) {

    }

    /**
     * RESET_EKEY replies are dropped, with nothing saved or reported.
     */
    @Override
    public void onResetEKey(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSearchAutoLockTime(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, int i3, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onModifyAutoLockTime(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onModifyICCardPeriod(ExtendedBluetoothDevice device, int battery, long cardNumber, long start, long end, com.ttlock.bl.sdk.entity.Error error) {
        // The flag is cleared here so that later period changes report as MODIFY_IC_PERIOD. The
        // battery argument is not stored.
        Operation operation = Operation.MODIFY_IC_PERIOD;
        // For example, during a card add with dates isAddIcCard is true, so success uploads the
        // card as ADD_IC_CARD; a stand-alone period change uploads as MODIFY_IC_PERIOD.
        if (this.manager.isAddIcCard) {
            this.manager.isAddIcCard = false;
            operation = Operation.ADD_IC_CARD;
        }
        if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
            this.manager.uploadIcCard(operation, cardNumber);
        } else {
            // The flag is cleared before the result is checked, so after a failure the next
            // disconnect also resets the session.
            this.manager.failed(operation, error.getErrorMsg());
        }
    }

    @Override
    public void onResetKeyboardPasswordProgress(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    /**
     * Battery readings through this callback are ignored; the stored battery changes only in the
     * fingerprint, card-clear, card-delete and feature replies.
     */
    @Override
    public void onGetElectricQuantity(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onGetLockSwitchState(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onOperateAudioSwitch(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onOperateRemoteControl(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onOperateDoorSensorLocking(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onGetDoorSensorState(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onOperateRemoteUnlockSwitch(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, int i3, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSearchPasscodeParam(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, long l, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSearchPasscode(ExtendedBluetoothDevice extendedBluetoothDevice, String s, com.ttlock.bl.sdk.entity.Error error) {

    }

    @Override
    public void onSetNBServer(ExtendedBluetoothDevice extendedBluetoothDevice, int i, com.ttlock.bl.sdk.entity.Error error) {

    }
}
