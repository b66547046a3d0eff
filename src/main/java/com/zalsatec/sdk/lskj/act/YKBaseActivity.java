/*
 * Base for the remote screens. onCreate sets the status bar colour and builds progressDialog, then
 * puts a ProgressDialog that ignores outside taps into the helper's private "dialog" field by
 * reflection. openControlByType turns a saved MyRemoteControlEntry into an Intent for the matching
 * control screen, first by the entry's stored type and then by the tid from RemoteKeyUtils.
 * Screens are removed from ActivityStackManager when destroyed.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import cn.calvito.tools.ThemeUtil;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvirio.sdk.utils.ProgressDialogUtils;
import com.zalsatec.sdk.lskj.AppConfig;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import java.lang.reflect.Field;

public class YKBaseActivity extends Activity {
    /**
     * Created in onCreate, so subclasses may use it only after super.onCreate; YKAddTypeActivity
     * drives it with sendMessage codes 1 and 0.
     */
    protected ProgressDialogUtils progressDialog;
    private String separator = "--------------";


    /**
     * The stored type is checked before the tid, in this order: RemoteKeyUtils.selectedIndex for
     * study, 18 for curtain, 19 for airer. Each test checks for null first because == unboxes
     * getType(). Only if none match is the tid looked up: 7 is air conditioning; 1, 2, 3, 5 or 10
     * is TV; 6 is fan; anything else goes to the Wi-Fi device screen. For example, a null type
     * with tid 5 opens YKControlTvActivity.
     */
    protected void openControlByType(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        // 学习控制
        if (remoteControlEntry.getType() != null && remoteControlEntry.getType() == RemoteKeyUtils.selectedIndex) {
            openStudyControl(device, remoteControlEntry);
            return;
        }
        // 窗帘
        if (remoteControlEntry.getType() != null && remoteControlEntry.getType() == 18) {
            openCurtainControl(device, remoteControlEntry);
            return;
        }

        // 晾衣架
        if (remoteControlEntry.getType() != null && remoteControlEntry.getType() == 19) {
            openAirerControl(device, remoteControlEntry);
            return;
        }
        int tid = RemoteKeyUtils.getRemoteControl(remoteControlEntry).gettId();


        //空调控制
        if (tid == 7) {
            openAirControl(device, remoteControlEntry);
            return;
        }
        // 电视类控制
        else if (tid == 1 || tid == 2 || tid == 10 || tid == 5 || tid == 3) {
            openTvControl(device, remoteControlEntry);
            return;
        } else if (tid == 6) {
            openFanControl(device, remoteControlEntry);
            return;
        }

        openWifiDeviceControl(device, remoteControlEntry);
    }

    /**
     * Curtain, airer, air and study screens receive the MAC string under "GizWifiDevice", while
     * TV, fan and Wi-Fi device screens receive the GizWifiDevice itself under that key, so each
     * receiver must read the matching type. All of them get the entry's id, not the entry.
     */
    protected void openCurtainControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = new Intent();
        intent.setClass(this, YKControlCurtainActivity.class);
        intent.putExtra("GizWifiDevice", device.getMacAddress());
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }

    protected void openAirerControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = new Intent();
        intent.setClass(this, YKControlAirerActivity.class);
        intent.putExtra("GizWifiDevice", device.getMacAddress());
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }


    protected void openWifiDeviceControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = new Intent();
        intent.setClass(this, YKWifiDeviceControlActivity.class);
        intent.putExtra("GizWifiDevice", device);
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }

    protected void openFanControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = new Intent();
        intent.setClass(this, YKControlFanActivity.class);
        intent.putExtra("GizWifiDevice", device);
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }

    protected void openTvControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = null;
        intent = new Intent();
        intent.setClass(this, YKControlTvActivity.class);
        intent.putExtra("GizWifiDevice", device);
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }

    protected void openAirControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = new Intent();
        intent.setClass(this, YKControlAirActivity.class);
        intent.putExtra("GizWifiDevice", device.getMacAddress());
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }

    protected void openStudyControl(GizWifiDevice device, MyRemoteControlEntry remoteControlEntry) {
        Intent intent = new Intent();
        // Calling equals on the literal also handles a null rid, which opens the general study
        // screen.
        if ("315".equals(remoteControlEntry.getRid())) {
            intent.setClass(this, YKControlStudyBy433or315Activity.class);
        } else {
            intent.setClass(this, YKControlStudyActivity.class);
        }
        intent.putExtra("GizWifiDevice", device.getMacAddress());
        intent.putExtra("MyRemoteControlEntry", remoteControlEntry.getId());
        startActivity(intent);
    }


    protected void showToast(String msg) {
        ToastUtil.showText(msg);
    }

    /**
     * Lets background threads, such as YKAddTypeActivity's database loader, show a toast by
     * posting it to the UI thread.
     */
    protected void showToastOnUiThread(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showText(msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        ThemeUtil.setThemeStatusBar(this, AppConfig.statusBarColor);
        progressDialog = new ProgressDialogUtils(this);
        try {
            // getDeclaredField searches only ProgressDialogUtils itself, not its parents; if the
            // field is missing or cannot be set, the exception is printed and progressDialog keeps
            // the dialog it built itself.
            Field field = progressDialog.getClass().getDeclaredField("dialog");
            field.setAccessible(true);
            ProgressDialog dialog = new ProgressDialog(this);
            // A tap outside does not dismiss this dialog; it shows loadingMessage until it is
            // hidden.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(StringIds.loadingMessage));
            field.set(progressDialog, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen pushed onto ActivityStackManager leaves it when destroyed.
        ActivityStackManager.getInstance().remove(this);
    }

}
