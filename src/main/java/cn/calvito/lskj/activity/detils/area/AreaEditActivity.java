/*
 * Edits an existing area backed by the SceneInfo passed under the "Scene" extra. It fills the name
 * field and builds a list of device kinds, each with an adapter given the scene's lamp codes as
 * its selection. AreaEditViews supplies the views as the delegate. The kind list switches which
 * adapter the detail list shows, and the all-select text toggles the shown kind. Pressing the edit
 * button validates the name and then either sends the selected codes with the scene number and
 * name to the current gateway, or opens the delete dialog when nothing is selected. A LAN listener
 * refreshes kinds as device lists change, and a gateway disconnect event closes the screen.
 */
package cn.calvito.lskj.activity.detils.area;

import android.os.Handler;
import android.view.View;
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

public class AreaEditActivity extends AppCompatActivityPresenter<AreaEditViews> implements View.OnClickListener, AdapterView.OnItemClickListener, AreaEditCallback, OnAllSelectListener, Observer {
    /**
     * The scene being edited, set from the intent in initViews. Its number starts both the edit
     * and the delete commands.
     */
    private SceneInfo scene;
    /**
     * The kinds in the order initViews builds them; index 0 always holds the lamp adapter.
     */
    List<SelectableItem> kinds;
    private SelectAdapter kindAdapter;
    /**
     * Mirrors the all-selected state of the kind currently shown. onAllSelectChanged keeps it in
     * step, and the all-select click toggles it.
     */
    private boolean allSelected;
    /**
     * Index in kinds for each kind slot: 0 lamps, 1 security, 2 switches, 3 curtains, 4
     * appliances, with -1 when that kind was not added. For example, with only the switch and
     * appliance flags on, switches land at 1 and appliances at 2, giving {0, -1, 1, -1, 2}.
     */
    private int[] kindPositions = {0, -1, -1, -1, -1};

    @Override
    protected Class<AreaEditViews> getDelegateClass() {
        return AreaEditViews.class;
    }

