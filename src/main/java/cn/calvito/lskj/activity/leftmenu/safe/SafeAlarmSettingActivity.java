/*
 * Lists five alarm sensor entries in a ListView through SafeAlarmSettingAdapter; the list is built
 * once, when the view is initialised.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import android.widget.ListView;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SafeAlarmSettingActivity extends BaseAppCompatActivity {
    List<SafeAlarmSettingItem> sensorItems;
    private ListView settingListView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_safe_setting;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.warning_condition));
        // The five entries differ in name, hint and final string argument, and all share
        // already_closed as their third resource.
        sensorItems = new ArrayList<>();
        sensorItems.add(new SafeAlarmSettingItem(this, R.string.door_magnetic_sensor, R.string.door_onhint, R.string.already_closed, "switch_door"));
        sensorItems.add(new SafeAlarmSettingItem(this, R.string.infrared_sensor, R.string.infrared_onhint, R.string.already_closed, "switch_infrared"));
        sensorItems.add(new SafeAlarmSettingItem(this, R.string.water_immersion_sensor, R.string.water_onhint, R.string.already_closed, "switch_water"));
        sensorItems.add(new SafeAlarmSettingItem(this, R.string.smoke_sensor, R.string.smoke_onhint, R.string.already_closed, "switch_smoke"));
        sensorItems.add(new SafeAlarmSettingItem(this, R.string.gas_sensor, R.string.gas_onhint, R.string.already_closed, "switch_gas"));
        settingListView = (ListView) mRootView.findViewById(R.id.lv_safe_security_setting);
        // The adapter gets this same list object, so a change a listener makes to an entry, such
        // as its enabled flag, shows once the adapter redraws.
        settingListView.setAdapter(new SafeAlarmSettingAdapter(this, this, sensorItems));
    }
}
