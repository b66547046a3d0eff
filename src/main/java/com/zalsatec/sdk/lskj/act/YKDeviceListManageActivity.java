/*
 * Lists the Gizwits devices reported by WifiDeviceManager for management, with no selection or
 * next step. Loading works through the same DeviceListCallback cycle: registration in onResume or
 * on refresh, then onDevicesLoaded refills the shared devices list on the UI thread. The rename
 * and delete dialogs act on a list position. Rename sends an "alias" custom info to the device,
 * and a DeviceController listener refreshes the list once that succeeds. Delete asks
 * WifiDeviceManager to unbind the device and removes the row straight away. finish only
 * unregisters the listener.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.callback.DeviceListCallback;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class YKDeviceListManageActivity extends YKBaseActivity implements DeviceListCallback {
    private ListView deviceList;
    ManageDeviceListAdapter adapter;
    private String simpleName = YKDeviceListManageActivity.class.getSimpleName();
    List<GizWifiDevice> devices = new ArrayList<GizWifiDevice>();
    /**
     * Set when the rename dialog opens so that the following onResume skips the listener
     * re-registration once.
     */
    private boolean suppressResume;


    /**
     * Maps the online flag to the matching status string resource.
     */
    String getLabel(boolean online) {
        return getString(online ? StringIds.statusOnline : StringIds.statusOffline);
    }

    private void initViews() {
        deviceList = (ListView) this.findViewById(ViewIds.deviceListView);
        adapter = new ManageDeviceListAdapter(this);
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
                // The long press is consumed without any action, so no item click fires
                // afterwards.
                return true;
            }
        });

    }

    void showRenameDialog(final int position) {
        // Subscribes the device first if it is not yet subscribed.
        if(!Utility.isEmpty(adapter.getDevice(position))&&!adapter.getDevice(position).isSubscribed()){
            WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(adapter.getDevice(position),true);
        }
        // A new controller is created for each rename; its listener only reacts to custom-info
        // results.
        new DeviceController(getBaseContext(), devices.get(position), new IDeviceControllerListener() {

            @Override
            public void didUpdateNetStatus(GizWifiDevice device,
                                           GizWifiDeviceNetStatus netStatus) {
            }

            @Override
            public void didSetCustomInfo(GizWifiErrorCode result,
                                         GizWifiDevice device) {
                // Only a successful result refreshes the rows; failures leave the list as it was.
                if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void didGetHardwareInfo(GizWifiErrorCode result,
                                           GizWifiDevice device,
                                           ConcurrentHashMap<String, String> hardwareInfo) {

            }
        });
        suppressResume = true;
        AlertDialog.Builder dialog = new AlertDialog.Builder(YKDeviceListManageActivity.this);
        dialog.setTitle(getString(StringIds.renameTitle));
        String alias = adapter.getDevice(position).getAlias();
        final EditText et = new EditText(YKDeviceListManageActivity.this);
        // A null alias leaves the field empty; otherwise the cursor goes to the end of the name.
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
                // The index is resolved against devices when the user confirms, so the list must
                // not have been reloaded in between. A trimmed empty name is sent as is.
                devices.get(position).setCustomInfo("alias", newName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    void showDeleteDialog(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(YKDeviceListManageActivity.this);
        dialog.setTitle(getString(StringIds.deleteTitle));
        // The message is passed as a string resource id rather than as resolved text.
        dialog.setMessage(StringIds.deleteMessage);
        dialog.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(StringIds.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is removed locally right after the unbind request, without waiting for
                // its outcome. The index must still point at the same device.
                WifiDeviceManager.getInstance(getBaseContext()).unbindDevice(devices.get(position));
                devices.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public void onDevicesLoaded(final List<GizWifiDevice> devices1) {
        // Runs on the UI thread. An empty result sends 1 to progressDialog and a background thread
        // sends 0 one second later; a non-empty result sends 0 at once.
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
                // The list is refilled in place so that the position-based dialogs and the adapter
                // share one list object.
                devices.clear();
                devices.addAll(devices1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void finish() {
        // Unregisters the listener so that no further device updates reach this closing screen; no
        // result is set.
        WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceListListener(this);
        super.finish();
    }

    public void onClick(View v) {
        // Only the refresh button is handled here.
        if (v.getId() == ViewIds.refreshButton) {
            progressDialog.setMessage(getString(StringIds.loadingDevices));
            progressDialog.sendMessage(1);
            // 稍微延迟以下再调用方法
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiDeviceManager.getInstance(getBaseContext()).registerDeviceListListener(YKDeviceListManageActivity.this);
                }
            }, 500);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deviceListLayout);
        ((TextView) findViewById(ViewIds.titleText)).setText(StringIds.manageDevicesTitle);
        // The next button and the hint are hidden because this screen has no selection step.
        findViewById(ViewIds.nextButton).setVisibility(View.GONE);
        findViewById(ViewIds.hintText).setVisibility(View.GONE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips one re-registration after the rename dialog, then clears the flag.
        if (suppressResume) {
            suppressResume = false;
            return;
        }
        WifiDeviceManager.getInstance(getBaseContext()).reregisterDeviceListListener(this);
    }
}
