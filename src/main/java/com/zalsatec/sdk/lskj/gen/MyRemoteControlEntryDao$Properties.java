package com.zalsatec.sdk.lskj.gen;

import org.greenrobot.greendao.f;

/**
 * Properties of entity MyRemoteControlEntry.
 */
public class MyRemoteControlEntryDao$Properties {
    /**
     * Property id maps to column "_id", not "ID". The other column names are the upper-case,
     * underscore forms of the field names, and the ordinals match readEntity's offsets.
     */
    public final static f id = new f(0, Long.class, "id", true, "_id");
    public final static f name = new f(1, String.class, "name", false, "NAME");
    public final static f mac = new f(2, String.class, "mac", false, "MAC");
    public final static f rid = new f(3, String.class, "rid", false, "RID");
    public final static f studyKey = new f(4, String.class, "studyKey", false, "STUDY_KEY");
    public final static f type = new f(5, Integer.class, "type", false, "TYPE");
    public final static f airState = new f(6, String.class, "airState", false, "AIR_STATE");
}
