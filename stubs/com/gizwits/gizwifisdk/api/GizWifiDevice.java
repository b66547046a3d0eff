// Stand-in for the Gizwits Wi-Fi SDK's device (vendor jar, not served by any registry): an
// infrared blaster kept in memory. write() records the frames the app sends; receive() hands a
// frame from the blaster (a learned code, an ack) back to the app as the SDK would.
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice implements Parcelable {
    private final String macAddress;
    private final String did;
    private String productKey = "";
    private String productName = "";
    private String alias = "";
    private String remark = "";
    private GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    private boolean bind = true;
    private boolean lan = true;
    private boolean subscribed;
    private GizWifiDeviceListener listener;
    /** Frames written to the blaster, oldest first. */
    public final List<byte[]> sent = new ArrayList<>();
    /** The Wi-Fi network and password an AirLink configuration put the blaster on. */
    public String ssid, password;

    public GizWifiDevice(String macAddress, String did, String productKey, String productName) {
        this.macAddress = macAddress;
        this.did = did;
        this.productKey = productKey;
        this.productName = productName;
    }

    protected GizWifiDevice(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
        alias = in.readString();
        netStatus = GizWifiDeviceNetStatus.values()[in.readInt()];
        bind = in.readInt() == 1;
        lan = in.readInt() == 1;
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        public GizWifiDevice createFromParcel(Parcel in) {
            GizWifiDevice device = new GizWifiDevice(in);
            GizWifiDevice known = GizWifiSDK.sharedInstance().find(device.macAddress);
            return known != null ? known : device;
        }

        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(did);
        dest.writeString(productKey);
        dest.writeString(productName);
        dest.writeString(alias);
        dest.writeInt(netStatus.ordinal());
        dest.writeInt(bind ? 1 : 0);
        dest.writeInt(lan ? 1 : 0);
    }

    public int describeContents() {
        return 0;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getMacAddress() { return macAddress; }
    public String getDid() { return did; }
    public String getProductKey() { return productKey; }
    public String getProductName() { return productName; }
    public String getAlias() { return alias; }
    public String getRemark() { return remark; }
    public GizWifiDeviceNetStatus getNetStatus() { return netStatus; }
    public boolean isBind() { return bind; }
    public boolean isLAN() { return lan; }
    public boolean isSubscribed() { return subscribed; }

    void setBind(boolean bind) { this.bind = bind; }

    public void setNetStatus(final GizWifiDeviceNetStatus status) {
        netStatus = status;
        if (listener != null) post(() -> listener.didUpdateNetStatus(this, status));
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    public void setSubscribe(boolean subscribed) {
        setSubscribe(null, subscribed);
    }

    public void setSubscribe(String productSecret, final boolean subscribed) {
        this.subscribed = subscribed;
        if (listener != null) post(() -> listener.didSetSubscribe(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, subscribed));
    }

    public void setCustomInfo(String remark, String alias) {
        if (remark != null) this.remark = remark;
        if (alias != null) this.alias = alias;
        if (listener != null) post(() -> listener.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, this));
    }

    public void getHardwareInfo() {
        // Fixed version strings are reported here; the Gizwits SDK reads these versions from the
        // device itself.
        final ConcurrentHashMap<String, String> info = new ConcurrentHashMap<>();
        info.put("wifiFirmwareVer", "1.0");
        info.put("mcuHardVersion", "1.0");
        info.put("mcuSoftVersion", "1.0");
        if (listener != null) post(() -> listener.didGetHardwareInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, info));
    }

    /** Records the binary command ("cmd_key") the app writes to the blaster. */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        // Nothing is transmitted and sn is unused here; the Gizwits SDK sends the data on to the
        // device.
        Object cmd = data.get("cmd_key");
        if (cmd instanceof byte[]) sent.add((byte[]) cmd);
    }

    /** A frame from the blaster, reported to the app as device data. */
    public void receive(byte[] frame) {
        final ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("binary", frame);
        if (listener != null) post(() -> listener.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, this, map, 0));
    }
}
