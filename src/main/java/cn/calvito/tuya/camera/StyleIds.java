/*
 * Holds the R.style ids of the two camera dialog styles as constants for dialog code.
 */
package cn.calvito.tuya.camera;

/** Styles of the camera dialogs. */
public final class StyleIds {
    public static final int dialog = com.deng.zndj.R.style.tuya_dialog;
    public static final int dialogStyle = com.deng.zndj.R.style.tuya_dialog_style;
}
