package com.ttlock.bl.sdk.entity;

/** Stand-in for the lock vendor's BLE SDK (not served): a lock's device information (type only). */
public class DeviceInfo {
}
