/*
 * Parcelable creator for MyRemoteControlEntry: createFromParcel passes the parcel through
 * parseParcel to the entry's Parcel constructor, and newArray returns an empty array of the
 * requested size through createArray.
 */
package com.zalsatec.sdk.lskj.bean_dao;

import android.os.Parcel;
import android.os.Parcelable;

final class RemoteControlCreator implements Parcelable.Creator<MyRemoteControlEntry> {
    public MyRemoteControlEntry parseParcel(Parcel source) {
        return new MyRemoteControlEntry( source );
    }

    public MyRemoteControlEntry[] createArray(int size) {
        return new MyRemoteControlEntry[ size ];
    }

    @Override
    public MyRemoteControlEntry createFromParcel(Parcel parcel) {
        return parseParcel( parcel );
    }

    @Override
    public MyRemoteControlEntry[] newArray(int size) {
        return createArray( size );
    }
}
