/*
 * Shows the devices in SdkApplication's lampDevices as an editable list with controls to change
 * sort type, select or clear all, toggle all lights and delete the checked devices. onCreate
 * builds the views and the DeviceEditAdapter, then registers with EventNotifier, and a gateway
 * disconnect event closes the screen. The LAN observer GatewayStatusCallback is added in initViews
 * and onResume and removed in onStop; it reloads the adapter and light icon on updates. The screen
 * finishes itself when the device list is empty on resume.
 */
package cn.calvito.lskj.activity.device_control.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.activity.device_control.adapter.DeviceEditAdapter;
import cn.calvito.lskj.activity.device_control.dialog.DeleteDeviceDialog;
import cn.calvito.lskj.activity.device_control.dialog.DeleteErrorDialog;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class DeviceEditListActivity extends Activity implements View.OnClickListener, ToggleListener, Observer {
    DeviceToggleClickListener toggleListener;
    /**
     * Built during field initialization with this activity, so its handler can reach the adapter,
     * sortType and toggleListener fields.
     */
    public ObserverAdapter lanObserver = new GatewayStatusCallback(this);
    private ListView listView;
    private final int requestCode = 896;
    private ImageView allLightView;
    private ImageView allSelectView;
    private TextView sortText;
    DeviceEditAdapter adapter;
    /**
     * Either 1 or 2, flipped by the sort control and passed to every setData call.
     */
    int sortType = 1;

    // Joins the checked keys shorter than three characters, comma separated
    private String joinSelectedIds(HashMap<String, Boolean> hashMap) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry entry : hashMap.entrySet()) {
            String id = (String) entry.getKey();
            if (((Boolean) entry.getValue()).booleanValue() && id.length() < 3) {
                // A comma goes before every id but the first; for example, checked "3", "12" and
                // "105" give "3,12" or "12,3" in HashMap iteration order, with "105" dropped for
                // its length.
                if (stringBuffer.toString().length() >= 1) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(id);
            }
        }
        return stringBuffer.toString();
    }

    private void initViews() {
        findViewById(R.id.tv_return).setOnClickListener(this);
        this.sortText = (TextView) findViewById(R.id.cb_device_sort);
        this.sortText.setOnClickListener(this);
        findViewById(R.id.ll_deveice_edit_delete).setOnClickListener(this);
        this.listView = (ListView) findViewById(R.id.lv_deveice_edit_list);
        // Registered here and again in each onResume, after onStop removes it.
        LanServiceManager.getInstance(this).addListener(this.lanObserver);
        findViewById(R.id.include_all_light_flayout).setOnClickListener(this);
        this.allLightView = (ImageView) findViewById(R.id.include_all_light_iv);
        this.allSelectView = (ImageView) findViewById(R.id.include_all_select_iv);
    }

    private void initAdapter() {
        this.adapter = new DeviceEditAdapter(this);
        this.adapter.setData(SdkApplication.instance.lampDevices, this.sortType);
        this.listView.setAdapter(this.adapter);
        this.adapter.setSelectionListener(this);
        // Built from dev0 after setData has run; GatewayStatusCallback re-points it at the new
        // dev0 after each reload.
        this.toggleListener = new DeviceToggleClickListener(this.adapter.dev0);
        this.allLightView.setOnClickListener(this.toggleListener);
        updateLightIcon();
    }

    final void updateLightIcon() {
        if (this.adapter != null) {
            // The result of updateSelectionState picks between the two light icons.
            this.allLightView.setImageResource(this.adapter.updateSelectionState() ? R.drawable.btn_light : R.drawable.btn_lightrgb_a);
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        this.allSelectView.setImageResource(enabled ? R.drawable.btn_choose_b_white : R.drawable.btn_choose_white);
    }

    @Override
    public void finish() {
        // Also removed in onDestroy, so the observer is dropped when the activity is destroyed
        // without finish; removing an absent observer from java.util.Observable has no effect.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_device_sort:
                if (this.sortType == 1) {
                    this.sortText.setText(getString(R.string.kind_txt));
                    this.sortType = 2;
                } else {
                    this.sortText.setText(getString(R.string.name_txt));
                    this.sortType = 1;
                }
                this.adapter.setData(SdkApplication.instance.lampDevices, this.sortType);
                return;
            case R.id.include_all_light_flayout:
                if (this.adapter != null) {
                    // When every row is selected the tap clears them all; any other count,
                    // including a partial selection, selects all.
                    if (this.adapter.selectedCount == this.adapter.getCount()) {
                        this.allSelectView.setImageResource(R.drawable.btn_choose_white);
                        this.adapter.selectAll(false);
                        return;
                    }
                    this.allSelectView.setImageResource(R.drawable.btn_choose_b_white);
                    this.adapter.selectAll(true);
                    return;
                }
                return;
            case R.id.ll_deveice_edit_delete:
                // An empty id string, meaning no qualifying checked keys, shows the error dialog
                // instead of the delete dialog.
                String ids = joinSelectedIds(this.adapter.checkedStates);
                if (ids.length() < 1) {
                    new DeleteErrorDialog(this).show();
                    return;
                } else {
                    new DeleteDeviceDialog(this, ids).show();
                    return;
                }
            case R.id.tv_return:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_device_edit_list);
        initViews();
        initAdapter();
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty device list closes the screen before the adapter reload and listener
        // registration below.
        if (SdkApplication.instance.lampDevices.size() == 0) {
            finish();
            return;
        }
        LanServiceManager.getInstance(this).addListener(this.lanObserver);
        this.adapter.setData(SdkApplication.instance.lampDevices, this.sortType);
    }

    @Override
    protected void onStop() {
        LanServiceManager.getInstance(this).removeListener(this.lanObserver);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object obj) {
        // Only EventRecord values whose key equals "gatewayinfo_disconnect" close the screen; key
        // must be non-null.
        if ((obj instanceof EventRecord) && ((EventRecord) obj).key.equals("gatewayinfo_disconnect")) {
            ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
            finish();
        }
    }
}
