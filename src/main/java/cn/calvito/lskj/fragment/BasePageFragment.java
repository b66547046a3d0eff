/*
 * Base for Activity-backed pages: the constructor stores the activity, takes the root view from
 * initView, then calls initData, so every view exists before initData runs.
 */
package cn.calvito.lskj.fragment;

import android.app.Activity;
import android.view.View;

public abstract class BasePageFragment {
    public Activity mActivity;
    public View mRootView;

    public String type;

    public String title;

    public BasePageFragment(Activity activity) {
        mActivity = activity;
        mRootView = initView();
        initData();
    }

    public abstract View initView();

    public void initData() {
    }

}
