/*
 * Shows the lamp devices held in SdkApplication as a sortable, pull-to-refresh list. A control
 * dialog opens for a tapped device, or for the adapter's selected item through the all-light
 * panel. On each update the LAN listener re-sorts the list, keeps any open dialog bound to the
 * same device and refreshes the all-light icon. Gateway loss, an empty device list or a disconnect
 * event dismisses the dialog and closes the screen. selectedPosition and selectedSn are written
 * when a dialog opens, and the listener reads them to rebind the dialog after the list changes.
 */
package cn.calvito.lskj.activity.device_control.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.device_control.adapter.DeviceListAdapter;
import cn.calvito.lskj.activity.device_control.adapter.GuideNextListener;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogBase;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogFactory;
import cn.calvito.lskj.activity.device_control.dialog.RenameDeviceDialog;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.theme.refresh.OnRefreshListener;
import cn.calvito.theme.refresh.PtrBinder;
import cn.calvito.tools.ThemeUtil;

import com.app.hubert.library.HighLight;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.HighlightGuide;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * 设备列表
 */
public class DeviceListActivity extends Activity implements View.OnClickListener, Observer {
    DeviceListAdapter deviceAdapter;
    LanCommandSender lanManager;
    /**
     * Sort order passed to the adapter; the sort button toggles it between 1 and 2.
     */
    int sortMode = 1;
    /**
     * Row index of the device whose dialog was last opened from the list, or -1 when the dialog
     * was opened from the all-light panel.
     */
    int selectedPosition;
    PtrClassicFrameLayout refreshLayout;
    /**
     * Serial number of the last tapped device, used to find that device again after the list is
     * rebuilt in a new order.
     */
    String selectedSn = "";