    @Override
    public void onAllSelectChanged(Boolean isAllSelected) {
        this.allSelected = isAllSelected.booleanValue();
        this.delegate.allSelectText.setText(getString(isAllSelected.booleanValue() ? R.string.select_none : R.string.select_all_txt));
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_area_edit);
        // A missing scene finishes the screen before any listener or observer is registered.
        scene = (SceneInfo) getIntent().getSerializableExtra("Scene");
        if (scene == null) {
            finish();
            return;
        }
        LanServiceManager.getInstance(this).addListener(deviceListener);
        delegate.setTitle(getString(R.string.edit_txt) + scene.getName());
        delegate.nameEdit.setText(scene.getName());
        delegate.nameEdit.setSelection(scene.getName().length());
        // The all-light adapter gets at most two groups. The first is the scene's own lamps, when
        // any of its codes resolve to devices. The second is a synthetic area named from
        // dispath_area_txt holding the unbound device codes.
        List<AreaBean> listSelect = new ArrayList<>();
        List<DeviceInfo> sceneLampList = DeviceNameUtils.findDevicesBySnString(scene.getLampNumS());
        if (sceneLampList.size() > 0) {
            listSelect.add(new AreaBean(scene));
        }
        String availableCodes = DeviceNameUtils.getUnboundDeviceSns();
        String available = availableCodes;
        if (availableCodes.length() > 0) {
            SceneInfo s = new SceneInfo();
            s.setNum("availableArea");
            s.setName(getString(R.string.dispath_area_txt));
            s.setLampNumS(available);
            listSelect.add(new AreaBean(s));
        }
        String codes = scene.getLampNumS();
        AreaDeviceAdapter areaDeviceAdapter = new AreaDeviceAdapter(this, listSelect);
        this.kinds = new ArrayList<>();
        // Position 0 is always the all-light kind. deviceListener refreshes kinds by the
        // positions recorded in kindPositions.
        this.kinds.add(new SelectableItem(getString(R.string.adatper_all_light), R.drawable.btn_light, areaDeviceAdapter));
        // Optional kinds are added only when not in offline mode, each behind its own flag. Each
        // kind records its index in kindPositions right after being appended, and its devices are
        // filtered through getDevicesExcludingScene with this scene.
        if (!MyApplication.offlineMode) {
            if (MyApplication.lightScenesEnabled) {
                List<DeviceInfo> filteredSecurityDevices = DeviceNameUtils.getDevicesExcludingScene(this.scene, MyApplication.instance.getSecurityDevices());
                this.kinds.add(new SelectableItem(getString(R.string.security_title), R.drawable.btn_safe_a, new DeviceListAdapter(this, filteredSecurityDevices)));
                kindPositions[1] = this.kinds.size() - 1;
            }
            if (MyApplication.alexaEnabled) {
                this.kinds.add(new SelectableItem(getString(R.string.intelligent_switch_title), R.drawable.btn_switch_a, new DeviceListAdapter(this, DeviceNameUtils.getDevicesExcludingScene(this.scene, MyApplication.instance.switchDevices))));
                kindPositions[2] = this.kinds.size() - 1;
            }
            if (MyApplication.googleHomeEnabled) {
                List<DeviceInfo> filteredCurtainDevices = DeviceNameUtils.getDevicesExcludingScene(this.scene, MyApplication.instance.curtainDevices);
                this.kinds.add(new SelectableItem(getString(R.string.curtain_txt), R.drawable.ic_curtain_a, new DeviceListAdapter(this, filteredCurtainDevices)));
                kindPositions[3] = this.kinds.size() - 1;
            }
            if (MyApplication.statisticsEnabled) {
                List<DeviceInfo> filteredOtherDevices = DeviceNameUtils.getDevicesExcludingScene(this.scene, selectableAppliances());
                this.kinds.add(new SelectableItem(getString(R.string.appliance_txt), R.drawable.ic_appliance_a, new DeviceListAdapter(this, filteredOtherDevices)));
                kindPositions[4] = this.kinds.size() - 1;
            }
        }
        // Every adapter reports all-select changes back here and is given the scene's lamp code
        // string as its selected codes.
        for (SelectableItem item : this.kinds) {
            item.getGroup().setOnAllSelectListener(this);
            item.getGroup().setSelectedCodes(codes);
        }
        // With only the lamp kind there is nothing to switch between, so the kind list is hidden.
        if (this.kinds.size() == 1) {
            this.delegate.kindList.setVisibility(View.GONE);
        }
        // Default detail content, which is kept when the loop below finds no kind with devices.
        this.delegate.detailList.setAdapter(areaDeviceAdapter);
        this.kindAdapter = new SelectAdapter(this, this.kinds);
        this.delegate.kindList.setAdapter(this.kindAdapter);
        this.delegate.kindList.setOnItemClickListener(this);
        this.delegate.allSelectText.setOnClickListener(this);
        // Selects the first kind that has devices and shows its adapter. For example, if the lamp
        // kind is empty and security has devices, position 1 is selected and the label follows
        // security's all-select state. If every kind is empty, nothing is selected here.
        int i = 0;
        while (true) {
            if (i < this.kinds.size()) {
                if (this.kinds.get(i).getGroup().getDevices().size() != 0) {
                    this.kindAdapter.setSelectedPosition(i);
                    onAllSelectChanged(Boolean.valueOf(this.kinds.get(i).getGroup().isAllSelected()));
                    this.delegate.detailList.setAdapter(this.kinds.get(i).getGroup());
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        // Removed again in finish() and onDestroy().
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void initData() {
        // Wires the edit button to onClick and lets the views' dialogs call back into
        // confirmUpdate and confirmDelete.
        this.delegate.setOnClickListeners(this, R.id.area_edit_btn);
        this.delegate.setCallback(this);
    }

    @Override
    public void confirmUpdate() {
    }

    @Override
    public void confirmDelete() {
        GatewayCommandSender.getInstance().sendOnWithNotify(MyApplication.instance.currentGateway, this.scene.getNum());
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AreaEditActivity.this.finish();
            }
        }, 600);
    }

