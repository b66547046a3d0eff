/*
 * Keeps the fragment's refreshEnabled flag in step with the grid's scroll position, so
 * PullRefreshHandler lets a pull start only when the list sits at its very top.
 */
package cn.calvito.lskj.fragment.device;

import android.widget.AbsListView;

class RefreshScrollListener implements AbsListView.OnScrollListener {
    final DeviceFragment fragment;

    RefreshScrollListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scrolling allows refresh only when exactly at the top: offset zero or less and first item
     * visible.
     */
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both conditions are needed: e.g. first item visible with an offset of 30 still sets the
        // flag false.
        if (fragment.getScrollOffset() <= 0 && firstVisibleItem == 0) {
            fragment.refreshEnabled = true;
        } else {
            this.fragment.refreshEnabled = false;
        }
    }

    /**
     * This callback gets no item index, so the grid's own first visible position is used, giving
     * the same test as onScroll.
     */
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Recomputed on each state change so a stopped fling leaves the flag current.
        this.fragment.refreshEnabled = this.fragment.getScrollOffset() <= 0 && this.fragment.gridView.getFirstVisiblePosition() == 0;
    }
}
