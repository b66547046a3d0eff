/*
 * Handles a tap on a camera row: after the shared repeat-tap guard it looks up the row's device in
 * the adapter and asks the Tuya request API for that device's camera config, passing a
 * CameraConfigCallback to act on the reply. The tap itself starts only the request, so a slow or
 * failed reply leaves the screen unchanged.
 */
package cn.calvito.tuya.camera.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

class CameraItemClickListener
        implements AdapterView.OnItemClickListener {
    final TuyaCameraListActivity activity;

    CameraItemClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 防止连续点击
        long now = System.currentTimeMillis();
        Logger2.error("更改时间 " + (now - this.activity.lastClickTime));
        // Uses the same timer as the alert-list button, so a tap on either within 2000 ms blocks
        // both.
        if (now - this.activity.lastClickTime < 2000L) {
            Logger2.error("点击时间太接近");
            ToastUtil.showCenteredToast("点击太频繁了");
            this.activity.lastClickTime = now;
            return;
        }
        this.activity.lastClickTime = now;
        // position indexes the adapter's current device list, which HomeDetailCallback replaces
        // after each home's result.
        DeviceBean deviceBean = this.activity.deviceAdapter.getDevice(position);
        Map<String, Object> params = new HashMap<>();
        params.put("devId", deviceBean.devId);
        // The camera screen opens only from this request's callback, and at most once per resume.
        TuyaHomeSdk.getRequestInstance().requestWithApiName("tuya.m.ipc.config.get", "1.0", params, new CameraConfigCallback(this, deviceBean));
    }
}
