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
    public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
        if (fragment.getScrollOffset() <= 0 && firstVisibleItem == 0) {
            fragment.refreshEnabled = true;
        } else {
            this.fragment.refreshEnabled = false;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Recomputed on each state change so a stopped fling leaves the flag current.
        this.fragment.refreshEnabled = this.fragment.getScrollOffset() <= 0 && this.fragment.gridView.getFirstVisiblePosition() == 0;
    }
}
