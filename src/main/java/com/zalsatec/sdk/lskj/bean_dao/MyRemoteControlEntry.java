/*
 * Holds one saved remote-control record (id, name, mac, rid, study key, type, air state) that can
 * travel between Android components as a Parcel and can load a linked RemoteControlBean through a
 * DAO session. The Parcel path carries only name, mac, rid and remoteControl, in that order, so
 * the other fields come back null after a round trip. setDaoSession must be called before the
 * linked bean is read, since it is loaded on demand by rid.
 */
package com.zalsatec.sdk.lskj.bean_dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvirio.sdk.model.RemoteControl;
import com.zalsatec.sdk.lskj.gen.DaoSession;
import com.zalsatec.sdk.lskj.gen.MyRemoteControlEntryDao;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.greendao.DaoException;

public class MyRemoteControlEntry implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild instances; the creator hands each
     * parcel to the Parcel constructor below.
     */
    public static final Parcelable.Creator<MyRemoteControlEntry> CREATOR = new RemoteControlCreator();

    private Long id;
    public String name;
    public String mac;
    public String rid;
    private String studyKey;

    private Integer type;

    private RemoteControlBean remoteDetailsEntry;

    private String airState;


    private Map<String, String> studyDatas = new LinkedHashMap<>();

    public MyRemoteControlEntry() {}

    private RemoteControl remoteControl;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    private transient MyRemoteControlEntryDao myDao;
    /**
     * Remembers the rid used for the last detail load, so getRemoteDetailsEntry can tell whether
     * the cached bean still matches.
     */
    private transient String remoteDetailsEntry__resolvedKey;


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected MyRemoteControlEntry(Parcel in) {
        name = in.readString();
        mac = in.readString();
        rid = in.readString();
        remoteControl = in.readParcelable(RemoteControl.class.getClassLoader());
    }

    /**
     * Leaves remoteControl null; set it afterwards with setRemoteControl.
     */
    public MyRemoteControlEntry(Long id, String name, String mac, String rid, String studyKey, Integer type, String airState) {
        this.id = id;
        this.name = name;
        this.mac = mac;
        this.rid = rid;
        this.studyKey = studyKey;
        this.type = type;
        this.airState = airState;
    }

    public RemoteControl getRemoteControl() {
        return remoteControl;
    }

    public void setRemoteControl(RemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, detaching the entity.
        myDao = daoSession != null ? daoSession.getMyRemoteControlEntryDao() : null;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
    public void setStudyKey(String studyKey) {
        this.studyKey = studyKey;
    }
    public String getMac() {
        return this.mac;
    }
    public void setAirState(String airState) {
        this.airState = airState;
    }

    public String getRid() {
        return this.rid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStudyKey() {
        return this.studyKey;
    }
    public Integer getType() {
        return this.type;
    }
    public String getAirState() {
        return this.airState;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public RemoteControlBean getRemoteDetailsEntry() {
        // The bean is reloaded only when no key has been resolved yet or the key differs from rid;
        // otherwise the cached bean is returned without touching the DAO.
        String __key = this.rid;
        if (remoteDetailsEntry__resolvedKey == null
                || remoteDetailsEntry__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RemoteControlBean remoteDetailsEntryNew = daoSession.getRemoteDetailsEntryDao().load(__key);
            // A null result from load is cached as well, together with its key.
            synchronized (this) {
                remoteDetailsEntry = remoteDetailsEntryNew;
                remoteDetailsEntry__resolvedKey = __key;
            }
        }
        return remoteDetailsEntry;
    }
    public Long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        // Wraps the name in double quotes: a name of Kitchen TV gives "Kitchen TV", and a null
        // name gives "null" with the quotes.
        return "\""+name+"\"";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.mac);
        dest.writeString(this.rid);
        dest.writeParcelable(remoteControl, flags);
    }
}
