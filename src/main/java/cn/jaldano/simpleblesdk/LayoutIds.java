/*
 * Holds three fixed resource ids as int constants, plus a menu id read from the generated R class.
 */
package cn.jaldano.simpleblesdk;

public final class LayoutIds {

    public static final int VIEW_ID_FIRST = 0x7f0c0005;

    public static final int VIEW_ID_SECOND = 0x7f0c0009;

    public static final int VIEW_ID_THIRD = 0x7f0c0013;

    public static final int menu_group = R.menu.sble_menu_simple_group;
}
