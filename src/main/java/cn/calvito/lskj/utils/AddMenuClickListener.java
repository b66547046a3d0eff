/*
 * Handles taps on the items of the add popup menu, each item id picking one branch of onClick.
 * Most branches first check a precondition: a current gateway on the application singleton, a
 * Wi-Fi network, or a non-empty token plus the camera permission. A failed check shows the shared
 * hint dialog, a toast or a host callback; a passed one opens the matching activity. Some screens
 * are loaded by class name at runtime, and a missing class ends in a printed trace and, for the
 * camera screens, a toast. Whatever branch runs, the popup passed to the constructor is dismissed
 * at the end of each tap.
 */
package cn.calvito.lskj.utils;

import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.device.AddDeviceActivity;
import cn.calvito.lskj.activity.add.device.AddLeDevicesActivity;
import cn.calvito.lskj.activity.add.gateway.AddGatewayStepOneActivity;
import cn.calvito.lskj.activity.detils.area.AddAreaActivity;
import cn.calvito.lskj.activity.qcode.MyCaptureActivity;
import cn.calvito.lskj.config.PageKeys;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Package-private; PopupHelper creates one per shown add menu and shares it across all of that
 * menu's items.
 */
class AddMenuClickListener implements View.OnClickListener {
    Activity activity;
    /**
     * One dialog serves every no-gateway and no-Wi-Fi hint; branches rewrite hintText before
     * showing it, so only the last message set is visible.
     */
    private Dialog hintDialog;
    private Dialog noCameraRightDialog;
    private TextView hintText;
    private AddMenuCallback callback;
    private PopupWindow popupWindow;

    /**
     * context must be an Activity, because it is cast here and later used for
     * startActivityForResult; any other Context throws ClassCastException. Both dialogs are built
     * once, up front, and hintText is looked up inside hintDialog so later branches can swap its
     * message.
     */
    public AddMenuClickListener(Context context, PopupWindow popupWindow, AddMenuCallback callback) {
        activity = (Activity) context;
        hintDialog = DialogUtils.createHintDialog(context, context.getString(R.string.dialog_hint_no_connect));
        noCameraRightDialog = DialogUtils.createHintDialog(context, context.getString(R.string.hint_no_right_to_use_camera));
        hintText = (TextView) hintDialog.findViewById(R.id.dialog_hint_txt);
        this.callback = callback;
        this.popupWindow = popupWindow;
    }

    /**
     * Loading the activity by name lets this code compile without that class; if it is absent or
     * fails to start, the exception is printed and a toast is shown. Request code 20001 keeps its
     * result apart from the 20000 used by startLorrenoAddCamera.
     */
    private void startTuyaAddCamera() {
        try {
            Class<?> cls = Class.forName("cn.calvito.tuya.camera.activity.TuyaAddCameraActivity");
            Intent intent = new Intent(activity, cls);
            activity.startActivityForResult(intent, 20001);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showText("\u6444\u50cf\u5934\u521d\u59cb\u5316\u5f02\u5e38(0x5643)");
        }
    }

    /**
     * Same pattern as startTuyaAddCamera, but with request code 20000, distinct from 20001 so the
     * two results can be told apart.
     */
    private void startLorrenoAddCamera() {
        try {
            Class<?> cls = Class.forName("com.lorreno.demo.manager.LC_DeviceAddActivity");
            Intent intent = new Intent(activity, cls);
            activity.startActivityForResult(intent, 20000);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showText("\u6444\u50cf\u5934\u521d\u59cb\u5316\u5f02\u5e38(0x5643)");
        }
    }

    /**
     * A gateway counts as connected only when the application singleton holds a current gateway;
     * no network check is made.
     */
    private boolean isConnected() {
        return MyApplication.instance.currentGateway != null;
    }

