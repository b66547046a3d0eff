/*
 * Base for content pages: the constructor stores the activity, keeps initView's result as
 * mRootView, then calls initData, so both hooks run before any subclass field initializers have
 * run.
 */
package com.calvito.lskj_base.base;

import android.app.Activity;
import android.view.View;

public abstract class ContentBasePager {

    public View mRootView;
    public Activity mActivity;

    public String type;
    public String title;


    public ContentBasePager(Activity activity) {
        mActivity = activity;
        mRootView = initView();
        initData();
    }

    public abstract View initView();

    public void initData() {

    }
    public void reFreshUI(){

    }
}
