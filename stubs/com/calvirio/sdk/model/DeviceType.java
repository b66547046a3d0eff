// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): a device type (TV, set-top box, air conditioner ...).
package com.calvirio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceType implements Parcelable {
    private int tid;
    private String name;

    public DeviceType(int tid, String name) {
        this.tid = tid;
        this.name = name;
    }

    public int getTid() { return tid; }
    public void setTid(int tid) { this.tid = tid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
        public DeviceType createFromParcel(Parcel in) { return new DeviceType(in.readInt(), in.readString()); }
        public DeviceType[] newArray(int size) { return new DeviceType[size]; }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tid);
        dest.writeString(name);
    }

    public int describeContents() { return 0; }
}
