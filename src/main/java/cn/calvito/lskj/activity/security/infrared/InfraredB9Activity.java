/*
 * Activity that only supplies the activity_infrared_b9 layout to its base class; its initView does
 * nothing.
 */
package cn.calvito.lskj.activity.security.infrared;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;

public class InfraredB9Activity extends BaseAppCompatActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_infrared_b9;
    }

    @Override
    protected void initView() {

    }
}
