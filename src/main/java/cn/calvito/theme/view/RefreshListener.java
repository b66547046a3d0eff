/*
 * Callbacks from ReFreshListView, one on releasing a pull and one on reaching the list's end.
 */
package cn.calvito.theme.view;

public interface RefreshListener {
    void onRefresh();
    void onLoadMore();
}
