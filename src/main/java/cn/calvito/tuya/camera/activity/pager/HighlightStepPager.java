/*
 * Shows three step labels and lets the caller switch each label's text color to the shared
 * colorText resource, one method per label. The three setters depend on initView having run first,
 * because initView is the only place the TextViews are assigned.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvito.lskj_base.base.ContentBasePager;

/**
 * 点亮步骤
 */
public class HighlightStepPager extends ContentBasePager{
    private TextView firstView;
    private TextView secondView;
    private TextView thirdView;

    public HighlightStepPager(Activity activity) {
        super(activity);
    }

    /**
     * The color is looked up through Resources.getColor on each call; nothing in this class resets
     * it, so the change lasts as long as the view does.
     */
    public void setFirstTextColor(){
        firstView.setTextColor(mActivity.getResources().getColor(cn.calvito.tuya.camera.ColorRes2.colorText));
    }

    public void setSecondTextColor(){
        secondView.setTextColor(mActivity.getResources().getColor(cn.calvito.tuya.camera.ColorRes2.colorText));
    }

    public  void setThirdTextColor(){
        thirdView.setTextColor(mActivity.getResources().getColor(cn.calvito.tuya.camera.ColorRes2.colorText));
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, cn.calvito.tuya.camera.LayoutIds.highlightStepPage,null);
        firstView = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.firstStepText);
        secondView = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.secondStepText);
        thirdView = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.thirdStepText);

        return mRootView;
    }
}
