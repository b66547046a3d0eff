/*
 * Names the module's control dialog style resource id.
 */
package cn.jaldano.simpleblesdk;

/**
 * Styles of the module.
 */
public final class StyleRes2 {
    public static final int control_dialog_style = R.style.sble_control_dialog_style;
}
