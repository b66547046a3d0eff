/*
 * Sets the fragment's refreshEnabled flag from touch gestures alongside RefreshScrollListener,
 * which overwrites the same flag on every scroll.
 */
package cn.calvito.lskj.fragment.device;

import cn.calvito.lskj.view.TouchStateListener;

class RefreshTouchStateListener implements TouchStateListener {
    final DeviceFragment fragment;

    RefreshTouchStateListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Allows a small tolerance: e.g. offset 8 at the first item still permits refresh, while the
     * scroll listener needs 0.
     */
    public void onPress() {
        // A press allows refresh only at the first item with a scroll offset of at most 10.
        fragment.refreshEnabled = this.fragment.gridView.getFirstVisiblePosition() == 0 && this.fragment.getScrollOffset() <= 10;
    }

    public void onRelease() {
        // The block lasts only one gesture. Release and cancel both reopen it.
        this.fragment.refreshEnabled = true;
    }

    public void onCancel() {
        this.fragment.refreshEnabled = true;
    }
}
