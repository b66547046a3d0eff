/*
 * Activity that lists the signed-in user's Tuya devices and offers login, alert-list and
 * add-camera actions. onCreate binds the views, attaches a DeviceAdapter to the list and hands
 * each button and list gesture to a listener that holds this activity. Every onResume re-allows
 * camera launch and starts a fresh load through the Tuya home SDK, whose home-list and home-detail
 * results arrive in callback objects.
 */
package cn.calvito.tuya.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.adapter.DeviceAdapter;
import cn.calvito.tuya.camera.login.LoginDialog;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TuyaCameraListActivity extends Activity {
    ListView deviceListView;
    DeviceAdapter deviceAdapter;
    List<DeviceBean> devices;
    View loadingView;
    View emptyView;
    TextView loginHintView;
    long lastClickTime;
    /**
     * Static, so the flag is shared by every instance of this activity; onResume sets it back to
     * true.
     */
    static boolean cameraLaunchAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_camera_list);
        loadingView=findViewById(ViewIds.layout_loading);
        loginHintView=(TextView) findViewById(ViewIds.tv_login_hint);
        loginHintView.setOnClickListener(new LoginHintClickListener(this));
        devices = new ArrayList<>();
        findViewById(ViewIds.iv_back).setOnClickListener(new BackClickListener(this));
        findViewById(ViewIds.btn_login).setOnClickListener(new LoginClickListener(this));
        findViewById(ViewIds.btn_alert_list).setOnClickListener(new AlertListClickListener(this));
        findViewById(ViewIds.btn_add_camera).setOnClickListener(new AddCameraClickListener(this));

        emptyView = findViewById(ViewIds.layout_empty);
        deviceListView = (ListView) findViewById(ViewIds.lv_devices);
        deviceAdapter = new DeviceAdapter(getBaseContext());
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(new CameraItemClickListener(this));
        //长按摄像头图标事件
        deviceListView.setOnItemLongClickListener(new CameraItemLongClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each return to the screen so a camera can be opened again.
        cameraLaunchAllowed = true;
        loadDevices();
    }

    final void loadDevices() {
        // Emptied before the asynchronous query so devices from an earlier load are not kept
        // alongside new results.
        devices.clear();
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new HomeListCallback(this));
    }

    /**
     * Requests one home's details by id; the result goes to HomeDetailCallback rather than being
     * returned.
     */
    public void loadHomeDetail(long homeid) {
        TuyaHomeSdk.newHomeInstance(homeid).getHomeDetail(new HomeDetailCallback(this));
    }

    final void showLoginDialog() {
        String username=PrefsUtil.getInstance().getString("tuya_name");
        LoginDialog loginDialog;
        // "unKown" is taken to mean no saved name, so the dialog then opens with an empty
        // username.
        if(!username.equals("unKown")){
            loginDialog=new LoginDialog(TuyaCameraListActivity.this,username);
        }else {
            loginDialog=new LoginDialog(TuyaCameraListActivity.this, "");
        }
        loginDialog.show();
        loginDialog.setOnDismissListener(new LoginDialogDismissListener(this));
    }
}
