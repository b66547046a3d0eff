/*
 * Reacts to one alarm item's switch by saving the new checked state in PrefsUtil under that item's
 * key, copying it into the item's enabled flag, and asking the owning adapter to redraw its rows.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import android.widget.CompoundButton;

import cn.calvito.tools.PrefsUtil;

class AlarmSwitchListener implements CompoundButton.OnCheckedChangeListener {


    final SafeAlarmSettingAdapter adapter;
    final SafeAlarmSettingItem item;

    AlarmSwitchListener(SafeAlarmSettingAdapter adapter, SafeAlarmSettingItem item) {
        this.adapter = adapter;
        this.item = item;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        PrefsUtil.getInstance().putValue(item.key, isChecked);
        item.enabled = isChecked;
        adapter.notifyDataSetChanged();
    }

}
