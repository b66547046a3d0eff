/*
 * Builds the list of device-type entries the user can mark in settings and shows it through
 * TypeAdapter in the delegate's typeList. Each entry appears only when its MyApplication flag is
 * set. Each carries an icon, a name, a preference key, and a selected state read from that same
 * key. The list follows the order of the blocks below, so an entry whose flag is off leaves no
 * gap.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public class TypeSettingActivity extends AppCompatActivityPresenter<TypeListFragment> {
    /**
     * Entries in display order, built once in initViews and handed to the adapter.
     */
    private List<TypeItem> items;
    /**
     * Preference store that supplies each entry's starting selected state.
     */
    PrefsUtil prefs;

    @Override
    protected Class<TypeListFragment> getDelegateClass() {
        return TypeListFragment.class;
    }

    private TypeAdapter adapter;

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_type_setting);
        delegate.setTitle(getString(R.string.setting_type_visiable));
        prefs = PrefsUtil.getInstance();
        items = new ArrayList<>();
        TypeItem typeItem;
        // Each block creates a new TypeItem before filling and adding it, so reusing the typeItem
        // variable never makes two entries share one object.
        if (MyApplication.hasBtwApp) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_music);
            typeItem.setNameRes(R.string.music_light_txt);
            typeItem.setValue("device_music");
            // The stored value is read with the Boolean type tag and cast. The key passed here is
            // the same one given to setValue.
            typeItem.setSelected(((Boolean) prefs.getValue("device_music", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.bleSmartReady) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_music);
            typeItem.setNameRes(R.string.ble_gw_txt);
            typeItem.setValue("device_ble_gw");
            typeItem.setSelected(((Boolean) prefs.getValue("device_ble_gw", "Boolean")));
            items.add(typeItem);
        }
        // A single entry is shown when either of the two flags is set.
        if (MyApplication.hasYkan || MyApplication.hasInfrared) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.ic_item_yk_icon);
            typeItem.setNameRes(R.string.activity_setting_yk_manage);
            typeItem.setValue("device_yk");
            typeItem.setSelected(((Boolean) prefs.getValue("device_yk", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.hasTtLock) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.ic_tt_lock_128px);
            typeItem.setNameRes(R.string.tt_lock_txt);
            typeItem.setValue("device_lock");
            typeItem.setSelected(((Boolean) prefs.getValue("device_lock", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.lightScenesEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_safe_a);
            typeItem.setNameRes(R.string.safe_txt);
            typeItem.setValue("device_safe");
            typeItem.setSelected(((Boolean) prefs.getValue("device_safe", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.homeKitEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_passive_a);
            typeItem.setNameRes(R.string.no_power_switch_txt);
            typeItem.setValue("device_no_power_switch");
            typeItem.setSelected(((Boolean) prefs.getValue("device_no_power_switch", "Boolean")));
            items.add(typeItem);
        }

        if (MyApplication.alexaEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_switch_a);
            typeItem.setNameRes(R.string.intelligent_switch_title);
            typeItem.setValue("device_intelligent_switch");
            typeItem.setSelected(((Boolean) prefs.getValue("device_intelligent_switch", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.googleHomeEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.ic_curtain_a);
            typeItem.setNameRes(R.string.curtain_txt);
            typeItem.setValue("device_curtain");
            typeItem.setSelected(((Boolean) prefs.getValue("device_curtain", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.pushEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.ic_temp_humsd);
            typeItem.setNameRes(R.string.sensor_txt);
            typeItem.setValue("device_sensor");
            typeItem.setSelected(((Boolean) prefs.getValue("device_sensor", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.statisticsEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.ic_appliance_a);
            typeItem.setNameRes(R.string.appliance_txt);
            typeItem.setValue("device_applicance");
            typeItem.setSelected(((Boolean) prefs.getValue("device_applicance", "Boolean")));
            items.add(typeItem);
        }

        // Unlike the single-flag blocks, this entry needs one flag set and another clear.
        if (MyApplication.timerEnabled && !MyApplication.curtainEnabled) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_bluetooth_a);
            typeItem.setNameRes(R.string.plugin_citiluxs_name);
            typeItem.setValue("plugin_citiluxs");
            typeItem.setSelected(((Boolean) prefs.getValue("plugin_citiluxs", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.hasShareSettings) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.btn_sim_ble);
            typeItem.setNameRes(R.string.sim_ble_title);
            typeItem.setValue("device_sim_ble");
            typeItem.setSelected(((Boolean) prefs.getValue("device_sim_ble", "Boolean")));
            items.add(typeItem);
        }
        if (MyApplication.waterPurifierReady) {
            typeItem = new TypeItem(this);
            typeItem.setIconRes(R.drawable.water_purifier_128px);
            typeItem.setNameRes(R.string.water_purifier);
            typeItem.setValue("device_water_purifier");
            typeItem.setSelected(((Boolean) prefs.getValue("device_water_purifier", "Boolean")));
            items.add(typeItem);
        }
        // The adapter receives the finished list and the row layout only after every entry is
        // added. The list is empty when no flag is set.
        adapter = new TypeAdapter(this, this, items, R.layout.item_list_type_setting);
        delegate.typeList.setAdapter(adapter);
    }
}
