/*
 * Holds string resource ids for the messages LeProcessView shows.
 */
package cn.calvito.theme;

public final class StringRes2 {
    public static final int refreshingText = 2131690697;
    public static final int refreshDoneText = 2131690695;
}
