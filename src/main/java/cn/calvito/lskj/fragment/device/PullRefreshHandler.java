/*
 * Gates and runs the device fragment's pull-to-refresh. checkCanDoRefresh reads the fragment's
 * shared refreshEnabled flag, which the scroll and touch listeners keep current. onRefreshBegin
 * asks the home activity to refresh and refreshes the header view. It then schedules message 100
 * for the fragment's timeout handler.
 */
package cn.calvito.lskj.fragment.device;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
    final DeviceFragment fragment;

    PullRefreshHandler(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pulling is blocked whenever the touch and scroll listeners have cleared refreshEnabled.
        return this.fragment.refreshEnabled ? PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header) : false;
    }

    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        this.fragment.homeActivity.requestRefresh();
        this.fragment.headView.refreshIfPlaying();
        // Guarantees the pull indicator stops 4 seconds later, even if no refresh result arrives.
        this.fragment.handler.sendEmptyMessageDelayed(100, 4000);
    }
}
