/*
 * The views live in an AreaDetailViews delegate chosen by getDelegateClass. initViews fills them
 * from the "Scene" extra, and the scene is kept for the edit button, which passes it to
 * AreaEditActivity.
 */
package cn.calvito.lskj.activity.detils.area;

import android.content.Intent;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.adapter.SwitchListAdapter;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;

import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Area detail screen, opened from the area list with the extra "Scene": the area's devices (a tap
 * switches one), the all-light icon switching them together, pull to query the gateway again, and
 * the edit button opening AreaEditActivity.
 */
public class AreaDetilsActivity extends AppCompatActivityPresenter<AreaDetailViews> implements View.OnClickListener {
    private SceneInfo scene;

    @Override
    protected Class<AreaDetailViews> getDelegateClass() {
        return AreaDetailViews.class;
    }

    @Override
    protected void initViews() {
        // The content is inflated before the scene check, so the layout exists even when the
        // screen closes at once.
        delegate.inflateContent(R.layout.activity_area_detils);
        scene = (SceneInfo) getIntent().getSerializableExtra("Scene");
        if (scene == null) {
            // A missing extra ends setup here, so no adapter or listener is ever set.
            finish();
            return;
        }
        delegate.setTitle(scene.getName());
        // The scene's lamp number string selects both the listed devices and the all-light target
        // built below.
        List<DeviceInfo> devices = DeviceNameUtils.findDevicesBySnString(scene.getLampNumS());
        delegate.areaList.setAdapter(new SwitchListAdapter(this, devices));
        // With no devices, the all-light icon gets no listener, so tapping it does nothing.
        if (devices.size() > 0) {
            // The whole area as one device: all its sns, their common type ("FF" when mixed).
            DeviceInfo all = new DeviceInfo();
            all.setSn(DeviceNameUtils.joinShortSns(devices));
            all.setType(CalvitoUtils.getCommonDeviceType(devices));
            // Status and sub come from the first device only, so the combined device carries that
            // device's state.
            all.setStatus(devices.get(0).getStatus());
            all.setSub(devices.get(0).getSub());
            delegate.allLightIcon.setOnClickListener(new DeviceToggleClickListener(all));
        }
        delegate.editText.setOnClickListener(this);
        delegate.refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LanCommandSender.getInstance().queryGateway();
                // The refresh indicator ends as soon as queryGateway returns, not when the gateway
                // answers.
                frame.refreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, AreaEditActivity.class);
        intent.putExtra("Scene", scene);
        startActivity(intent);
        // Finishing means this screen is not left under the editor in the back stack.
        finish();
    }
}
