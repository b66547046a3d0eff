/*
 * Exposes the lock screens' menu resource ids as constants, so other code can refer to them
 * through one class.
 */
package cn.calvito.ttlock;

/** Menus of the lock screens. */
public final class MenuRes {
    public static final int PWD_MANAGE_MENU = R.menu.ttlock_pwd_manage_menu;
    public static final int menu_send_pwd = R.menu.ttlock_menu_send_pwd;
    public static final int operateLogMenu = R.menu.ttlock_operate_log_menu;
}
