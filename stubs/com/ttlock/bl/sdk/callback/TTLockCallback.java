package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.DeviceInfo;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.entity.LockData;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

/**
 * Stand-in for the lock vendor's BLE SDK callback (the SDK is not served): every event that the
 * app's LockEventCallback receives, with the signatures it overrides.
 */
public interface TTLockCallback {
    void onFoundDevice(ExtendedBluetoothDevice device);
    void onDeviceConnected(ExtendedBluetoothDevice device);
    void onDeviceDisconnected(ExtendedBluetoothDevice device);
    void onEnterDFUMode(ExtendedBluetoothDevice extendedBluetoothDevice, Error error);
    void onFingerPrintCollection(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, Error error);
    void onLock(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, long l, Error error);
    void onLockInitialize(ExtendedBluetoothDevice device, LockData lockData, Error error);
    void onGetLockVersion(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, int i3, int i4, Error error);
    void onResetLock(ExtendedBluetoothDevice device, Error error);
    void onGetOperateLog(ExtendedBluetoothDevice device, String log, Error error);
    void onGetLockTime(ExtendedBluetoothDevice device, long timestamp, Error error);
    void onUnlock(ExtendedBluetoothDevice device, int battery, int currentTime, long uniqueId, Error error);
    void onSetLockName(ExtendedBluetoothDevice extendedBluetoothDevice, String s, Error error);
    void onSetLockTime(ExtendedBluetoothDevice extendedBluetoothDevice, Error error);
    void onSetMaxNumberOfKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onSetWristbandKeyRssi(Error error);
    void onRecoveryData(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onGetAdminKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, Error error);
    void onResetKeyboardPassword(ExtendedBluetoothDevice device, String pwd, long pwdInfo, Error error);
    void onSetAdminKeyboardPassword(ExtendedBluetoothDevice device, String newPwd, Error error);
    void onAddKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, long l, long l1, Error error);
    void onModifyKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, String s1, Error error);
    void onDeleteOneKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, Error error);
    void onDeleteAllKeyboardPassword(ExtendedBluetoothDevice extendedBluetoothDevice, Error error);
    void onSetDeletePassword(ExtendedBluetoothDevice device, String deletePassword, Error error);
    void onAddFingerPrint(ExtendedBluetoothDevice device, int battery, int cycleIndex, long fingerPrintNumber, Error error);
    void onAddFingerPrint(ExtendedBluetoothDevice device, int uid, int cycleIndex, long fingerPrintNumber, int electricQuantity, Error error);
    void onClearFingerPrint(ExtendedBluetoothDevice device, int battery, Error error);
    void onFingerPrintCollection(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onModifyFingerPrintPeriod(ExtendedBluetoothDevice device, int battery, long fingerPrintNumber, long start, long end, Error error);
    void onDeleteFingerPrint(ExtendedBluetoothDevice device, int battery, long fingerPrintNumber, Error error);
    void onSearchFingerPrint(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, Error error);
    void onAddICCard(ExtendedBluetoothDevice device, int uid, int cycleIndex, long cardNumber, Error error);
    void onClearICCard(ExtendedBluetoothDevice device, int battery, Error error);
    void onDeleteICCard(ExtendedBluetoothDevice device, int battery, long cardId, Error error);
    void onSearchICCard(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, Error error);
    void onSearchDeviceFeature(ExtendedBluetoothDevice device, int battery, int deviceFeature, Error error);
    void onSetWristbandKeyToDev(Error error);
    void onSetWristbandKeyToLock(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onScreenPasscodeOperate(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, Error error);
    void onReadDeviceInfo(ExtendedBluetoothDevice extendedBluetoothDevice, DeviceInfo deviceInfo, Error error);
    void onRecoveryData2(ExtendedBluetoothDevice extendedBluetoothDevice);
    void onResetEKey(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onSearchAutoLockTime(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, int i3, Error error);
    void onModifyAutoLockTime(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, Error error);
    void onModifyICCardPeriod(ExtendedBluetoothDevice device, int battery, long cardNumber, long start, long end, Error error);
    void onResetKeyboardPasswordProgress(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onGetElectricQuantity(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
    void onGetLockSwitchState(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, Error error);
    void onOperateAudioSwitch(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, Error error);
    void onOperateRemoteControl(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, Error error);
    void onOperateDoorSensorLocking(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, Error error);
    void onGetDoorSensorState(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, Error error);
    void onOperateRemoteUnlockSwitch(ExtendedBluetoothDevice extendedBluetoothDevice, int i, int i1, int i2, int i3, Error error);
    void onSearchPasscodeParam(ExtendedBluetoothDevice extendedBluetoothDevice, int i, String s, long l, Error error);
    void onSearchPasscode(ExtendedBluetoothDevice extendedBluetoothDevice, String s, Error error);
    void onSetNBServer(ExtendedBluetoothDevice extendedBluetoothDevice, int i, Error error);
}
