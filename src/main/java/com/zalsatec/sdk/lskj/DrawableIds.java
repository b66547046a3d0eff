/*
 * Named constants for the drawable ids these screens use. Callers refer to these fields instead of
 * R directly, so each field's R.drawable reference is resolved when this class compiles. The class
 * has no state and no behaviour beyond the ids.
 */
package com.zalsatec.sdk.lskj;

import com.deng.zndj.R;

/**
 * Images of the infrared-remote screens.
 */
public final class DrawableIds {
    /**
     * Each constant points at the drawable named yk_ plus the field name, so a missing resource
     * fails to compile here.
     */
    public static final int backIcon = R.drawable.yk_back_icon;
    /**
     * ic_remote_315 and remote315 point at two separate drawables.
     */
    public static final int ic_remote_315 = R.drawable.yk_ic_remote_315;
    /**
     * ic_remote_default and remoteDefault are two separate drawables despite their similar names.
     */
    public static final int ic_remote_default = R.drawable.yk_ic_remote_default;
    /**
     * The numeric suffixes of the ic_remote_type_ fields leave gaps, and nothing in this class
     * maps them to device types.
     */
    public static final int ic_remote_type_1 = R.drawable.yk_ic_remote_type_1;
    public static final int ic_remote_type_12 = R.drawable.yk_ic_remote_type_12;
    public static final int ic_remote_type_13 = R.drawable.yk_ic_remote_type_13;
    public static final int ic_remote_type_15 = R.drawable.yk_ic_remote_type_15;
    public static final int ic_remote_type_18 = R.drawable.yk_ic_remote_type_18;
    public static final int ic_remote_type_19 = R.drawable.yk_ic_remote_type_19;
    public static final int ic_remote_type_2 = R.drawable.yk_ic_remote_type_2;
    public static final int ic_remote_type_3 = R.drawable.yk_ic_remote_type_3;
    public static final int ic_remote_type_5 = R.drawable.yk_ic_remote_type_5;
    public static final int ic_remote_type_6 = R.drawable.yk_ic_remote_type_6;
    public static final int ic_remote_type_7 = R.drawable.yk_ic_remote_type_7;
    public static final int ic_remote_type_8 = R.drawable.yk_ic_remote_type_8;
    public static final int menuIcon = R.drawable.yk_menu_icon;
    public static final int moreTypes = R.drawable.yk_more_types;
    public static final int popup_background = R.drawable.yk_popup_background;
    public static final int refreshIcon = R.drawable.yk_refresh_icon;
    public static final int remote315 = R.drawable.yk_remote315;
    public static final int remoteDefault = R.drawable.yk_remote_default;
}