    public ObserverAdapter lanListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object sender, int code) {
            // Code 995 is exempt, so that code alone never closes the screen even when no devices
            // remain; any other code with an empty list dismisses the dialog first so it does not
            // outlive the activity.
            if (code != 995 && SdkApplication.instance.lampDevices.size() == 0) {
                if (deviceController != null && deviceController.showing) {
                    deviceController.dismiss();
                }
                finish();
                return;
            }
            if (CalvitoUtils.isSpecialCode(code)) {
                // The list is rebuilt with the current sort order before the dialog is rebound, so
                // the indexes used below refer to the new order.
                deviceAdapter.setData(SdkApplication.instance.lampDevices, sortMode);
                if (allLightClickHandler != null) {
                    allLightClickHandler.setDeviceInfo(deviceAdapter.selectedItem);
                }
                if (deviceController != null && deviceController.showing) {
                    // While the current gateway is in mode 2, the open dialog keeps its current
                    // device, and the icon refresh at the end of this branch is skipped as well.
                    if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.getMode() == 2) {
                        return;
                    }
                    if (selectedPosition == -1) {
                        deviceController.bindDevice(deviceAdapter.selectedItem);
                    } else {
                        // Probe object carrying only the serial number; indexOf finds the device
                        // through DeviceInfo equality, and a miss leaves the dialog bound to its
                        // old object.
                        DeviceInfo tempInfo = new DeviceInfo();
                        tempInfo.setSn(selectedSn);
                        int indexOf = deviceAdapter.getDevices().indexOf(tempInfo);
                        if (indexOf != -1) {
                            // When the tapped row was not the first and exactly two entries
                            // remain, the second entry is bound instead of the entry at the found
                            // index.
                            if (selectedPosition != 0 & deviceAdapter.getCount() == 2) {
                                deviceController.bindDevice(deviceAdapter.getDevices().get(1));
                            } else {
                                deviceController.bindDevice(deviceAdapter.getDevices().get(indexOf));
                            }
                        }
                    }
                }
                updateAllLightIcon();
            } else if (code == 1000) {
                // the gateway went offline
                Toast.makeText(DeviceListActivity.this, R.string.gateway_offline_hint, Toast.LENGTH_LONG).show();
                if (deviceController != null && deviceController.showing) {
                    deviceController.dismiss();
                }
                finish();
            }
        }

    };

    private TextView sortButton;
    private ListView deviceList;
    private ImageView allLightIcon;
    DeviceToggleClickListener allLightClickHandler;
    DeviceDialogBase deviceController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_device_list_app);
        initViews();

        initAdapter();
        bindListeners();
        // Registers for app-wide events, which are handled in update; the registration is removed
        // again in finish and onDestroy.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume can follow a stop during which the last device disappeared, so the screen closes
        // instead of showing an empty list.
        if (SdkApplication.instance.lampDevices.size() == 0) {
            finish();
            return;
        }
        // Re-registers the LAN listener that onStop removed and reloads data that may have changed
        // while the screen was stopped.
        LanServiceManager.getInstance(this).addListener(lanListener);
        deviceAdapter.setData(SdkApplication.instance.lampDevices, sortMode);
        updateAllLightIcon();
    }

    @Override
    protected void onStop() {
        // Stops LAN updates while the screen is not visible; onResume restores them.
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.onStop();
    }

    private void initViews() {
        sortButton = findViewById(R.id.cb_device_sort);
        sortButton.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.ll_deveice_edit).setOnClickListener(this);
        deviceList = findViewById(R.id.lv_deveice_list);
        LanServiceManager.getInstance(this).addListener(lanListener);
        findViewById(R.id.include_all_light_flayout).setOnClickListener(this);
        allLightIcon = findViewById(R.id.include_all_light_iv);
        refreshLayout = findViewById(R.id.fl_app_devcies_ptrllout);
        // Pulling down asks the gateway for fresh data and hides the spinner after 1500 ms whether
        // or not a reply has arrived; the list itself changes only when the LAN listener receives
        // an update.
        PtrBinder.attach(refreshLayout, deviceList, new OnRefreshListener() {
            @Override
            public void onRefresh() {
                LanCommandSender.getInstance().queryGateway();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });

    }


    private void initAdapter() {
        lanManager = LanCommandSender.getInstance();
        deviceAdapter = new DeviceListAdapter(this);
        deviceAdapter.setData(SdkApplication.instance.lampDevices, sortMode);
        deviceList.setAdapter(deviceAdapter);
        // The adapter starts the feature guide through this callback.
        deviceAdapter.setGuideListener(new GuideNextListener() {
            @Override
            public void onGuideNext() {
                showGuide();
            }
        });
        // Skipped for an empty list.
        if (deviceAdapter.getCount() > 0) {
            updateAllLightIcon();
        }
    }

    final void showGuide() {
        // The guide is keyed "devicesList" and shows three steps in the order they are added: the
        // sort and edit controls, then the all-light panel, then its icon.
        HighlightGuide guide = new HighlightGuide(this, "devicesList");
        guide.addHighlights(R.layout.view_guide_device_sort_edit, new HighLight(sortButton, HighLight.Type.OVAL), new HighLight(findViewById(R.id.ll_deveice_edit), HighLight.Type.RECTANGLE));
        guide.addHighlights(R.layout.view_guide_device_all_layout, new HighLight(findViewById(R.id.include_all_light_flayout), HighLight.Type.RECTANGLE));
        guide.addHighlights(R.layout.view_guide_device_all_icon, new HighLight(allLightIcon, HighLight.Type.OVAL));
        guide.show();
    }

    private void bindListeners() {
        deviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0,
                                           View arg1, int position,
                                           long arg3) {
                // A long press opens the rename dialog for that row, and returning true consumes
                // the press so no click follows.
                DeviceInfo inf = deviceAdapter.getDevices().get(position);
                new RenameDeviceDialog(DeviceListActivity.this, lanManager, inf).show();
                return true;
            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while a dialog is showing, so only one dialog is open at a
                // time.
                if ((deviceController != null) && deviceController.showing) {
                    return;
                }
                selectedPosition = position;
                DeviceInfo device = deviceAdapter.getDevices().get(position);
                // Position and serial are stored before the type check, so tapping a "0F" device
                // still updates them even though no dialog opens.
                selectedSn = device.getSn();
                if (device.getType().equals("0F")) {
                    return;
                }
                // The factory may return null, in which case nothing is shown.
                deviceController = DeviceDialogFactory.createForActivity(DeviceListActivity.this, lanManager, device);
                if (deviceController != null) {
                    deviceController.show();
                }
            }
        });
        // The all-light icon gets its toggle handler only if the adapter had a selected item when
        // the screen was created; after that, the LAN listener only changes which device this
        // handler targets.
        if (deviceAdapter.selectedItem != null) {
            allLightClickHandler = new DeviceToggleClickListener(deviceAdapter.selectedItem);
            allLightIcon.setOnClickListener(allLightClickHandler);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_device_sort:
                // Each click flips between mode 1 and mode 2, relabels the button and re-sorts the
                // list.
                if (sortMode == 1) {
                    sortButton.setText(getString(R.string.kind_txt));
                    sortMode = 2;
                } else {
                    sortButton.setText(getString(R.string.name_txt));
                    sortMode = 1;
                }
                deviceAdapter.setData(SdkApplication.instance.lampDevices, sortMode);
                break;
            case R.id.include_all_light_flayout:
                if (deviceAdapter.selectedItem != null) {
                    if ((deviceController != null) && deviceController.showing) {
                        return;

                    }
                    // The value -1 tells the LAN listener to rebind this dialog to the adapter's
                    // selected item rather than looking up a row.
                    selectedPosition = -1;
                    deviceController = DeviceDialogFactory.createForContext(this, lanManager, deviceAdapter.selectedItem);
                    if (deviceController != null) {
                        deviceController.show();
                    }
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_deveice_edit:
                startActivity(new Intent(DeviceListActivity.this, DeviceEditListActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Chooses the all-light icon from the adapter's checkFlaggedDevice result, and does nothing
     * before the adapter exists.
     */
    final void updateAllLightIcon() {
        if (deviceAdapter != null) {
            if (deviceAdapter.checkFlaggedDevice()) {
                allLightIcon.setImageResource(R.drawable.btn_light);
            } else {
                allLightIcon.setImageResource(R.drawable.btn_lightrgb_a);
            }
        }
    }

    @Override
    public void finish() {
        // Unregisters here as well as in onDestroy so no event reaches the activity once it starts
        // closing.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only an EventRecord keyed "gatewayinfo_disconnect" is handled: it shows a hint,
        // dismisses any open dialog and closes the screen.
        if (arg instanceof EventRecord
                && ((EventRecord) arg).key.equals("gatewayinfo_disconnect")) {
            ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
            if (deviceController != null && deviceController.showing) {
                deviceController.dismiss();
            }
            finish();
        }
    }
}
