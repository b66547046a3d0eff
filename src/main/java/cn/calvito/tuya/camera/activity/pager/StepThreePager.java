/*
 * A page with only a next button, which moves the hosting activity's pager to index 3 through
 * SwitchToPage3Listener. The host must be a TuyaAddCameraActivity.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.app.Activity;
import android.view.View;

import com.calvito.lskj_base.base.ContentBasePager;

public class StepThreePager extends ContentBasePager{
    public StepThreePager(Activity activity) {
        super(activity);
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, cn.calvito.tuya.camera.LayoutIds.stepThreePage,null);
        mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.nextButton).setOnClickListener(new SwitchToPage3Listener(this));
        return mRootView;
    }
}
