package com.zalsatec.sdk.lskj.gen;

import org.greenrobot.greendao.f;

/**
 * Properties of entity BrandEntry.
 */
public class BrandEntryDao$Properties {
    /**
     * Ordinals and column names must stay in step with createTable and the cursor offsets in
     * readEntity.
     */
    public final static f id = new f(0, String.class, "id", true, "ID");
    public final static f value = new f(1, String.class, "value", false, "VALUE");
    public final static f firstLetter = new f(2, String.class, "firstLetter", false, "FIRST_LETTER");
}