    @Override
    public void onClick(View v) {
        // Recorded before the switch, so every tap is counted, including ones that end in a hint
        // or fall to the default branch.
        FlowerCollector.onEvent(activity, PageKeys.addDeviceEntKey);
        switch (v.getId()) {
            case R.id.pop_add_all_devcies_txt:
                activity.startActivity(new Intent(activity, AddLeDevicesActivity.class));
                break;
            case R.id.pop_add_area_txt:
                // Adding an area needs a current gateway; without one, the shared hint dialog is
                // reused with the no-connection text.
                if (!isConnected()) {
                    hintText.setText(activity.getString(R.string.dialog_hint_no_connect));
                    hintDialog.show();
                    break;
                }
                // The three checks run in order and the first failure decides the toast: no
                // devices, then no free slot from hasFreeSlotSecond, then an empty string from
                // getUnboundDeviceSns. Only when all three pass does AddAreaActivity open.
                if (!CalvitoUtils.hasDevices()) {
                    ToastUtil.showText(activity.getString(R.string.hint_no_light_add_light_plz2));
                } else if (!CalvitoUtils.hasFreeSlotSecond()) {
                    ToastUtil.showText(activity.getString(R.string.hint_cannot_add_area));
                } else if (DeviceNameUtils.getUnboundDeviceSns().equals("")) {
                    ToastUtil.showText(activity.getString(R.string.hint_all_light_has_dipath));
                } else {
                    activity.startActivity(new Intent(activity, AddAreaActivity.class));
                }
                break;
            case R.id.pop_add_camera_txt:
                // 添加摄像头需要 Wi-Fi
                if (NetworkUtil.getNetworkType(activity) != 1) {
                    hintText.setText(activity.getString(R.string.pop_hint_no_wifi_to_add_camera));
                    hintDialog.show();
                    break;
                }
                // A null or empty token skips the camera flow and goes to onNoToken below.
                if (MyApplication.instance.getToken() != null && !MyApplication.instance.getToken().equals("")) {
                    // Below API 23 permissions are granted at install time, so only newer systems
                    // need the runtime request; otherwise the screen starts directly.
                    if (Build.VERSION.SDK_INT >= 23
                            && !AndPermission.hasPermissions(activity, "android.permission.CAMERA")) {
                        AndPermission.with(activity).runtime().permission("android.permission.CAMERA")
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        // Runs only once the user grants the camera permission. It
                                        // starts the same screen as startLorrenoAddCamera with
                                        // request code 20000 but shows a different error string.
                                        try {
                                            Class<?> cls = Class.forName("com.lorreno.demo.manager.LC_DeviceAddActivity");
                                            Intent intent = new Intent(activity, cls);
                                            activity.startActivityForResult(intent, 20000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showText(activity.getString(R.string.home_camera_init_error));
                                        }
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        // If the user has chosen never to be asked again, an
                                        // explanatory dialog replaces the toast; the return keeps
                                        // both from showing.
                                        if (AndPermission.hasAlwaysDeniedPermission(activity, "android.permission.CAMERA")) {
                                            new MaterialDialog.Builder(activity).title(R.string.home_use_camera_permission_failed)
                                                    .content(R.string.home_use_camera_messge).positiveText(R.string.home_use_camera_know).show();
                                            return;
                                        }
                                        ToastUtil.showText(activity.getString(R.string.home_no_permission_camera));
                                    }
                                })
                                .start();
                        // The host is told with code 200 right after start(), not after the user
                        // answers; the answer arrives later through the two actions above. The
                        // break stops startLorrenoAddCamera from also running.
                        if (callback != null) {
                            callback.onRequestCameraPermission(200);
                        }
                        break;
                    }
                    // Reached when the permission is already held or the system is below API 23.
                    startLorrenoAddCamera();
                    break;
                }
                if (callback != null) {
                    callback.onNoToken();
                }
                break;
            case R.id.pop_add_devcies_txt:
                // Same gateway requirement as the area branch.
                if (!isConnected()) {
                    hintText.setText(activity.getString(R.string.dialog_hint_no_connect));
                    hintDialog.show();
                    break;
                }
                // Builds whose package name contains almn open a select-area screen loaded by name
                // instead of AddDeviceActivity. If that class is missing, only a trace is printed
                // and no screen opens. The break keeps AddDeviceActivity from opening as well.
                if (activity.getPackageName().contains("almn")) {
                    try {
                        Class<?> cls = Class.forName("cn.calvito.lskj.activity.almn.select.area.AlmnSelectAreaActivity");
                        Intent intent = new Intent(activity, cls);
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                activity.startActivity(new Intent(activity, AddDeviceActivity.class));
                break;
            case R.id.pop_add_gateway_txt:
                // Adding a gateway needs Wi-Fi rather than a current gateway, so this item works
                // before any gateway is connected.
                if (NetworkUtil.getNetworkType(activity) != 1) {
                    hintText.setText(activity.getString(R.string.pop_hint_no_wifi));
                    hintDialog.show();
                    break;
                }
                activity.startActivity(new Intent(activity, AddGatewayStepOneActivity.class));
                break;
            case R.id.pop_add_right_txt:
                // The scanner gets the token and ServerConfig.baseUrl with request code 1006, both
                // after a grant and on the direct path. The callback code here is 100.
                if (MyApplication.instance.getToken() != null && !MyApplication.instance.getToken().equals("")) {
                    // Same permission flow as the camera branch; here both the grant and the
                    // direct path open MyCaptureActivity.
                    if (Build.VERSION.SDK_INT >= 23
                            && !AndPermission.hasPermissions(activity, "android.permission.CAMERA")) {
                        AndPermission.with(activity).runtime().permission("android.permission.CAMERA")
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        Intent intent = new Intent(activity, MyCaptureActivity.class);
                                        intent.putExtra("token", MyApplication.instance.getToken());
                                        intent.putExtra("baseurl", ServerConfig.baseUrl);
                                        activity.startActivityForResult(intent, 1006);
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        if (AndPermission.hasAlwaysDeniedPermission(activity, "android.permission.CAMERA")) {
                                            new MaterialDialog.Builder(activity).title(R.string.home_use_camera_permission_failed)
                                                    .content(R.string.home_use_camera_messge).positiveText(R.string.home_use_camera_know).show();
                                            return;
                                        }
                                        ToastUtil.showText(activity.getString(R.string.home_no_permission_camera));
                                    }
                                })
                                .start();
                        if (callback != null) {
                            callback.onRequestCameraPermission(100);
                        }
                        break;
                    }
                    Intent intent = new Intent(activity, MyCaptureActivity.class);
                    intent.putExtra("token", MyApplication.instance.getToken());
                    intent.putExtra("baseurl", ServerConfig.baseUrl);
                    activity.startActivityForResult(intent, 1006);
                    break;
                }
                if (callback != null) {
                    callback.onNoToken();
                }
                break;
            case R.id.pop_add_tuya_camera_txt:
                // Only Wi-Fi is checked for this item; the token and camera-permission checks of
                // the other camera item are not applied before startTuyaAddCamera.
                if (NetworkUtil.getNetworkType(activity) != 1) {
                    hintText.setText(activity.getString(R.string.pop_hint_no_wifi_to_add_camera));
                    hintDialog.show();
                    break;
                }
                startTuyaAddCamera();
                break;
            default:
                break;
        }
        // Runs after every branch, so the menu closes even when a hint dialog or a permission
        // request was shown instead of a screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
