/*
 * Callback with one no-argument method, called when a pull-to-refresh begins.
 */
package cn.calvito.theme.refresh;

public interface OnRefreshListener {
    void onRefresh();
}
