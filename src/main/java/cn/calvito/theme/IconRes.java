/*
 * Holds integer resource ids for the two eye icons that LeEditText's password toggle switches
 * between.
 */
package cn.calvito.theme;

public final class IconRes {
    public static final int eyeOpenIcon = 2131231268;
    public static final int eyeClosedIcon = 2131231401;
}
