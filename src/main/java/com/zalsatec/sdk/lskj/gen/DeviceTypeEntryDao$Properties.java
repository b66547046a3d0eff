package com.zalsatec.sdk.lskj.gen;

import org.greenrobot.greendao.f;

/**
 * Properties of entity DeviceTypeEntry.
 */
public class DeviceTypeEntryDao$Properties {
    /**
     * Ordinals and column names must match createTable and the offsets in readEntity.
     */
    public final static f id = new f(0, String.class, "id", true, "ID");
    public final static f value = new f(1, String.class, "value", false, "VALUE");
}