    public void finish() {
        // Unregisters from EventNotifier before closing so the disconnect observer stops receiving
        // events. onDestroy removes it too, covering destruction that does not pass through this
        // method.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    /**
     * Builds the appliance kind's device list from b5Devices by reading the characters at indices
     * 2 and 3 of each control string; for example, a string starting "xx03" passes. Every control
     * string must have at least four characters. The same list is rebuilt on appliance updates.
     */
    private ArrayList<DeviceInfo> selectableAppliances() {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        for (int i = 0; i < MyApplication.instance.b5Devices.size(); i++) {
            DeviceInfo deviceInfo = MyApplication.instance.b5Devices.get(i);
            // only control types 01 and 03 can be selected as appliances
            String class_type = deviceInfo.getControlStr32().substring(2, 4);
            if (class_type.equals("01") || class_type.equals("03")) {
                list.add(deviceInfo);
            }
        }
        return list;
    }

    // refreshes the device kind that matches the type of the update
    private ObserverAdapter deviceListener = new ObserverAdapter() {
        // Each update type maps to the kinds position recorded in initViews. The checks return
        // when that kind does not exist, and unknown types are ignored.
        public void handleUpdate(Object object, int type) {
            DeviceSelectAdapter selectAdapter = null;
            ArrayList<DeviceInfo> mListDevices = null;
            // Special codes map to the lamp kind at index 0 and the lamp device list. Each other
            // recognised type feeds its own global list to the kind at its recorded index.
            if (CalvitoUtils.isSpecialCode(type)) {
                if (kinds.size() <= 0) {
                    return;
                }
                selectAdapter = kinds.get(0).getGroup();
                mListDevices = MyApplication.instance.lampDevices;
            } else if (type == 116) {
                if (kindPositions[1] < 0) {
                    return;
                }
                selectAdapter = kinds.get(kindPositions[1]).getGroup();
                mListDevices = MyApplication.instance.getSecurityDevices();
            } else if (type == 200) {
                if (kindPositions[2] < 0) {
                    return;
                }
                selectAdapter = kinds.get(kindPositions[2]).getGroup();
                mListDevices = MyApplication.instance.switchDevices;
            } else if (type == 117) {
                if (kindPositions[3] < 0) {
                    return;
                }
                selectAdapter = kinds.get(kindPositions[3]).getGroup();
                mListDevices = MyApplication.instance.curtainDevices;
            } else if (type == 119) {
                if (kindPositions[4] < 0) {
                    return;
                }
                selectAdapter = kinds.get(kindPositions[4]).getGroup();
                mListDevices = selectableAppliances();
            } else {
                return;
            }
            // Reached only after one branch has set both locals, so neither is null here.
            selectAdapter.refreshDevices(mListDevices);
        }
    };

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_select_txt:
                // Toggles the kind currently selected in the kind list, then flips the flag and
                // the label here as well.
                this.kindAdapter.getGroup(this.kindAdapter.getSelectedPosition()).getGroup().setAllSelected(Boolean.valueOf(!this.allSelected));
                this.allSelected = !this.allSelected;
                this.delegate.allSelectText.setText(getString(this.allSelected ? R.string.select_none : R.string.select_all_txt));
                return;
            case R.id.area_edit_btn:
                // The trimmed text is what gets sent, while the byte-length and isSafeName checks
                // use the text as typed.
                String name = this.delegate.nameEdit.getText().toString().trim();
                // The byte count uses the default charset, UTF-8 on Android, so 18 ASCII letters
                // pass but only six three-byte CJK characters do.
                if (this.delegate.nameEdit.getText().toString().getBytes().length > 18) {
                    this.delegate.nameEdit.setError(getApplicationContext().getString(R.string.area_add_name_error));
                    this.delegate.nameEdit.requestFocus();
                    return;
                } else if (CalvitoUtils.isSafeName(this.delegate.nameEdit.getText().toString())) {
                    // joins the selected two-character device codes with commas
                    String content = "";
                    // groupName is read as consecutive two-character codes. For example, kinds
                    // returning "0A0B" and "1C" give content "0A,0B,1C". A trailing odd character
                    // is dropped because length / 2 rounds down.
                    boolean hasSelected = false;
                    for (SelectableItem item : this.kinds) {
                        String groupName = item.getGroupName();
                        if (groupName.length() > 0) {
                            hasSelected = true;
                            for (int i = 0; i < groupName.length() / 2; i++) {
                                StringBuilder stringBuilder;
                                // A comma is added only before codes after the first, so content
                                // never starts or ends with one.
                                if (content.equals("")) {
                                    stringBuilder = new StringBuilder();
                                } else {
                                    stringBuilder = new StringBuilder();
                                    stringBuilder.append(content);
                                    stringBuilder.append(",");
                                    content = stringBuilder.toString();
                                }
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(content);
                                int offset = i * 2;
                                stringBuilder.append(groupName.substring(offset, offset + 2));
                                content = stringBuilder.toString();
                            }
                        }
                    }
                    // With a selection, the result is set to RESULT_OK and num-codes-name goes to
                    // the current gateway. For example, scene number 3 with codes 0A,0B and name
                    // Kitchen sends "3-0A,0B-Kitchen". The screen closes 600 ms later.
                    if (hasSelected) {
                        showToast(getString(R.string.area_edit_deleting));
                        setResult(RESULT_OK);
                        GatewayCommandSender.getInstance().sendAndNotify(MyApplication.instance.currentGateway, this.scene.getNum() + "-" + content + "-" + name);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AreaEditActivity.this.finish();
                            }
                        }, 600);
                        return;
                    }
                    // An empty selection sends nothing and opens the delete dialog instead, whose
                    // OK leads to confirmDelete.
                    this.delegate.deleteDialog.show();
                    return;
                } else {
                    // A name that fails isSafeName gets the illegal-name error and focus, and
                    // nothing is sent.
                    this.delegate.nameEdit.setError(getResources().getString(R.string.rename_illegality_txt));
                    this.delegate.nameEdit.requestFocus();
                    return;
                }
            default:
                return;
        }
    }

    protected void onDestroy() {
        // Drops both the LAN listener and the EventNotifier observer, so no callback reaches the
        // destroyed screen.
        LanServiceManager.getInstance(this).removeListener(this.deviceListener);
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only clicks from the kind list are handled. A kind with no devices gets a hint toast,
        // and the selection and detail list stay as they were.
        if (adapterView.getId() == R.id.lv_select_devices_kind) {
            DeviceSelectAdapter oldAdapter = this.kindAdapter.getGroup(position).getGroup();
            if (oldAdapter.getDevices().size() == 0) {
                ToastUtil.showText(getString(R.string.hint_no_devices_to_select));
                return;
            }
            // Otherwise the clicked kind becomes selected, its adapter fills the detail list and
            // the label follows its all-select state.
            this.kindAdapter.setSelectedPosition(position);
            this.delegate.detailList.setAdapter(oldAdapter);
            onAllSelectChanged(Boolean.valueOf(oldAdapter.isAllSelected()));
        }
    }

    protected void onRestart() {
        // The listener removed in onStop is added again here and in onResume; initViews adds it
        // the first time.
        LanServiceManager.getInstance(this).addListener(deviceListener);
        super.onRestart();
    }

    protected void onResume() {
        LanServiceManager.getInstance(this).addListener(deviceListener);
        super.onResume();
    }

    protected void onStop() {
        // Stops device refreshes while the screen is not visible.
        LanServiceManager.getInstance(this).removeListener(this.deviceListener);
        super.onStop();
    }

    public void update(Observable observable, final Object o) {
        // Only an EventRecord keyed gatewayinfo_disconnect matters: it shows a hint and closes the
        // screen. All other events are ignored.
        if ((o instanceof EventRecord) && ((EventRecord) o).key.equals("gatewayinfo_disconnect")) {
            ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
            finish();
        }
    }

}
