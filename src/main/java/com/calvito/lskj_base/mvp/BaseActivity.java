/*
 * Base activity for MVP screens. onCreate applies the status-bar theme, inflates and sets the
 * layout from getLayoutId, builds the presenter via createPresenter, attaches this activity as its
 * view and only then calls initView, so subclasses can use both views and presenter there.
 * onDestroy detaches the view again.
 */
package com.calvito.lskj_base.mvp;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import cn.calvito.tools.ThemeUtil;

import com.calvito.lskj_base.ColorIds;
import com.calvito.lskj_base.mvp.a.BasePresenter2;
import com.calvito.lskj_base.mvp.b.MvpView;

public abstract class BaseActivity<V extends MvpView, T extends BasePresenter2<V>> extends AppCompatActivity {

    public T presenter;
    private View contentView;

    public void setStatusBar() {
        ThemeUtil.setThemeStatusBar(this, ColorIds.statusBarColor);
    }

    protected abstract void initView();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract T createPresenter();

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);


        presenter = createPresenter();
        // Unchecked cast: a subclass must itself implement V, or the presenter receives a view of
        // the wrong type.
        presenter.attachView((V) this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
