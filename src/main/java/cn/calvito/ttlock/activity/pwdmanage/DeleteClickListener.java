/*
 * Handles a row's delete button by passing the row's password entry to the adapter's delete
 * listener, then calling b() on the row's swipe layout.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.view.View;

import cn.calvito.ttlock.model.PwdAllBean;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class DeleteClickListener implements View.OnClickListener {

    final PwdListAdapter adapter;
    final PwdAllBean.ListBean bean;
    final SwipeMenuLayout layout;

    DeleteClickListener(PwdListAdapter adapter, PwdAllBean.ListBean bean, SwipeMenuLayout layout) {
        this.adapter = adapter;
        this.bean = bean;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click does nothing, and the layout call is skipped too.
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onPwdDelete(bean);
            layout.b();
        }
    }
}
