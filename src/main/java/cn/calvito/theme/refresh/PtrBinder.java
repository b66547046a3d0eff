/*
 * Wires a PtrClassicFrameLayout to an AbsListView. A pull-down over the list starts a refresh, and
 * the refresh is forwarded to an OnRefreshListener.
 */
package cn.calvito.theme.refresh;

import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrBinder {
    /**
     * Attach PTR(Pull To Refresh) to Listview
     */
    public static void attach(PtrClassicFrameLayout ptrFrameLayout, final AbsListView view, final OnRefreshListener listener) {
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes the list itself rather than the frame's content argument, so whether a
                // pull may start is judged by the list's own scroll position.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, view, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A null listener is accepted; the refresh then begins without any callback.
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

}
