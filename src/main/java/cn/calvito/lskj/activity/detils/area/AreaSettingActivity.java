/*
 * Shows one checkbox for the area icon setting, backed by the boolean preference
 * "are_setting_icon". The box starts from the stored value, and each change writes straight back,
 * so there is no separate save step.
 */
package cn.calvito.lskj.activity.detils.area;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;

public class AreaSettingActivity extends BaseAppCompatActivity {
    private CheckBox iconSwitch;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area_setting;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.area_setting));
        iconSwitch = mRootView.findViewById(R.id.cb_area_icon_switch);
        // The initial state is set before the listener is attached, so loading it does not trigger
        // a write.
        iconSwitch.setChecked(PrefsUtil.getInstance().getBoolean("are_setting_icon"));
        iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtil.getInstance().putValue("are_setting_icon", isChecked);
            }
        });
    }
}
