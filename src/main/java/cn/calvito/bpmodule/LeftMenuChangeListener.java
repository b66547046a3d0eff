/*
 * Callback with no arguments, fired after a left-menu entry is added.
 */
package cn.calvito.bpmodule;

public interface LeftMenuChangeListener {
    void onLeftMenuChange();

}
