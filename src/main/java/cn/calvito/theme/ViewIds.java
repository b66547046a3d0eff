/*
 * Holds ten view ids as constants, each copied from the R.id field of the same name, so theme code
 * can refer to those views through this class alone.
 */
package cn.calvito.theme;

import com.deng.zndj.R;

/**
 * View ids looked up in the theme layouts (LayoutRes2).
 */
public final class ViewIds {
    /**
     * Each value is only what the generated R class assigns to that id in this build.
     */
    public static final int et_input = R.id.et_input;
    public static final int iv_clear = R.id.iv_clear;
    public static final int iv_toggle = R.id.iv_toggle;
    public static final int tv_message = R.id.tv_message;
    public static final int iv_static = R.id.iv_static;
    public static final int iv_spinner = R.id.iv_spinner;
    public static final int header_refresh = R.id.header_refresh;
    public static final int tv_header_status = R.id.tv_header_status;
    public static final int iv_header_arrow = R.id.iv_header_arrow;
    public static final int pb_refresh = R.id.pb_refresh;
}
