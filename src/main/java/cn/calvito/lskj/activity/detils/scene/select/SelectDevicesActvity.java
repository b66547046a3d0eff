/*
 * Lets the user pick devices for a scene, with categories in one list and the chosen category's
 * devices in a second list. onCreate builds the categories from application-wide device lists,
 * areas and stored remote infos, preselecting new lights and earlier chosen remotes. It then
 * registers for gateway device updates and event notifications, which onDestroy and finish remove.
 * A device update refreshes the matching category's adapter, and a gateway disconnect event closes
 * the screen. The confirm button packs each category's selection into an intent for
 * SetSceneStatusActivity, and an OK result from it is passed back as result 101.
 */
package cn.calvito.lskj.activity.detils.scene.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.yk.DeviceTypes;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectDevicesActvity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnAllSelectListener, Observer {

    private ListView kindListView;
    private ListView detailListView;

    private TextView titleText;
    private TextView selectAllText;
    private Button selectLightsButton;

    private SelectAdapter kindAdapter;
    private AreaDeviceAdapter detailAdapter;
    /**
     * Mirrors the select-all state of the category now shown; onAllSelectChanged keeps it in step
     * when the category changes or an adapter reports a change.
     */
    private boolean allSelected;
    /**
     * Same list object that kindAdapter displays, so categories appended to it after the adapter's
     * list was built still show up.
     */
    List<SelectableItem> kindItems;

    /**
     * Remote infos of the scene being edited, used only to preselect remotes by name; may be null
     * when the intent carries no such extra.
     */
    private List<YKinfo> oldYkInfos;


    private String ykSceneSn = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_select_device);
        // Scene id passed through unchanged to SetSceneStatusActivity when confirming.
        ykSceneSn=getIntent().getStringExtra("YKsceneSn");
        // initViews must run before the listener is added, because handleUpdate reads kindItems
        // and would fail on a null list.
        initViews();

        LanServiceManager.getInstance(this).addListener(deviceListener);
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanServiceManager.getInstance(this).removeListener(deviceListener);
        EventNotifier.getInstance().deleteObserver(this);
    }

    // Refreshes the matching category's adapter when the gateway reports a device list change
    private ObserverAdapter deviceListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object result, int latestLightsVersion) {
            DeviceSelectAdapter adapter;
            ArrayList<DeviceInfo> devices;
            // Picks the category: special light codes go to position 0, and 116, 200 and 117 go to
            // the security, switch and curtain categories, found by name. It returns when that
            // category does not exist. Any other code is ignored.
            if (CalvitoUtils.isSpecialCode(latestLightsVersion)) {
                if (kindItems.size() <= 0) {
                    return;
                }
                // Position 0 is always the all-lights item that initViews adds first, backed by
                // the area adapter.
                adapter = kindItems.get(0).getGroup();
                devices = MyApplication.instance.lampDevices;
            } else if (latestLightsVersion == 116) {
                adapter = findGroupByName(R.string.security_title);
                devices = MyApplication.instance.getSecurityDevices();
            } else if (latestLightsVersion == 200) {
                adapter = findGroupByName(R.string.intelligent_switch_title);
                devices = MyApplication.instance.switchDevices;
            } else if (latestLightsVersion == 117) {
                adapter = findGroupByName(R.string.curtain_txt);
                devices = MyApplication.instance.curtainDevices;
            } else {
                return;
            }
            if (adapter == null) {
                return;
            }
            adapter.refreshDevices(devices);
        }
    };

    /**
     * Matches a category by its localized display name, so it finds a category only if that name
     * is unique and the category was created; returns null otherwise.
     */
    private DeviceSelectAdapter findGroupByName(int nameRes) {
        String name = getString(nameRes);
        for (SelectableItem item : kindItems) {
            if (name.equals(item.getName())) {
                return item.getGroup();
            }
        }
        return null;
    }


    private void initViews() {
        kindListView = findViewById(R.id.lv_select_devices_kind);
        detailListView = findViewById(R.id.lv_select_devices_detail);
        titleText = findViewById(R.id.header_title_txt);
        selectAllText = findViewById(R.id.all_select_txt);
        selectLightsButton = findViewById(R.id.select_lights_btn);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText.setText(R.string.select_devices_title);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllText.setTextSize(18);


        // Builds one area entry per scene whose lamp serial string resolves to at least one known
        // device; empty areas are left out.
        List<AreaBean> areas = new ArrayList<>();
        for (SceneInfo area : MyApplication.instance.scenes) {
            if (DeviceNameUtils.findDevicesBySnString(area.getLampNumS()).size() > 0) {
                areas.add(new AreaBean(area));
            }
        }


        // Devices not bound to any area are gathered into one synthetic area so they can still be
        // chosen.
        String unboundSns = DeviceNameUtils.getUnboundDeviceSns();
        if (unboundSns.length() > 0) {
            SceneInfo areaInfo = new SceneInfo();
            areaInfo.setNum("availableArea");//设置唯一标识，不能与已有地区冲突
            areaInfo.setName(getString(R.string.dispath_area_txt));
            areaInfo.setLampNumS(unboundSns);
            areas.add(new AreaBean(areaInfo));
        }


        String newLightNum = getIntent().getStringExtra("NewLightNum");

        // Unchecked cast of the serialized extra; every later use checks it for null first.
        this.oldYkInfos=(List<YKinfo>) getIntent().getSerializableExtra("oldYKscene");

        detailAdapter = new AreaDeviceAdapter(this, areas);

        List<SelectableItem> items = new ArrayList<>();
        items.add(new SelectableItem(
                getString(R.string.adatper_all_light)
                , R.drawable.btn_light
                , detailAdapter));

        // In offline mode only the all-lights category exists; otherwise each extra category is
        // added only when its own application flag is set.
        if (!MyApplication.offlineMode) {
            if (MyApplication.lightScenesEnabled) {
                items.add(new SelectableItem(
                        getString(R.string.security_title)
                        , R.drawable.btn_safe_a
                        , new DeviceListAdapter(this, MyApplication.instance.getSecurityDevices())));
            }

            if (MyApplication.alexaEnabled) {
                items.add(new SelectableItem(
                        getString(R.string.intelligent_switch_title)
                        , R.drawable.btn_switch_a
                        , new DeviceListAdapter(this, MyApplication.instance.switchDevices)));
            }

            if (MyApplication.googleHomeEnabled) {
                items.add(new SelectableItem(
                        getString(R.string.curtain_txt)
                        , R.drawable.ic_curtain_a
                        , new DeviceListAdapter(this, MyApplication.instance.curtainDevices)));
            }

            if (MyApplication.statisticsEnabled) {
                items.add(new SelectableItem(
                        getString(R.string.appliance_txt)
                        , R.drawable.ic_appliance_a
                        , new DeviceListAdapter(this, MyApplication.instance.b5Devices)));
            }
        }
        this.kindItems =items;
        // 新添加的灯泡，默认被选中
        for (SelectableItem temp : kindItems) {
            temp.getGroup().setOnAllSelectListener(this);
            temp.getGroup().setSelectedCodes(newLightNum);
        }

        List<YKinfo> ykList=new ArrayList<>();

         // The empty list created above is replaced at once by the stored remote infos, which may
         // be null.
         ykList=SceneCodeStore.getInstance().getRemoteInfoList();

        if (ykList!=null&&ykList.size()>0){
            List<YKinfo> airList=new ArrayList<>();
            List<YKinfo> tvList=new ArrayList<>();
            List<YKinfo> otherList=new ArrayList<>();

            // Remotes with a null type fall into the other category, as do all types besides air
            // conditioner and TV.
            for (YKinfo ykInfo:ykList){
                if (ykInfo.getType()!=null&&ykInfo.getType()==DeviceTypes.AIR_CONDITIONER){
                    airList.add(ykInfo);
                }else if (ykInfo.getType()!=null&&ykInfo.getType()==DeviceTypes.TV) {
                    tvList.add(ykInfo);
                }else {
                    otherList.add(ykInfo);
                }
            }

            if (airList.size()>0){
                List<DeviceInfo> list=new ArrayList<>();
                for (int i=0;i<airList.size();i++){
                    DeviceInfo deviceInfo=new DeviceInfo();
                    deviceInfo.setType("00");
                    // Serials are the list index plus 255, as strings, so the third air remote
                    // gets "257"; each remote category numbers its own adapter from 255.
                    deviceInfo.setSn(i+255+"");
                    deviceInfo.setName(airList.get(i).getName());
                    deviceInfo.setObject(airList.get(i));
                    list.add(deviceInfo);
                }
                SelectableItem selectableItem=new SelectableItem(getString(R.string.app_yk_air),R.drawable.yk_air_app,new DeviceListAdapter(this,list));
                for (int i=0;i<airList.size();i++){
                    // Preselects a remote when any old remote has the same name, so two remotes
                    // sharing a name are both selected. Example: airList [A, B] and old [B] gives
                    // selectSn("256").
                    if (oldYkInfos!=null&&oldYkInfos.size()>0){
                        for (YKinfo oldYKinfo:oldYkInfos){
                            if (oldYKinfo.getName().equals(airList.get(i).getName())){
                                selectableItem.getGroup().selectSn((i+255)+"");
                                break;
                            }
                        }
                    }
                }
                kindItems.add(selectableItem);
            }



            if (tvList.size()>0){
                List<DeviceInfo> list=new ArrayList<>();
                for (int i=0;i<tvList.size();i++){
                    DeviceInfo deviceInfo=new DeviceInfo();
                    deviceInfo.setType("00");
                    deviceInfo.setSn(i+255+"");
                    deviceInfo.setName(tvList.get(i).getName());
                    deviceInfo.setObject(tvList.get(i));
                    list.add(deviceInfo);
                }
                // TV remotes use the same index-based serials and name-matching preselection as
                // the air conditioner block.
                SelectableItem selectableItem=new SelectableItem(getString(R.string.app_yk_tv),R.drawable.yk_tv_app,new DeviceListAdapter(this,list));
                for (int i=0;i<tvList.size();i++){
                    if (oldYkInfos!=null&&oldYkInfos.size()>0){
                        for (YKinfo oldYKinfo:oldYkInfos){
                            if (oldYKinfo.getName().equals(tvList.get(i).getName())){
                                selectableItem.getGroup().selectSn((i+255)+"");
                                break;
                            }
                        }
                    }
                }
                kindItems.add(selectableItem);

            }

            if (otherList.size()>0){
                List<DeviceInfo> list=new ArrayList<>();
                for (int i=0;i<otherList.size();i++){
                    DeviceInfo deviceInfo=new DeviceInfo();
                    deviceInfo.setType("00");
                    deviceInfo.setSn(i+255+"");
                    deviceInfo.setName(otherList.get(i).getName());
                    deviceInfo.setObject(otherList.get(i));
                    list.add(deviceInfo);
                }
                // Same pattern as the air and TV blocks, for remotes of every other type.
                SelectableItem selectableItem=new SelectableItem(getString(R.string.app_yk_other),R.drawable.yk_other_app,new DeviceListAdapter(this,list));
                for (int i=0;i<otherList.size();i++){
                    if (oldYkInfos!=null&&oldYkInfos.size()>0){
                        for (YKinfo oldYKinfo:oldYkInfos){
                            if (oldYKinfo.getName().equals(otherList.get(i).getName())){
                                selectableItem.getGroup().selectSn((i+255)+"");
                                break;
                            }
                        }
                    }
                }
                kindItems.add(selectableItem);

            }

        }


        // Checked after the remote categories are appended, so the category list is hidden only
        // when lights is the sole category.
        if (kindItems.size() == 1) {
            kindListView.setVisibility(View.GONE);
        }

        // Default detail content; it stays shown if the loop below finds no category with devices,
        // in which case no position is marked selected.
        detailListView.setAdapter(detailAdapter);

        kindAdapter = new SelectAdapter(this, items);
        kindListView.setAdapter(kindAdapter);
        kindListView.setOnItemClickListener(this);
        selectAllText.setOnClickListener(this);
        selectLightsButton.setOnClickListener(this);

        // Show the first category that has devices
        for (int i=0;i<kindItems.size();i++){
            if (kindItems.get(i).getGroup().getDevices().size()!=0){
                kindAdapter.setSelectedPosition(i);
                // Syncs the select-all label and field to the category being shown before the
                // method returns.
                onAllSelectChanged(kindItems.get(i).getGroup().isAllSelected());
                detailListView.setAdapter(kindItems.get(i).getGroup());
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_lights_btn:
                Intent intent = new Intent(this, SetSceneStatusActivity.class);
                StringBuffer allLightSnS = new StringBuffer();
                boolean hasLight = false;
                for (SelectableItem item : kindItems) {
                    // getGroupName returns the category's selected serials as a string; an empty
                    // string means nothing is selected there.
                    String selectedLights = item.getGroupName();
                    if (selectedLights.length() > 0) {
                        // Each category with a selection adds an extra keyed by its display name,
                        // so the receiving screen reads selections by those names.
                        intent.putExtra(item.getName(), selectedLights);
                        allLightSnS.append(item.getName() + ":" + selectedLights);
                        hasLight = true;
                    }
                }
                // The check covers every category, remotes included, so choosing only a remote is
                // enough to continue.
                if (!hasLight) {
                    ToastUtil.showToast(R.string.activity_recom_no_lights);
                    return;
                }

                List<String> ykInfos = new ArrayList<>();
                for (SelectableItem item : kindItems) {
                    // Remote categories are recognized only by their display names. Their selected
                    // names are sent as a JSON list, which is empty when no remote is chosen.
                    if (getString(R.string.app_yk_air).equals(item.getName())||getString(R.string.app_yk_tv).equals(item.getName())||getString(R.string.app_yk_other).equals(item.getName())){
                         ykInfos.addAll(item.getGroupIds());
                    }
                }
                intent.putExtra("YK_INFO_LIST", new Gson().toJson(ykInfos));
                intent.putExtra("YKsceneSn",ykSceneSn);
                // Request code 100 is matched in onActivityResult to forward the result.
                startActivityForResult(intent, 100);


                break;
            case R.id.all_select_txt:
                // Acts on the category marked selected in kindAdapter, which is the one whose
                // devices are shown.
                DeviceSelectAdapter adapter = kindAdapter.getGroup(kindAdapter.getSelectedPosition()).getGroup();
                adapter.setAllSelected(!allSelected);
                // The field is flipped after the adapter call so the label below shows the new
                // state.
                allSelected = !allSelected;
                selectAllText.setText(getString(allSelected ? R.string.select_none : R.string.select_all_txt));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out, leaves this screen open with its
        // selection intact.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Passes the next screen's data back to this screen's caller under result code 101.
            setResult(101, data);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_select_devices_kind:
                DeviceSelectAdapter adapter = kindAdapter.getGroup(position).getGroup();
                // Empty categories cannot be opened; the previous category stays shown and
                // selected.
                if (adapter.getDevices().size() == 0) {
                    ToastUtil.showText(getString(R.string.hint_no_devices_to_select));
                    return;
                }
                kindAdapter.setSelectedPosition(position);
                detailListView.setAdapter(adapter);
                onAllSelectChanged(adapter.isAllSelected());
                break;
        }
    }

    @Override
    public void onAllSelectChanged(Boolean allSelected) {
        // Called by adapters when their all-selected state changes and by this screen when
        // switching categories.
        this.allSelected = allSelected;
        selectAllText.setText(getString(allSelected ? R.string.select_none : R.string.select_all_txt));
    }

    @Override
    public void finish() {
        // Unregistered here as well as in onDestroy, so every finish() call unregisters the
        // observer: back button, gateway disconnect, or forwarded result.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only EventRecord notifications are handled; any other argument is ignored.
        if (arg instanceof EventRecord) {
            EventRecord record = (EventRecord) arg;
            // The key is compared through record.key, so a record with a null key would throw
            // here.
            if (record.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
