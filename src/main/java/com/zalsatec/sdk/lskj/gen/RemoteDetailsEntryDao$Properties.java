package com.zalsatec.sdk.lskj.gen;

import org.greenrobot.greendao.f;

/**
 * Properties of entity RemoteControlBean.
 */
public class RemoteDetailsEntryDao$Properties {
    /**
     * Ordinals and column names must match createTable and the offsets in readEntity.
     */
    public final static f rid = new f(0, String.class, "rid", true, "RID");
    public final static f value = new f(1, String.class, "value", false, "VALUE");
}
