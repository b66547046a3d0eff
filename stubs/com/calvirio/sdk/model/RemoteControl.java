// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): a remote's details (type id, code-set version, key codes).
package com.calvirio.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.HashMap;

public class RemoteControl extends BaseResult implements Parcelable {
    private String rid;
    private String name;
    private int tid;
    private int version = 1;
    private HashMap<String, KeyCode> rcCommand = new HashMap<>();

    public RemoteControl(String rid, String name, int tid, int version, HashMap<String, KeyCode> rcCommand) {
        this.rid = rid;
        this.name = name;
        this.tid = tid;
        this.version = version;
        this.rcCommand = rcCommand;
    }

    public String getRid() { return rid; }
    public String getName() { return name; }
    public int gettId() { return tid; }
    public int getVersion() { return version; }
    public HashMap<String, KeyCode> getRcCommand() { return rcCommand; }

    public static final Creator<RemoteControl> CREATOR = new Creator<RemoteControl>() {
        public RemoteControl createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), RemoteControl.class); }
        public RemoteControl[] newArray(int size) { return new RemoteControl[size]; }
    };

    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public int describeContents() { return 0; }
}
