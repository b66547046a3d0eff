/*
 * Shows the Gizwits devices reported by WifiDeviceManager, lets the user select an online one or
 * rename it, and then either opens YKAddTypeActivity with the picked device or, in change mode,
 * rebinds a stored remote control entry to the picked MAC. The activity registers itself as the
 * DeviceListCallback in onResume and again on refresh, and onDevicesLoaded refills the shared
 * devices list on the UI thread. The selection is kept as currentMac rather than as a list
 * position. finish unregisters the listener, saves a changed MAC when in change mode, returns the
 * MAC as the "mac" result and starts YKService.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvirio.sdk.utils.Utility;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.callback.DeviceListCallback;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;

import java.util.ArrayList;
import java.util.List;

import cn.calvito.tools.PrefsUtil;

public class YKDeviceListActivity extends YKBaseActivity implements DeviceListCallback {
    private ListView deviceList;
    DeviceListAdapter adapter;
    private String simpleName = YKDeviceListActivity.class.getSimpleName();
    List<GizWifiDevice> devices = new ArrayList<GizWifiDevice>();
    /**
     * Row last tapped; it is only written, together with currentMac, in the item click handler.
     */
    int selectedIndex;

    /**
     * MAC of the selected device, where "" means nothing is selected; onCreate seeds it from the
     * "currentMac" extra and turns a missing extra into "".
     */
    String currentMac = "";
    /**
     * MAC passed in at start; finish compares it with currentMac to decide whether the stored
     * entry needs rewriting, and it stays "" when no extra was given.
     */
    private String originalMac = "";
    /**
     * Set from the "change" extra; the next button then just finishes, and the activity is not
     * pushed onto ActivityStackManager.
     */
    private boolean changeMode;
    /**
     * Set when the rename dialog opens so that the next onResume skips re-registering the listener
     * once.
     */
    private boolean suppressResume;
    /**
     * Read from the intent only when a currentMac extra exists, so it is null whenever originalMac
     * is "".
     */
    private MyRemoteControlEntry remoteEntry;


    /**
     * Maps the online flag to the matching status string resource.
     */
    String getLabel(boolean online) {
        return getString(online ? StringIds.statusOnline : StringIds.statusOffline);
    }

    private void initViews() {
        findViewById(ViewIds.hintText).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int scene_delay_time = PrefsUtil.getInstance().getInt("yk_scene_delay_time");
                // Steps the stored delay by 50 ms and wraps it to 300 once it passes 1000, e.g.
                // 950 becomes 1000 and is kept, while 1000 becomes 1050 and wraps to 300.
                scene_delay_time += 50;

                if (scene_delay_time > 1000) {
                    scene_delay_time = 300;
                }

                PrefsUtil.getInstance().putValue("yk_scene_delay_time", scene_delay_time);
                // The toast reports the new delay in milliseconds and says that it only takes
                // effect after the app restarts.
                ToastUtil.showText("当前延时时间：" + scene_delay_time + "ms\n需要重启app后才能生效");
                return true;
            }
        });
        deviceList = (ListView) this.findViewById(ViewIds.deviceListView);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on offline rows show a tip and leave the previous selection unchanged.
                if (!WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(devices.get(position).getNetStatus())) {
                    showToast(getString(StringIds.deviceOfflineTip));
                    return;
                }
                // selectedIndex and currentMac are set together here, and onClick looks the device
                // up by currentMac.
                selectedIndex = position;

                currentMac = devices.get(position).getMacAddress();
                adapter.notifyDataSetChanged();

            }
        });
        adapter = new DeviceListAdapter(this);
        deviceList.setAdapter(adapter);
        ((TextView) findViewById(ViewIds.backButton)).setText(getString(StringIds.back));
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.refreshButton).setBackgroundResource(DrawableIds.refreshIcon);
        deviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This checks the row through adapter.getDevice, while the confirm handler writes
                // through devices, so both must address the same list.
                if (WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(adapter.getDevice(position).getNetStatus())) {
                    showRenameDialog(position);
                } else {
                    showToast(getString(StringIds.renameOfflineTip));
                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

    }

    void showRenameDialog(final int position) {
        // The device is subscribed first if it is not already, before any alias is sent to it.
        if(!Utility.isEmpty(adapter.getDevice(position))&&!adapter.getDevice(position).isSubscribed()){
            WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(adapter.getDevice(position),true);
        }
        suppressResume = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(YKDeviceListActivity.this);
        dialog.setTitle(getString(StringIds.renameTitle));
        String alias = adapter.getDevice(position).getAlias();
        final EditText et = new EditText(YKDeviceListActivity.this);
        // A null alias leaves the field empty; otherwise the cursor is placed after the current
        // name.
        if (alias != null) {
            et.setText(alias);
            et.setSelection(alias.length());
        }
        dialog.setView(et);
        dialog.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = et.getText().toString().trim();
                // The index is looked up again at confirm time, so it must still address the
                // same device. A trimmed empty name is sent as is.
                devices.get(position).setCustomInfo("alias", newName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDevicesLoaded(final List<GizWifiDevice> devices1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (devices1.size() == 0) {
                    progressDialog.setMessage(getString(StringIds.loadingDevices));
                    progressDialog.sendMessage(1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SystemClock.sleep(1000);
                            progressDialog.sendMessage(0);
                        }
                    }).start();
                } else {
                    progressDialog.sendMessage(0);
                }
                // The list is cleared and refilled in place rather than replaced, so the adapter
                // and the click handlers keep reading the same object.
                devices.clear();
                devices.addAll(devices1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceListListener(this);
        // The database is written only when the MAC differs from the one passed in, an entry was
        // supplied and the screen runs in change mode.
        if (!originalMac.equals(currentMac)) {
            if (remoteEntry != null && changeMode) {
                remoteEntry.mac = currentMac;
                DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().update(remoteEntry);
            }
        }
        Intent intent = new Intent();
        // The result is RESULT_OK even when no device was picked, in which case "mac" is "".
        intent.putExtra("mac", currentMac);
        setResult(RESULT_OK, intent);
        // YKService is started on every finish, whether or not anything changed.
        startService(new Intent(getBaseContext(), YKService.class));
        super.finish();
    }

    public void onClick(View v) {
        if (v.getId() == ViewIds.nextButton) {
            // In change mode the button only finishes, and finish performs the save.
            if (changeMode) {
                finish();
                return;
            }
            if (currentMac.length() == 0) {
                showToast(getString(StringIds.selectDeviceTip));
                return;
            }
            // The device is looked up again by MAC because the list may have been reloaded since
            // the tap; if the device has gone, the user is asked to select again.
            GizWifiDevice picked = null;
            for (GizWifiDevice d : devices) {
                if (currentMac.equals(d.getMacAddress())) {
                    picked = d;
                    break;
                }
            }
            if (picked == null) {
                showToast(getString(StringIds.selectDeviceTip));
                return;
            }
            Intent intent = new Intent(YKDeviceListActivity.this,
                    YKAddTypeActivity.class);
            intent.putExtra("GizWifiDevice", picked);
            startActivity(intent);
        } else if (v.getId() == ViewIds.refreshButton) {
            progressDialog.setMessage(getString(StringIds.loadingDevices));
            progressDialog.sendMessage(1);
            // 稍微延迟以下再调用方法
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiDeviceManager.getInstance(getBaseContext()).registerDeviceListListener(YKDeviceListActivity.this);
                }
            }, 500);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deviceListLayout);
        currentMac = getIntent().getStringExtra("currentMac");
        changeMode = getIntent().getBooleanExtra("change", false);
        // Change mode relabels the title, the button and the hint; only the normal flow is pushed
        // onto ActivityStackManager.
        if (changeMode) {
            ((TextView) findViewById(ViewIds.titleText)).setText(StringIds.changeDeviceTitle);
            ((TextView) findViewById(ViewIds.nextButton)).setText(StringIds.done);
            ((TextView) findViewById(ViewIds.hintText)).setText(StringIds.changeDeviceTip);
        } else {
            ActivityStackManager.getInstance().push(this);
        }
        if (currentMac == null) {
            currentMac = "";
        } else {
            originalMac = currentMac;
            remoteEntry = getIntent().getParcelableExtra("MyRemoteControlEntry");
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips one re-registration after the rename dialog, then clears the flag so later resumes
        // reload as usual.
        if (suppressResume) {
            suppressResume = false;
            return;
        }
        WifiDeviceManager.getInstance(getBaseContext()).reregisterDeviceListListener(this);
    }
}
