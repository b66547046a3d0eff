/*
 * Bottom-anchored picker dialog that lets the user choose one device or one scene from lists held
 * by SdkApplication.instance and reports the choice to a SelectListener. show inflates the layout,
 * binds the confirm, clear and six tab views, and starts on the full device list. Each tab click
 * checks that its source is non-empty, records whether the choice is a device ("02") or a scene
 * ("01"), restyles the tabs and swaps the ListView adapter. The two adapters keep separate
 * selected maps, which confirm reads and clear empties. On confirm, currentType is put in front of
 * the chosen id before the callback fires.
 */
package com.calvito.lskj_base.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import com.calvito.lskj_base.ColorIds;
import com.calvito.lskj_base.DrawableIds;
import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StringIds;
import com.calvito.lskj_base.StyleIds;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.select.adapter.DeviceListAdapter;
import com.calvito.lskj_base.select.adapter.SceneListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceSelectDialog implements View.OnClickListener {


    public DeviceListAdapter deviceAdapter;
    public SceneListAdapter  sceneAdapter;
    private SelectListener callback;
    private String title;
    /**
     * Set in show and set to null on dismiss, so it is non-null only from show until the dialog
     * closes.
     */
    public AlertDialog dialog;
    // "02" 表示设备，"01" 表示场景
    private String             currentType  = "02";
    /**
     * One-based tab number in tabIds order; refreshList switches on it and selectTab subtracts one
     * to get a list index.
     */
    private int                currentTab   = 1;
    /**
     * This order defines tab numbers 1 to 6 and must match selectedIcons and normalIcons, which
     * selectTab indexes in parallel with tabViews.
     */
    private int[]              tabIds       = {IdRes2.tabDeviceList, IdRes2.tabSceneList, IdRes2.tabExtraSceneList, IdRes2.tabB3DeviceList, IdRes2.tabGroupList, IdRes2.tabOtherDeviceList};
    private List<TextView>     tabViews     = new ArrayList<TextView>();
    // 已选择的图标列表
    private int[]              selectedIcons={DrawableIds.tabDeviceListSelected,DrawableIds.tabSceneListSelected,DrawableIds.tabExtraSceneListSelected,DrawableIds.tabB3DeviceListSelected,DrawableIds.tabGroupListSelected,DrawableIds.tabOtherDeviceListSelected};
    // 未选择的图标列表
    private int[]              normalIcons={DrawableIds.tabDeviceListNormal,DrawableIds.tabSceneListNormal,DrawableIds.tabExtraSceneListNormal,DrawableIds.tabB3DeviceListNormal,DrawableIds.tabGroupListNormal,DrawableIds.tabOtherDeviceListNormal};
    private ListView           listView;
    private Activity           activity;

    public DeviceSelectDialog(Activity activity, SelectListener callback) {
        this.activity = activity;
        this.callback = callback;
        // Both adapters are created here, so they and refreshList can be used before show runs.
        deviceAdapter = new DeviceListAdapter(this.activity);
        sceneAdapter = new SceneListAdapter(this.activity);
        title = activity.getString(StringIds.titleDeviceList);
    }

    /**
     * 选择内容
     */
    private void selectTab(int pos) {
        currentTab = pos;
        // 背景颜色和文字颜色
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            tv.setBackgroundColor(activity.getResources().getColor(ColorIds.tabNormalBg));
            tv.setTextColor(activity.getResources().getColor(ColorIds.tabNormalText));
            // normalIcons is indexed by the same i as tabViews, so both need six entries in tabIds
            // order.
            setTabIcon(tv, normalIcons[i]);
        }
        // Converts the one-based tab number to a list index. For example, selectTab(3) resets all
        // six tabs, then highlights tabViews.get(2) with selectedIcons[2]; a pos of 0 leaves every
        // tab in the normal style.
        int index = pos - 1;
        if (index >= 0) {
            TextView tv = tabViews.get(index);
            tv.setBackgroundResource(DrawableIds.tabSelectedBg);
            tv.setTextColor(activity.getResources().getColor(ColorIds.tabSelectedText));
            setTabIcon(tv,selectedIcons[index]);
        }
    }

    private void bindViews(View contentView) {
        contentView.findViewById(IdRes2.confirmButton).setOnClickListener(this);
        contentView.findViewById(IdRes2.clearButton).setOnClickListener(this);
        // Each show inflates a new layout, so old tab views are dropped before the new ones are
        // added in tabIds order.
        tabViews.clear();
        for (int index : tabIds) {
            View tab = contentView.findViewById(index);
            // Every tab id must refer to a TextView, or this cast throws.
            tabViews.add((TextView) tab);
            tab.setOnClickListener(this);
        }
        listView = (ListView) contentView.findViewById(IdRes2.selectListView);
    }

    private void setTabIcon(TextView tv,int id) {
        Drawable drawable = activity.getResources().getDrawable(id);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //这个函数的放置位置要特别注意,LEFT,TOP,RIGHT,BOTTOM ; 测试得到其位置只与函数位置相关，与先前设置的setBounds()无关
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Opens on the full device list with no dividers; currentTab keeps its starting value of 1,
     * but no tab is restyled here.
     */
    private void setupList() {
        deviceAdapter.setDevices(SdkApplication.instance.getAllDevices(), 1);
        listView.setDivider(null);
        listView.setAdapter(deviceAdapter);
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleIds.alertStyle);
        View contentView = LayoutInflater.from(activity).inflate(LayoutIds.dialogDeviceSelect, null);
        builder.setView(contentView);
        // bindViews must run before setupList, which uses the listView it looks up.
        bindViews(contentView);
        setupList();
        dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        // The empty-list toast follows the show call, so the dialog still opens with an empty
        // list.
        if (SdkApplication.instance.getAllDevices().size() == 0) {
            ToastUtil.showToast(StringIds.emptyDeviceList);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DeviceSelectDialog.this.dialog = null;
            }
        });
    }

    /**
     * Reloads the device adapter from the current SDK lists only for tabs 1, 6 and 5 while a
     * device type is active. The filtered B3 tab and both scene tabs are left as they are.
     */
    public void refreshList() {
        if (currentType.equals("02")) {
            switch (currentTab){
                case 1:
                    deviceAdapter.setDevices(SdkApplication.instance.getAllDevices(), 1);
                    break;
                case 6:
                    deviceAdapter.setDevices(SdkApplication.instance.b5Devices, 1);
                    break;
                case 5:
                    // Copies switchDevices into a new ArrayList, so the adapter receives the copy
                    // rather than the SDK collection.
                    ArrayList GroupInfoList = new ArrayList<>(SdkApplication.instance.switchDevices);
                    deviceAdapter.setDevices(GroupInfoList, 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.confirmButton) {
            // 选中的设备
            String id16 = "";
            String name = "";
            // 如果是选择设备
            if (deviceAdapter.selected.size() == 1) {
                Map.Entry<String, String> stringStringEntry = deviceAdapter.selected.entrySet().iterator().next();
                // 设备控制ID
                id16 = stringStringEntry.getKey();
                name = stringStringEntry.getValue();
                // A "?" name becomes the default-name string plus the id read as hexadecimal, e.g.
                // id16 "1A" gives that string followed by 26. A non-hex id makes Integer.valueOf
                // throw NumberFormatException.
                if (name.equals("?")){
                    name=activity.getString(StringIds.defaultDeviceName)+Integer.valueOf(id16, 16);
                }
                // 如果选中了场景
            } else if (sceneAdapter.selected.size() == 1) {
                Map.Entry<String, String> stringStringEntry = sceneAdapter.selected.entrySet().iterator().next();
                // 场景控制ID
                id16 = stringStringEntry.getKey();
                name = stringStringEntry.getValue();
            }
            // An empty id16 means nothing was chosen. Otherwise the listener gets currentType plus
            // the id, e.g. "02" + "1A" gives "021A".
            if (id16.length() > 0) {
                callback.onItemSelected(currentType + id16, name);
            }
            dialog.dismiss();
        } else if (id == IdRes2.clearButton) {
            // 清除所有选择
            deviceAdapter.selected.clear();
            sceneAdapter.selected.clear();
            // Both adapters are redrawn because either one may be the list's current adapter.
            deviceAdapter.notifyDataSetChanged();
            sceneAdapter.notifyDataSetChanged();
        } else if (id == IdRes2.tabDeviceList) {
            // Each tab handler returns early with a toast when its source is empty, leaving the
            // current tab, type and adapter unchanged.
            if (SdkApplication.instance.getAllDevices().size() == 0) {
                ToastUtil.showToast(StringIds.emptyDeviceList);
                return;
            }
            currentType = "02";
            title = activity.getString(StringIds.titleDeviceList);
            selectTab(1);
            listView.setAdapter(deviceAdapter);
            // 清除场景选择
            sceneAdapter.selected.clear();
            // Only the scene selection is cleared here; the device map is not cleared by this
            // handler.
            deviceAdapter.setDevices(SdkApplication.instance.getAllDevices(), 1);
        } else if (id == IdRes2.tabSceneList) {
            if (SdkApplication.instance.scenes.size() == 0) {
                ToastUtil.showToast(StringIds.emptySceneList);
                return;
            }
            currentType = "01";
            title = activity.getString(StringIds.titleSceneList);
            selectTab(2);
            listView.setAdapter(sceneAdapter);
            // 清除设备选择
            deviceAdapter.selected.clear();
            // 将场景信息填充
            sceneAdapter.setScenes(SdkApplication.instance.scenes, 1);
        } else if (id == IdRes2.tabExtraSceneList) {
            if (SdkApplication.instance.sceneCache.size() == 0) {
                ToastUtil.showToast(StringIds.emptyExtraSceneList);
                return;
            }
            currentType = "01";
            title = activity.getString(StringIds.titleExtraSceneList);
            selectTab(3);
            listView.setAdapter(sceneAdapter);
            // 清除设备选择
            deviceAdapter.selected.clear();
            // Tabs 2 and 3 share sceneAdapter, fed from scenes and sceneCache; either one clears
            // the device selection.
            sceneAdapter.setScenes(SdkApplication.instance.sceneCache, 1);
        } else if (id == IdRes2.tabB3DeviceList) {
            // 只保留类型为 B3 且控制码为 01 或 02 的设备
            ArrayList<DeviceInfo> lightList = new ArrayList<>();
            for (int i = 0; i < SdkApplication.instance.getAllDevices().size(); i++) {
                DeviceInfo des = SdkApplication.instance.getAllDevices().get(i);
                if (des.getType().equals("B3")) {
                    // Compares characters 2 and 3 of the control string, so it must be at least
                    // four characters long or substring throws. For example, "xx02…" yields "02"
                    // and is kept.
                    String controlStr = des.getControlStr32().substring(2, 4);
                    if (controlStr.equals("01") || controlStr.equals("02")) {
                        lightList.add(des);
                    }
                }
            }
            if (lightList.size() == 0) {
                ToastUtil.showToast(StringIds.emptyB3DeviceList);
                return;
            }
            currentType = "02";
            title = activity.getString(StringIds.titleB3DeviceList);
            selectTab(4);
            // refreshList has no case for this tab, so the filtered list is built only here. Both
            // selection maps are cleared after loading.
            deviceAdapter.setDevices(lightList, 1);
            // 清除设备选择
            deviceAdapter.selected.clear();
            sceneAdapter.selected.clear();
            listView.setAdapter(deviceAdapter);
        } else if (id == IdRes2.tabGroupList) {
            // The copy is used both for the emptiness check and as the adapter's data.
            ArrayList GroupInfoList = new ArrayList<>(SdkApplication.instance.switchDevices);
            if (GroupInfoList.size() == 0) {
                ToastUtil.showToast(StringIds.emptyGroupList);
                return;
            }
            currentType = "02";
            title = activity.getString(StringIds.titleGroupList);
            selectTab(5);
            listView.setAdapter(deviceAdapter);
            // 清除场景选择
            sceneAdapter.selected.clear();
            deviceAdapter.setDevices(GroupInfoList, 1);
        } else if (id == IdRes2.tabOtherDeviceList) {
            if (SdkApplication.instance.b5Devices.size() == 0) {
                ToastUtil.showToast(StringIds.emptyOtherDeviceList);
                return;
            }
            currentType = "02";
            title = activity.getString(StringIds.titleOtherDeviceList);
            selectTab(6);
            listView.setAdapter(deviceAdapter);
            // 清除场景选择
            sceneAdapter.selected.clear();
            deviceAdapter.setDevices(SdkApplication.instance.b5Devices, 1);
        }
    }

}
