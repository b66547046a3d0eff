/*
 * Shows a grid of remote-control types for one GizWifiDevice and sends a tap to the screen that
 * adds that kind of remote. onCreate takes the device from the "GizWifiDevice" extra. When a "mac"
 * extra is present, it instead looks the device up by address and opens an alias dialog through a
 * DeviceController. onResume fills deviceTypes from the local database, or starts DeviceTypeThread
 * when that table is empty, then refreshes the adapter on the UI thread. Between onResume and
 * onStop the screen is registered as a DeviceCallback, so onDeviceFound can swap in a newer object
 * for the same MAC.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvirio.sdk.api.JsonParser;
import com.calvirio.sdk.api.YkanSDKManager;
import com.calvirio.sdk.ir.YkanIRInterface;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.DeviceTypeEntry;
import com.zalsatec.sdk.lskj.callback.DeviceCallback;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.dialog.StudyModeDialog;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 遥控器类型界面
 */
public class YKAddTypeActivity extends YKBaseActivity  implements DeviceCallback {
    // 遥控器类型列表
    private GridView gridView;
    /**
     * The click handlers treat the adapter's last position as the study entry and read every
     * earlier position from deviceTypes, so the grid cells and the list must line up.
     */
    DeviceTypeAdapter adapter;
    GizWifiDevice device;
    /**
     * Filled on a background thread in onResume, which skips reloading once the list holds
     * anything, so it serves as a cache for the life of the activity.
     */
    List<DeviceType> deviceTypes = new ArrayList<>();
    /**
     * Set only when onCreate receives a "mac" extra; the alias dialog's OK button writes through
     * it.
     */
    DeviceController controller;
    YkanIRInterface irInterface;

