/*
 * Lets the user pick between two camera-list screens whose activity classes are looked up by name
 * at runtime, so either one may be absent. onCreate resolves both classes and shows a layout only
 * for each class it finds. When only one class is found, it opens that list at once. When the tuya
 * class does not resolve, the catch opens the lecheng list or closes the screen. The checkbox and
 * the permission callback share the "home_tuya_camera" preference, which is stored true only after
 * the float permission check passes.
 */
package cn.calvito.lskj.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;
import com.calvito.lskj_base.floatpermission.FloatPermissionListener;
import com.calvito.lskj_base.floatpermission.FloatPermissionManager;

public class CameraListActivity extends Activity {

    private View lechengCameraLayout;
    private View tuyaCameraLayout;
    CheckBox tuyaSelectCheckBox;
    FloatPermissionManager permissionHelper;
    private Class lechengActivityClass;
    private Class tuyaActivityClass;
    private boolean tuyaAvailable = false;
    private boolean lechengAvailable = false;

    /**
     * Needs a non-null, non-empty token from MyApplication, otherwise a centered toast is shown
     * instead. finish() runs in both branches, so this screen closes even when nothing is opened.
     */
    final void openLechengCameraList() {
        if (MyApplication.instance.getToken() == null || MyApplication.instance.getToken().equals("")) {
            ToastUtil.showCenteredToast("未登录,无法查看摄像头V1");
        } else {
            startActivity(new Intent(getBaseContext(), lechengActivityClass));
        }
        finish();
    }

    /**
     * Unlike openLechengCameraList there is no token check here; finish() still closes this
     * chooser after starting the target.
     */
    final void openTuyaCameraList() {
        startActivity(new Intent(getBaseContext(), tuyaActivityClass));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        try {
            // A missing class only clears lechengAvailable and setup carries on, so the screen can
            // still serve the tuya list alone.
            lechengActivityClass = Class.forName("com.lorreno.demo.old.ManageDeviceListActivity");
            lechengAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            lechengAvailable = false;
        }

        permissionHelper = new FloatPermissionManager();
        // onFailed shows a dialog and stores false, so a failed permission request leaves the
        // saved choice off.
        permissionHelper.setCallback(new FloatPermissionListener() {
            @Override
            public void onFailed() {
                new MaterialDialog.Builder(CameraListActivity.this)
                        .title(R.string.app_sorry)
                        .content(R.string.app_cant_go_setting)
                        .positiveText(R.string.i_konw)
                        .show();
                PrefsUtil.getInstance().putValue("home_tuya_camera", false);
            }
        });

        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraListActivity.this.finish();
            }
        });

        lechengCameraLayout = findViewById(R.id.lecheng_camera_layout);
        tuyaCameraLayout = findViewById(R.id.tuya_camera_layout);
        tuyaSelectCheckBox = (CheckBox) findViewById(R.id.cb_select_tuya);

        try {
            // If this lookup throws, the rest of the block is skipped: no visibility changes and
            // no click listeners, and the catch below decides where to go.
            tuyaActivityClass = Class.forName("cn.calvito.tuya.camera.activity.TuyaCameraListActivity");
            tuyaAvailable = true;
            boolean home_tuya_camera = PrefsUtil.getInstance().getBoolean("home_tuya_camera");
            Logger2.error("home_tuya_camera = " + home_tuya_camera);
            tuyaSelectCheckBox.setChecked(home_tuya_camera);
            tuyaSelectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the box is checked and permission is already granted, true is stored and
                    // the method returns early. If the box is checked without permission, the
                    // request is started and the code falls through, so the box and the preference
                    // are reset to false until the user checks it again. Unchecking stores false.
                    if (tuyaSelectCheckBox.isChecked()) {
                        boolean hasPermission = permissionHelper.hasPermission(CameraListActivity.this);
                        if (hasPermission) {
                            PrefsUtil.getInstance().putValue("home_tuya_camera", true);
                            tuyaSelectCheckBox.setChecked(true);
                            return;
                        } else {
                            permissionHelper.requestPermissionFor(CameraListActivity.this);
                        }
                    }
                    PrefsUtil.getInstance().putValue("home_tuya_camera", false);
                    tuyaSelectCheckBox.setChecked(false);
                }
            });
            PrefsUtil.getInstance().getBoolean("tuya_camera_show_other");

            if (tuyaAvailable) {
                tuyaCameraLayout.setVisibility(View.VISIBLE);
            } else {
                tuyaCameraLayout.setVisibility(View.GONE);
            }
            if (lechengAvailable) {
                lechengCameraLayout.setVisibility(View.VISIBLE);
            } else {
                lechengCameraLayout.setVisibility(View.GONE);
            }
            // Only one camera type is present: open its list directly
            if (!tuyaAvailable || !lechengAvailable) {
                if (tuyaAvailable) {
                    PrefsUtil.getInstance().putValue("home_tuya_camera", true);
                    openTuyaCameraList();
                } else {
                    openLechengCameraList();
                }
            }
            // These listeners are also set after an automatic open above, but finish() has already
            // been called by then, so they matter only when both layouts are shown.
            lechengCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLechengCameraList();
                }
            });
            tuyaCameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTuyaCameraList();
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // The visibility code in the try was skipped. With no lecheng class either, the screen
            // closes without opening anything.
            tuyaAvailable = false;
            if (lechengAvailable) {
                openLechengCameraList();
            } else {
                finish();
            }
        }

    }
}
