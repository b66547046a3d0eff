/*
 * Presenter base that holds its MVP view only through a weak reference, set by attachView and
 * dropped by detachView.
 */
package com.calvito.lskj_base.mvp.a;

import com.calvito.lskj_base.mvp.b.MvpView;

import java.lang.ref.WeakReference;

public class BasePresenter2<V extends MvpView> {

    private WeakReference<V> viewRef; // View接口类型的弱引用

    // 建立关联
    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

}
