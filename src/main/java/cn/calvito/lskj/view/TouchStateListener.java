/*
 * Callback that MyGirdView invokes on touch down, up and cancel, in that order of methods.
 */
package cn.calvito.lskj.view;

public interface TouchStateListener {
    void onPress();
    void onRelease();
    void onCancel();
}
