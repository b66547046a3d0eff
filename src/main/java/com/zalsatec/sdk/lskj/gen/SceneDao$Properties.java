package com.zalsatec.sdk.lskj.gen;

import org.greenrobot.greendao.f;

/**
 * Properties of entity Scene.
 */
public class SceneDao$Properties {
    /**
     * Ordinals and column names must stay aligned with createTable and readEntity.
     */
    public final static f sn = new f(0, String.class, "sn", true, "SN");
    public final static f infoListStr = new f(1, String.class, "infoListStr", false, "INFO_LIST_STR");
}
