/*
 * Replaces sharing for expired type 3 rows: a tap shows the expired-password notice as a toast,
 * then calls b() on the row's swipe layout.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.view.View;

import cn.calvito.ttlock.StringRes2;

import com.calvito.lskj_base.helper.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class ShowNoticeClickListener implements View.OnClickListener {

    final PwdListAdapter adapter;
    final SwipeMenuLayout layout;

    ShowNoticeClickListener(PwdListAdapter adapter, SwipeMenuLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showText(adapter.context.getString(StringRes2.EXPIRED_PWD_NOTICE));
        layout.b();
    }
}
