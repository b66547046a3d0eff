/*
 * Handles a row's tip button by showing the password tip as a toast, then calling b() on the row's
 * swipe layout.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.view.View;

import cn.calvito.ttlock.StringRes2;

import com.calvito.lskj_base.helper.ToastUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class ShowTipClickListener implements View.OnClickListener {

    final PwdListAdapter adapter;
    final SwipeMenuLayout layout;

    ShowTipClickListener(PwdListAdapter adapter, SwipeMenuLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showText(adapter.context.getString(StringRes2.PWD_TIP));
        layout.b();
    }
}
