/*
 * Callback that the bottom tab bar uses to report a newly selected tab index.
 */
package cn.calvito.lskj.view;

/**
 * 单击底部TabBar内的item的监听事件
 */
public interface FootSelectListener {
    void onFootItemSelected(int index);
}
