/*
 * Lets the user choose lights and returns the selection. initViews registers a LAN listener and
 * reads a scene, earlier selected lamp numbers and a selection type from the intent. It then
 * builds a LightSelectAdapter over the full light list, the scene light list or the scene's
 * lamp-number string. initData wires clicks and a toggle click listener bound to the adapter's
 * all-lights item, and restores the earlier selection. LAN updates with a special code refresh the
 * list, the select-all icon and that listener's device. Confirming returns the selected sns and
 * names; a gateway disconnect closes the screen.
 */
package cn.calvito.lskj.activity.detils.selectlight;

import android.content.Intent;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.adapter.LightSelectAdapter;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class SelectLightsActivity extends AppCompatActivityPresenter<LightViews> implements View.OnClickListener, ToggleListener,Observer {

    LightSelectAdapter lightAdapter;
    DeviceToggleClickListener clickListener;
    private int selectType;
    private String selectedLampNums;


    /**
     * Shows the plain light drawable when the adapter reports a controllable device and the rgb
     * drawable otherwise; nothing changes while allLightInfo is null.
     */
    final void refreshSelectAllIcon(){
        if(lightAdapter.allLightInfo==null)return;
        if(lightAdapter.hasControllableDevice()){
            delegate.lightIcon.setImageResource(R.drawable.btn_light);
        }else {
            delegate.lightIcon.setImageResource(R.drawable.btn_lightrgb_a);
        }
    }
    /**
     * Only codes accepted by CalvitoUtils.isSpecialCode cause a refresh; other updates are
     * ignored.
     */
    private ObserverAdapter lightsReceiver = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int code) {
            if(CalvitoUtils.isSpecialCode(code)){
                lightAdapter.notifyDataSetChanged();
                refreshSelectAllIcon();
                // clickListener is created in initData, so updates before then skip this;
                // afterwards it is pointed at the adapter's current allLightInfo.
                if(clickListener!=null){
                    clickListener.setDeviceInfo(lightAdapter.allLightInfo);
                }
            }
        }
    };

    @Override
    protected Class<LightViews> getDelegateClass() {
        return LightViews.class;
    }

    @Override
    public void onEnabledChanged(boolean isOn) {
        if (isOn) {
            delegate.selectIcon.setImageResource(R.drawable.btn_choose_b_white);
        } else {
            delegate.selectIcon.setImageResource(R.drawable.btn_choose_white);
        }
    }

    @Override
    protected void initViews() {
        // onResume adds the same receiver again, and onDestroy removes it.
        LanServiceManager.getInstance(this).addListener(lightsReceiver);
        delegate.inflateContent(R.layout.activity_select_lights);
        Intent intent = getIntent();

        SceneInfo sceneInfo = (SceneInfo) intent.getSerializableExtra("Scene");

        selectedLampNums = intent.getStringExtra("selectLampNums");

        selectType = intent.getIntExtra("Type", 0);

        // Type 0 uses the full light list with no title. Types 1 and 2 set a title and, when a
        // scene is given, use the scene light list or the scene's lamp-number string; without a
        // scene they fall back to the full list. Any other value builds no adapter, so callers
        // must pass 0, 1 or 2.
        switch (selectType) {
            case 0:
                lightAdapter = new LightSelectAdapter(this, DeviceNameUtils.getLightList());
                break;
            case 1:
                delegate.setTitle(getString(R.string.activity_select_lights));
                if (sceneInfo == null) {
                    lightAdapter = new LightSelectAdapter(this, DeviceNameUtils.getLightList());
                } else {
                    lightAdapter = new LightSelectAdapter(this, DeviceNameUtils.getSceneLightList());
                }
                break;
            case 2:
                delegate.setTitle(getString(R.string.activity_select_scene_lights));
                if (sceneInfo == null) {
                    lightAdapter = new LightSelectAdapter(this, DeviceNameUtils.getLightList());
                } else {
                    lightAdapter = new LightSelectAdapter(this, sceneInfo.getLampNumS());
                }
                break;
        }
        delegate.listView.setAdapter(lightAdapter);
        EventNotifier.getInstance().addObserver(this);
    }


    @Override
    protected void initData() {
        delegate.setOnClickListeners(this,R.id.select_lights_btn);
        // allLightInfo is read once here; later changes reach the listener through setDeviceInfo
        // in the LAN receiver.
        clickListener = new DeviceToggleClickListener(lightAdapter.allLightInfo);
        delegate.lightIcon.setOnClickListener(clickListener);
        delegate.selectAllLayout.setOnClickListener(this);
        lightAdapter.setSelectListener(this);
        // When the caller passed earlier lamp numbers, that selection is restored from the sn
        // string.
        if(selectedLampNums!=null){
            lightAdapter.selectBySns(selectedLampNums);
        }

    }


    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_lights_btn:
                String newNum = lightAdapter.getSelectedSns();
                // An empty sn string means nothing is selected, so the screen stays open with a
                // toast.
                if (newNum.equals("")) {
                    showToast(getString(R.string.activity_select_error));
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("NewLightNum", newNum);
                    intent.putExtra("SelectLightName",lightAdapter.getSelectedNames());
                    // Callers read result code 101 with extras "NewLightNum" and
                    // "SelectLightName".
                    setResult(101,intent);
                    finish();
                }
                break;
            case R.id.include_all_light_flayout:
                // Selection follows the adapter's allSelected flag, and the check icon is set here
                // directly as well as in onEnabledChanged.
                if (lightAdapter.allSelected) {
                    lightAdapter.selectAll(false);
                    delegate.selectIcon.setImageResource(R.drawable.btn_choose_white);
                } else {
                    lightAdapter.selectAll(true);
                    delegate.selectIcon.setImageResource(R.drawable.btn_choose_b_white);
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The LAN receiver is removed here. The event observer is removed in finish and here.
        LanServiceManager.getInstance(this).removeListener(lightsReceiver);
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        LanServiceManager.getInstance(this).addListener(lightsReceiver);
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            EventRecord event = (EventRecord) o;
            // Only the gateway-disconnect key is handled; other events are ignored.
            if (event.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
