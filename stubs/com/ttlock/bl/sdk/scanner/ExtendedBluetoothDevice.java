package com.ttlock.bl.sdk.scanner;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the lock vendor's BLE SDK (not served): a lock seen by a scan. Equal by address. */
public class ExtendedBluetoothDevice implements Parcelable {
    private final String name;
    private final String address;
    private boolean settingMode;

    /**
     * Built from plain strings here, with no BluetoothDevice, RSSI or scan record behind it as in
     * the SDK.
     */
    public ExtendedBluetoothDevice(String name, String address, boolean settingMode) {
        this.name = name;
        this.address = address;
        this.settingMode = settingMode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isSettingMode() {
        return settingMode;
    }

    public void setSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExtendedBluetoothDevice && address.equals(((ExtendedBluetoothDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(settingMode ? 1 : 0);
    }

    public static final Creator<ExtendedBluetoothDevice> CREATOR = new Creator<ExtendedBluetoothDevice>() {
        public ExtendedBluetoothDevice createFromParcel(Parcel in) {
            return new ExtendedBluetoothDevice(in.readString(), in.readString(), in.readInt() == 1);
        }

        public ExtendedBluetoothDevice[] newArray(int size) {
            return new ExtendedBluetoothDevice[size];
        }
    };
}