    private void initViews() {
        gridView = (GridView) findViewById(ViewIds.typeGrid);
        adapter = new DeviceTypeAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // device is read at tap time, not when the listener is built, because onCreate
                // assigns it after initViews returns; without it no extras below can be built.
                if (device == null) {
                    finish();
                    showToast(getString(StringIds.deviceNotFound));
                    return;
                }
                Intent intent;
                // 跳转学习类的遥控器
                if (position == adapter.getCount() - 1) {
                    // The study cell opens the study-mode dialog when the product name equals the
                    // fixed string or the reported version is 2 or more; any other device falls
                    // through to YKControlStudyActivity, e.g. another name with version 1 opens
                    // the study screen.
                    if ("小苹果2".equals(device.getProductName()) || YkanSDKManager.getLittleAppleVersion(YKAddTypeActivity.this, device) >= 2) {
                        new StudyModeDialog(YKAddTypeActivity.this, device.getMacAddress()).show();
                        return;
                    }

                    intent = new Intent(YKAddTypeActivity.this, YKControlStudyActivity.class);
                    intent.putExtra("GizWifiDevice", device.getMacAddress());
                    intent.putExtra("study", true);
                    // "add" carries a default remote name: the remoteNamePrefix string followed by
                    // what RemoteKeyUtils.currentMinuteSecond() returns at tap time.
                    intent.putExtra("add", getString(StringIds.remoteNamePrefix) + RemoteKeyUtils.currentMinuteSecond());
                } else if (deviceTypes.get(position).getTid() == 18) {// 添加窗帘

                    // Curtains (tid 18) need the same device test as the study dialog, here
                    // negated: only a device failing both the name and the version check gets the
                    // toast, and the grid stays open.
                    if (!"小苹果2".equals(device.getProductName()) && YkanSDKManager.getLittleAppleVersion(YKAddTypeActivity.this, device) < 2) {
                        ToastUtil.showText("此小苹果暂不支持添加窗帘类型，请通过自定义方式添加");
                        return;
                    }

                    intent = new Intent(YKAddTypeActivity.this, YKControlCurtainActivity.class);
                    intent.putExtra("GizWifiDevice", device.getMacAddress());
                    intent.putExtra("study", true);
                    intent.putExtra("add", getString(StringIds.remoteNamePrefix) + RemoteKeyUtils.currentMinuteSecond());
                    // "type" tells YKControlCurtainActivity what it is adding; 18 is also the
                    // value YKBaseActivity.openControlByType matches to reopen a saved curtain.
                    intent.putExtra("type", 18);
                    startActivity(intent);
                    finish();
                    // Once the new screen starts, this one and the screens held by
                    // ActivityStackManager are finished, so going back does not land in the add
                    // flow.
                    ActivityStackManager.getInstance().finishAll();
                    return;
                } else if (deviceTypes.get(position).getTid() == 19) { // 添加晾衣架
                    // Same gate as the curtain branch, applied to clothes airers (tid 19), with
                    // its own toast text.
                    if (!"小苹果2".equals(device.getProductName()) && YkanSDKManager.getLittleAppleVersion(YKAddTypeActivity.this, device) < 2) {
                        ToastUtil.showText("此小苹果暂不支持添加晾衣架类型");
                        return;
                    }
                    intent = new Intent(YKAddTypeActivity.this, YKControlAirerActivity.class);
                    intent.putExtra("GizWifiDevice", device.getMacAddress());
                    intent.putExtra("study", true);
                    intent.putExtra("add", getString(StringIds.remoteNamePrefix) + RemoteKeyUtils.currentMinuteSecond());
                    intent.putExtra("type", 19);
                    startActivity(intent);
                    finish();
                    ActivityStackManager.getInstance().finishAll();
                    return;

                } else { // 跳转到品牌选择界面
                    intent = new Intent(YKAddTypeActivity.this, YKBrandListActivity.class);
                    intent.putExtra("GizWifiDevice", device.getMacAddress());
                    // The chosen DeviceType goes whole as a Parcelable, unlike the device, which
                    // travels as its MAC string.
                    intent.putExtra("DeviceType", (Parcelable) deviceTypes.get(position));
                    startActivity(intent);

                    // This branch keeps the grid open so the user can return and pick another
                    // type; it sends the progress helper the same 0 that onResume sends after a
                    // load.
                    progressDialog.sendMessage(0);
                    return;
                }
                // Reached only from the study branch when the study-mode dialog was not shown.
                startActivity(intent);
                finish();
                ActivityStackManager.getInstance().finishAll();
            }
        });

        // A long press on the last cell opens the study-mode dialog with no version check; true
        // consumes the press so no click follows, while other cells return false and keep normal
        // click handling.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == adapter.getCount() - 1) {
                    new StudyModeDialog(YKAddTypeActivity.this, device.getMacAddress()).show();
                    return true;
                }
                return false;
            }
        });

        // 头部
        ((TextView) findViewById(ViewIds.backText)).setText(StringIds.backLabel);
        ((TextView) findViewById(ViewIds.titleText)).setText(StringIds.addRemoteTitle);
        findViewById(ViewIds.backText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.refreshButton).setBackgroundResource(DrawableIds.refreshIcon);
        // Shows the loading message, then after 500 ms on a main-thread Handler starts
        // DeviceTypeThread with this activity and 1; deviceTypes is not cleared here.
        findViewById(ViewIds.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.setMessage(getString(StringIds.loadingMessage));
                progressDialog.sendMessage(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new DeviceTypeThread(YKAddTypeActivity.this, 1).start();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onDeviceFound(GizWifiDevice giziWifiDevice) {
        // Updates are ignored while no device is held, and also when the MAC differs, so the field
        // is only replaced by an object for the same hardware.
        if (device != null && device.getMacAddress().equals(giziWifiDevice.getMacAddress()))
            this.device = giziWifiDevice;
    }

    /**
     * 彈出設備別名設置框
     *
     * @param alias
     */
    public void showAliasDialog(final String alias) {
        // Subscribes before asking for a name; device must already be set, which onCreate ensures
        // by finishing when the MAC lookup fails.
        if (!device.isSubscribed()) {
            WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(device, true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringIds.deviceAliasTitle);
        // Not cancelable, so the dialog closes only through its two buttons, and each of them
        // writes an alias.
        builder.setCancelable(false);
        final View view = LayoutInflater.from(this).inflate(LayoutIds.dialogAlias, null, false);
        final EditText text = (EditText) view.findViewById(ViewIds.aliasEdit);
        final TextView tvTishi = (TextView) view.findViewById(ViewIds.aliasError);
        final TextView tvTitle = (TextView) view.findViewById(ViewIds.dialogMessage);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(StringIds.deviceAliasHint);
        if (alias != null) {
            text.setText(alias);
            text.setSelection(alias.length());
        }
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On every edit the trimmed text is compared with the alias of each device
                // WifiDeviceManager lists; a match shows the aliasExists warning, but OK stays
                // usable.
                boolean exist = false;
                Iterator<GizWifiDevice> iterator = WifiDeviceManager.getInstance(getBaseContext())
                        .getDevices().iterator();
                String name = text.getText().toString().trim();
                while (iterator.hasNext()) {
                    GizWifiDevice device = iterator.next();
                    if (name.equals(device.getAlias())) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    tvTishi.setVisibility(View.VISIBLE);
                    tvTishi.setText(StringIds.aliasExists);
                } else {
                    tvTishi.setVisibility(View.GONE);
                }
            }
        });
        builder.setView(view);
        builder.setNegativeButton(StringIds.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel writes back the alias the dialog was opened with, which from
                        // onCreate is the default device name.
                        device.setCustomInfo("alias", alias);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(StringIds.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newAlias = text.getText().toString().trim();
                        // A blank or all-space entry is replaced by the defaultDeviceName string
                        // rather than stored as typed.
                        if (newAlias.length() == 0) {
                            newAlias = getString(StringIds.defaultDeviceName);
                        }
                        // Written through controller, so this button relies on onCreate's "mac"
                        // branch having created it before opening the dialog.
                        controller.getDevice().setCustomInfo("alias",
                                newAlias);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the early ones in onCreate and the click handlers, also sends the
        // 0 that onResume uses to end loading.
        progressDialog.sendMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAddType);
        // Pushed so that the finishAll call in the add branches can close this screen too;
        // YKBaseActivity.onDestroy removes it again.
        ActivityStackManager.getInstance().push(this);
        initViews();
        device = getIntent().getParcelableExtra("GizWifiDevice");
        if (device != null && !device.isSubscribed()) {
            WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(device, true);
        }
        irInterface = new YkanIRInterfaceImpl(getApplicationContext());

        // A "mac" extra replaces the parcelable device with the one WifiDeviceManager holds for
        // that address; if none is known, the screen closes before any controller or dialog is
        // made.
        String macAddress = getIntent().getStringExtra("mac");
        if (macAddress != null) {
            device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(macAddress);
            if (null == device) {
                finish();
                return;
            }

            // The listener callbacks only log; nothing in this screen waits on them.
            controller = new DeviceController(getApplicationContext(), device, new IDeviceControllerListener() {
                @Override
                public void didGetHardwareInfo(GizWifiErrorCode result,
                                               GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
                    Logger2.error("获取设备信息 :" + device.getMacAddress());
                }

                @Override
                public void didSetCustomInfo(GizWifiErrorCode result,
                                             GizWifiDevice device) {
                    Logger2.error(device.getMacAddress() + " = " + result);
                }

                @Override
                public void didUpdateNetStatus(GizWifiDevice device,
                                               GizWifiDeviceNetStatus netStatus) {
                    Logger2.error("netStatus = " + netStatus);
                }
            });
            // Asks for hardware info on the controller's device; the listener above only logs what
            // comes back.
            controller.getDevice().getHardwareInfo();

            // Opens the alias dialog prefilled with the default device name.
            showAliasDialog(getString(StringIds.defaultDeviceName));
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        WifiDeviceManager.getInstance(getBaseContext()).registerDeviceStatusListener(this);
        // Returning once the list is filled stops a later resume from reloading the database and
        // adding the same types again.
        if (deviceTypes.size() > 0)
            return;
        // Database access runs off the UI thread, and only notifyDataSetChanged is posted back
        // with runOnUiThread, since views must be updated on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                progressDialog.sendMessage(1);
                // 从数据库中读取遥控器类型列表
                List<DeviceTypeEntry> entryList = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getDeviceTypeEntryDao().loadAll();
                if (entryList != null && entryList.size() != 0) {
                    deviceTypes.clear();
                    for (DeviceTypeEntry entry : entryList) {
                        String json = entry.getValue();
                        // Rows with null or empty JSON are skipped, so deviceTypes can be shorter
                        // than the table: 10 rows with 2 empty give a grid of 8 types.
                        if (json != null && json.length() > 0) {
                            DeviceType type = new JsonParser().parseObjecta(json, DeviceType.class);
                            deviceTypes.add(type);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    progressDialog.sendMessage(0);
                } else {
                    // With no stored rows the list stays empty, and DeviceTypeThread starts with
                    // this activity and 1, as the refresh button does but without the delay.
                    new DeviceTypeThread(YKAddTypeActivity.this, 1).start();
                }
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so onDeviceFound is not called while the screen
        // is hidden.
        WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceStatusListener(this);
    }
}
