/*
 * Lets the user name a new area and pick devices for it. initViews builds one SelectableItem per
 * device category: a lamp category always, then security, switch, curtain and appliance categories
 * depending on MyApplication flags. The categories are shown in kindList, and the chosen
 * category's DeviceSelectAdapter is shown in detailList. Pressing add checks the name, joins the
 * selected codes of every category into one comma-separated list and sends "id-codes-name" to the
 * current gateway. While the screen is open, AreaLanObserver refreshes category lists from LAN
 * updates, and a gateway disconnect event closes the screen.
 */
package cn.calvito.lskj.activity.detils.area;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.select.adapter.AreaDeviceAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter.DeviceListAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter.DeviceSelectAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter.OnAllSelectListener;
import cn.calvito.lskj.activity.detils.scene.select.adapter.SelectAdapter;
import cn.calvito.lskj.activity.detils.scene.select.bean.AreaBean;
import cn.calvito.lskj.activity.detils.scene.select.bean.SelectableItem;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AddAreaActivity extends AppCompatActivityPresenter<AreaAddViews> implements View.OnClickListener, AdapterView.OnItemClickListener, OnAllSelectListener, ToggleListener, Observer {


    /**
     * Package-private because AreaLanObserver picks adapters from it by index.
     */
    List<SelectableItem> sceneItems;
    private SelectAdapter sceneAdapter;
    /**
     * Mirrors whether the shown category is fully selected; it drives both the select-all label
     * and the toggle in onClick.
     */
    private boolean allSelected;
    private String areaName = "";
    private ObserverAdapter lanListener = new AreaLanObserver(this);

    @Override
    protected Class<AreaAddViews> getDelegateClass() {
        return AreaAddViews.class;
    }

    @Override
    public void onAllSelectChanged(Boolean isAllSelected) {
        allSelected = isAllSelected;
        // When everything is selected the label offers "select none"; otherwise it offers "select
        // all".
        delegate.allSelectText.setText(getString(isAllSelected ? R.string.select_none
                : R.string.select_all_txt));
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        //隐藏软键盘
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's window token is used so the keyboard closes whichever field holds
        // focus.
        inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    @Override
    protected void initViews() {

        delegate.inflateContent(R.layout.activity_area);
        delegate.setTitle(getString(R.string.add_area_title));

        //监听局域网信号
        LanServiceManager.getInstance(this).addListener(lanListener);
        //监听网关连接通知
        EventNotifier.getInstance().addObserver(this);

        List<AreaBean> submenuItems = new ArrayList<>();
        String availableS = DeviceNameUtils.getUnboundDeviceSns();
        // The lamp category only gets an entry when DeviceNameUtils reports unbound device
        // serials; otherwise its adapter starts with no items.
        if (availableS.length() > 0) {
            SceneInfo sceneInfo = new SceneInfo();
            sceneInfo.setNum("availableArea");
            sceneInfo.setName(getString(R.string.dispath_area_txt));
            sceneInfo.setLampNumS(availableS);
            AreaBean allLightItem = new AreaBean(sceneInfo);
            submenuItems.add(allLightItem);
        }

        //物品已被选择
        String selectedS = getIntent().getStringExtra("NewLightNum");

        AreaDeviceAdapter allAdapter = new AreaDeviceAdapter(this, submenuItems);//普通灯

        // Index 0 is always the lamp category; later entries are appended only for enabled flags,
        // so a category's index depends on which flags are on.
        sceneItems = new ArrayList<>();
        sceneItems.add(new SelectableItem(getString(R.string.adatper_all_light),
                R.drawable.btn_light, allAdapter));

        //安全设备
        if (!MyApplication.offlineMode) {
            if (MyApplication.lightScenesEnabled) {
                sceneItems.add(new SelectableItem(getString(R.string.safe_txt),
                        R.drawable.btn_safe_a, new DeviceListAdapter(this,
                        DeviceNameUtils.getDevicesNotInScenes(MyApplication.instance.getSecurityDevices()))));
            }
            //插座列表
            if (MyApplication.alexaEnabled) {
                sceneItems.add(new SelectableItem(getString(R.string.intelligent_switch_title),R.drawable.btn_switch_a, new DeviceListAdapter(this, DeviceNameUtils
                        .getDevicesNotInScenes(MyApplication.instance.switchDevices))));
            }
            //窗帘列表
            if (MyApplication.googleHomeEnabled) {
                sceneItems.add(new SelectableItem(getString(R.string.curtain_txt),R.drawable.ic_curtain_a, new
                        DeviceListAdapter(this, DeviceNameUtils.getDevicesNotInScenes(MyApplication.instance.curtainDevices))));
            }

            // 电器设备
            if (MyApplication.statisticsEnabled) {
                ArrayList<DeviceInfo> selectList = new ArrayList<>();
                // Only b5 devices whose getControlStr32 has "01" or "03" at characters 2–3 are
                // offered; e.g. "0A01…" qualifies and "0A02…" does not. The string must be at
                // least four characters long for substring to succeed.
                for (int j = 0; j < MyApplication.instance.b5Devices.size(); j++) {
                    DeviceInfo device = MyApplication.getInstance().b5Devices.get(j);
                    String s = device.getControlStr32().substring(2, 4);
                    if (s.equals("01") || s.equals("03")) {
                        selectList.add(device);
                    }
                }

                sceneItems.add(new SelectableItem(getString(R.string.appliance_txt),R.drawable.ic_appliance_a, new DeviceListAdapter(this,
                        DeviceNameUtils.getDevicesNotInScenes(selectList))));
            }
        }


        // The "NewLightNum" extra is applied to every category, so devices the caller already
        // chose start out selected.
        for (SelectableItem item : sceneItems) {
            DeviceSelectAdapter group = item.getGroup();
            group.setOnAllSelectListener(this);
            group.setSelectedCodes(selectedS);
        }

        // With only the lamp category there is nothing to choose between, so the category list is
        // hidden.
        if (sceneItems.size() == 1) {
            delegate.kindList.setVisibility(View.GONE);
        }
        delegate.detailList.setAdapter(allAdapter);
        sceneAdapter = new SelectAdapter(this, sceneItems);
        delegate.kindList.setAdapter(sceneAdapter);
        delegate.kindList.setOnItemClickListener(this);
        delegate.allSelectText.setOnClickListener(this);

        // The first category that has any devices becomes the initial selection, and its adapter
        // replaces allAdapter; if every category is empty, allAdapter stays shown and no position
        // is selected here.
        for (int i = 0; i < sceneItems.size(); i++) {
            if (sceneItems.get(i).getGroup().getDevices()
                    .size() != 0) {
                sceneAdapter.setSelectedPosition(i);
                onAllSelectChanged(sceneItems.get(i).getGroup().isAllSelected());
                DeviceSelectAdapter deviceSelectAdapter = sceneItems.get(i).getGroup();
                delegate.detailList.setAdapter(deviceSelectAdapter);
                break;
            }
        }


    }

    @Override
    protected void initData() {

        delegate.addButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Unregistering here as well as in onDestroy stops disconnect events from reaching a
        // screen that is already finishing.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_area_btn:
                areaName = delegate.nameEdit.getText().toString().trim();
                if (areaName.equals("")) {
                    delegate.nameEdit.requestFocus();
                    delegate.nameEdit.setError(getString(R.string.add_area_no_name_error));
                    return;
                }

                // The limit counts encoded bytes, not characters: under Android's default UTF-8,
                // six Chinese characters take 18 bytes and pass, while a seventh fails.
                if (areaName.getBytes().length > 18) {
                    delegate.nameEdit.requestFocus();
                    delegate.nameEdit.setError(getString(R.string.area_add_name_error));
                    return;
                }

                if (!CalvitoUtils.isSafeName(areaName)) {
                    delegate.nameEdit.requestFocus();
                    delegate.nameEdit.setError(getResources().getString(R.string.rename_illegality_txt));
                    return;
                }

                String ss = "";
                boolean isSelectItem = false;
                // Each category's getGroupName is read as a run of two-character codes and
                // rejoined with commas across all categories; e.g. "0A1B" then "2C" gives
                // "0A,1B,2C". An odd trailing character is dropped by the integer division.
                for (SelectableItem selectableItem : sceneItems) {
                    String groupNames = selectableItem.getGroupName();
                    if (groupNames.length() > 0) {
                        for (int j = 0; j < groupNames.length() / 2; j++) {
                            if (ss.equals("")) {
                                ss += groupNames.substring(j * 2, j * 2 + 2);
                            } else {
                                ss += ("," + groupNames.substring(j * 2, j * 2 + 2));
                            }
                        }
                        // Any category with a non-empty code string counts as a selection, so the
                        // area must contain at least one device.
                        isSelectItem = true;
                    }

                }

                if (!isSelectItem) {
                    showToast(getString(R.string.add_area_no_light_error));
                    return;
                }

                // The command has the form "<allocated id>-<codes>-<name>", e.g. codes "0A,1B" and
                // name "Kitchen" give "…-0A,1B-Kitchen"; the screen closes without waiting for a
                // reply.
                String readyStrs = MyApplication.allocateHighHexId() + "-" + ss + "-" + areaName;
                GatewayCommandSender.getInstance().sendAndNotify(MyApplication.instance.currentGateway, readyStrs);
                finish();
                break;

            case R.id.all_select_txt:
                // Applies the inverse of the current state to the category being shown, then flips
                // the flag and label to match.
                sceneAdapter.getGroup(sceneAdapter.getSelectedPosition()).getGroup().setAllSelected(!allSelected);
                allSelected = !allSelected;
                delegate.allSelectText.setText(getString(allSelected ? R.string.select_none
                        : R.string.select_all_txt));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.lv_select_devices_kind:
                DeviceSelectAdapter deviceSelectAdapter = sceneAdapter.getGroup(position).getGroup();
                // Empty categories cannot be opened; a toast explains why, and the current
                // selection stays.
                if (deviceSelectAdapter.getDevices().size() == 0) {
                    ToastUtil.showText(getString(R.string.hint_no_devices_to_select));
                    return;
                }

                sceneAdapter.setSelectedPosition(position);
                delegate.detailList.setAdapter(deviceSelectAdapter);
                // The label is synced again because each category keeps its own selection state.
                onAllSelectChanged(deviceSelectAdapter.isAllSelected());
                break;
        }
    }

    @Override
    protected void onResume() {
        //监听局域网信号
        LanServiceManager.getInstance(this).addListener(lanListener);
        // The listener is added in onResume and removed in onStop, so LAN updates only refresh the
        // lists while the screen is visible; initViews also adds it once at creation.
        super.onResume();
    }

    @Override
    protected void onStop() {
        //移除局域网监听
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.onStop();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventRecord payloads with the key "gatewayinfo_disconnect" close the screen; all
        // other events are ignored.
        if (arg instanceof EventRecord) {
            EventRecord eventRecord = (EventRecord) arg;
            if (eventRecord.key.equals("gatewayinfo_disconnect")) {
                // 断开网关
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
