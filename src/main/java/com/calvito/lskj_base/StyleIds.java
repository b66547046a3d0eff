/*
 * Holds integer style resource identifiers; UserListDialog and DeviceSelectDialog each pass one as
 * a theme.
 */
package com.calvito.lskj_base;

public final class StyleIds {
    public static final int dialogStyle = 2131755181;
    public static final int alertStyle = 2131755183;
    public static final int loadingStyle = 2131755189;
    public static final int titleStyle = 2131755439;
}
