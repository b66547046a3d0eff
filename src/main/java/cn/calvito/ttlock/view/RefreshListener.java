/*
 * Callbacks from LeListView: onRefresh when a pull-down refresh starts, onLoadMore when the list
 * end starts a load.
 */
package cn.calvito.ttlock.view;

public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
