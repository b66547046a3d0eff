/*
 * Lets the user learn, send, rename and delete 433/315 remote-control codes for one saved remote
 * entry bound to a Gizwits device. loadEntry reads the intent extras, resolves the device by MAC,
 * builds a DeviceController with this activity as its learn listener, and loads or creates the
 * entry before parsing its JSON study keys into codeMap. Tapping the last grid cell starts
 * learning, and any other cell sends its stored code. didReceiveData stores each learned code and
 * opens the rename dialog. codeMap, editIndex, the dialog field and learnCancelled are shared by
 * these paths, and finish writes codeMap back to the database when studying is set.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.callback.DeviceCallback;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;

import cn.calvito.le_android_sdk.protocol.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YKControlStudyBy433or315Activity extends YKControlBaseActivity implements IDeviceControllerListener, LearnCodeListener, DeviceCallback {
    protected static final String TAG4 = "YKControlStudyBy433or315Activity";
    StudyKeyListAdapter adapter;
    /**
     * Maps each key label to its learned code. Insertion order is the grid order, because the
     * adapter is refilled from this map, and the map is stored as JSON in the entry's study key.
     */
    LinkedHashMap<String, String> codeMap = new LinkedHashMap<>();
    private GridView gridView;
    /**
     * Grid position whose learn is in progress, -1 until one starts. didReceiveData compares it
     * with the last position to choose between adding a new key and overwriting an existing one.
     */
    int editIndex = -1;
    GizWifiDevice device;
    /**
     * Set from the "study" extra or on any learned code. finish saves only while it is true, so
     * deletes and renames made in a session without either are not written.
     */
    private boolean studying = false;
    AlertDialog dialog;
    /**
     * Set by the learning dialog's cancel button so that the next DATA_LEARNING_FAILED is
     * swallowed without an error toast. That failure case also clears it again.
     */
    boolean learnCancelled = false;
    boolean active = true;
    DeviceController controller = null;
    /**
     * Attached to the device only when it must be subscribed before learning. finish marks it
     * detached and drops it.
     */
    StudyDeviceListener2 deviceListener = new StudyDeviceListener2(this);

    private void loadEntry() {

        Intent intent = getIntent();
        String mac = intent.getStringExtra("GizWifiDevice");
        device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
        pendingName = getIntent().getStringExtra("add");
        studying = intent.getBooleanExtra("study", false);
        long rcld = intent.getLongExtra("MyRemoteControlEntry", -1);
        // With no matching row, remoteEntry stays null and is handled by the branch below.
        remoteEntry = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().load(rcld);
        // The adapter is created before the device check so that initViews still has one to attach
        // when the exit dialog is shown.
        adapter = new StudyKeyListAdapter(this);
        // Without a known device no controller is built, so the click handlers below have nothing
        // to drive.
        if (device == null) {
            showExitDialog();
            return;
        }
        controller = new DeviceController(this.getBaseContext(), device, this);
        controller.initLearn(this);
        if (remoteEntry == null) {
            // In study mode a missing entry is created from the pending name, the type in
            // RemoteKeyUtils.selectedIndex, the device MAC and rid "315". It is stored at once and
            // starts with an empty codeMap. Outside study mode the screen reports a load error and
            // closes.
            if (studying && device != null) {
                remoteEntry = new MyRemoteControlEntry();
                remoteEntry.setName(pendingName);
                remoteEntry.setType(RemoteKeyUtils.selectedIndex);
                remoteEntry.mac = device.getMacAddress();
                remoteEntry.rid = "315";
                DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteEntry);
            } else {
                showToast(getString(StringIds.yk_error_load_db_failed));
                finish();
            }
            return;
        }
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        // Gson gives null for a null or empty study key, in which case an empty map is used and
        // the adapter receives no items.
        codeMap = new Gson().fromJson(remoteEntry.getStudyKey(), type);
        if (codeMap == null) {
            codeMap = new LinkedHashMap<>();
            return;
        }
        adapter.setItems(new ArrayList<String>(codeMap.keySet()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before loadEntry and initViews, which look up views and attach
        // the adapter to the grid.
        setContentView(LayoutIds.yk_activity_study_control);
        loadEntry();
        initViews();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        gridView = (GridView) findViewById(ViewIds.gridview);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                GizWifiDevice sdkDevice = null;
                //每次控制前都得先判断当前设备在线状态
                if (GizWifiSDK.sharedInstance().getDeviceList() != null && GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
                    // Swaps the cached device for the SDK's current instance with the same MAC, so
                    // the status checks below read its latest state.
                    for (int i = 0; i < GizWifiSDK.sharedInstance().getDeviceList().size(); i++) {
                        if (device.getMacAddress().equals(GizWifiSDK.sharedInstance().getDeviceList().get(i).getMacAddress())) {
                            sdkDevice = GizWifiSDK.sharedInstance().getDeviceList().get(i);
                            device = sdkDevice;
                            break;
                        }
                    }
                }
                if (sdkDevice != null) {
                    switch (device.getNetStatus()) {
                        case GizDeviceOffline:
                            showToast(device.getAlias() + getString(StringIds.yk_wifi_101));
                            return;
                        default:
                    }
                }

                // A device absent from the SDK list is treated as unavailable and nothing is sent
                // or learned.
                if (sdkDevice == null) {
                    showToast(getString(StringIds.yk_wifi_100));
                    return;
                }
                // A second online check that uses WifiDeviceManager's own rule for statuses other
                // than plain offline.
                if (!WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(device.getNetStatus())) {
                    showToast(device.getAlias() + getString(StringIds.yk_wifi_101));
                    return;
                }

                // The last cell starts a learn for a new key. If the device is not yet subscribed,
                // a waiting message is shown, deviceListener is attached and a subscription is
                // requested, and the learning dialog is not opened here in that case.
                if (position == adapter.getCount() - 1) {
                    editIndex = position;
                    controller.startLearn433or315();
                    Logger2.error("add " + GizWifiSDK.sharedInstance().getDeviceList().get(0).getNetStatus().toString());
                    Logger2.error("add " + GizWifiSDK.sharedInstance().getDeviceList().get(0).isSubscribed());
                    if (!device.isSubscribed()) {
                        progressDialog.setMessage("Waiting...");
                        progressDialog.sendMessage(1);
                        device.setListener(deviceListener);
                        WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(device, true);
                        return;
                    }
                    showLearningDialog();
                    return;
                }
                // Any other cell sends the code stored under its key. A missing or empty code
                // sends nothing.
                String key = adapter.getKeyAt(position);
                String code = codeMap.get(key);
                if (!TextUtils.isEmpty(code)) {
                    controller.send433(code);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves a long press on the last cell unconsumed, so it gets no
                // options menu.
                if (position == adapter.getCount() - 1) {
                    return false;
                }
                showItemOptions(position);
                return true;
            }
        });
    }

    /**
     * Shows a non-cancellable dialog while a code is being learned, kept in a field so
     * didReceiveData can close it on success or failure. The only way out for the user is the
     * cancel button, which stops learning and sets learnCancelled.
     */
    final void showLearningDialog() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setTitle(getString(StringIds.yk_hint));
        View root = LayoutInflater.from(this).inflate(LayoutIds.yk_layout_learning, null, false);
        root.findViewById(ViewIds.btn_cancel).setVisibility(View.VISIBLE);
        root.findViewById(ViewIds.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.learnStop();
                    learnCancelled = true;
                }
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.setView(root);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Writes codeMap as JSON into the entry and saves it. The positive return of insertOrReplace
     * is taken as success, and only then is YKService started.
     */
    final void saveRemoteData() {
        if (remoteEntry == null) return;
        remoteEntry.setStudyKey(new Gson().toJson(codeMap));
        if (DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteEntry) > 0) {
            startService(new Intent(getBaseContext(), YKService.class));
        }
    }

    /**
     * Adopts a newly reported device instance only when its MAC matches the current device.
     */
    @Override
    public void onDeviceFound(GizWifiDevice deviceRequest) {
        if (device != null) {
            if (device.getMacAddress().equals(deviceRequest.getMacAddress())) {
                this.device = deviceRequest;
            }
        }
    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

        }
    }

    /**
     * Handles learn results from the controller. Both the 315 and 433 success cases store the code
     * the same way and set studying so that finish will save.
     */
    @Override
    public void didReceiveData(DeviceDataStatus cmd, String code) {
        switch (cmd) {
            case DATA_LEARNING_SUCCESS_315:
            case DATA_LEARNING_SUCCESS_433:
                studying = true;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                String key;
                // The last grid cell is the add cell, so a code learned from it is stored under a
                // new key made of the auto-add label and the current adapter count. With three
                // keys plus the add cell, the count is 4 and the suffix is 4. If that key is
                // already in use, the suffix is raised until the key is free.
                if (editIndex == adapter.getCount() - 1) {
                    int suffix = adapter.getCount();
                    while (codeMap.containsKey(getString(StringIds.yk_auto_add) + suffix)) {
                        suffix++;
                    }
                    key = getString(StringIds.yk_auto_add) + suffix;
                    codeMap.put(key, code);
                } else {
                    // A relearn started from the options menu overwrites the code of the existing
                    // key, which keeps its name and grid position.
                    key = adapter.getKeyAt(editIndex);
                    codeMap.put(key, code);
                }
                // The rename dialog is offered for the key in both cases, and cancelling it keeps
                // the key as stored.
                showRenameDialog(key, editIndex);
                break;
            case DATA_LEARNING_FAILED:
                // On failure learning is stopped and the dialog is closed before deciding whether
                // to report the error.
                controller.learnStop();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (learnCancelled) {
                    learnCancelled = false;
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(StringIds.yk_error_receive_learned_code), Toast.LENGTH_SHORT).show();
                break;
            case DATA_SEND_OK:
                if (code != null) {
                    if (code.startsWith("YK")) {
                    }
                }
                break;
        }
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

        }
    }


    @Override
    public void didUpdateNetStatus(GizWifiDevice netDevice, GizWifiDeviceNetStatus netStatus) {
        switch (netDevice.getNetStatus()) {
            default:
                break;
        }
    }

    /**
     * Offers delete, relearn and rename for a learned key. Delete removes the key from codeMap and
     * refills the adapter from the map. Relearn sets editIndex to this position so the next
     * learned code overwrites this key. Rename opens the rename dialog with the current key.
     */
    private void showItemOptions(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.yk_hint));
        builder.setMessage(StringIds.yk_select_edit_button_to_edit);
        builder.setNegativeButton(getString(StringIds.yk_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String key = adapter.getKeyAt(index);
                codeMap.remove(key);
                adapter.setKeysFromMap(codeMap);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(StringIds.yk_relearn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editIndex = index;
                controller.startLearn433or315();
                showLearningDialog();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getString(StringIds.yk_rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRenameDialog(adapter.getKeyAt(index), index);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 重命名
     */
    private void showRenameDialog(final String defaultName, final int index) {
        // Shows the rename dialog for one key. While the user types, it warns about punctuation
        // and about names already used by another key. These warnings only inform, because the
        // confirm button applies its own rules.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.yk_hint));
        builder.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(LayoutIds.yk_layout_rename, null, false);
        final EditText nameEdit = (EditText) view.findViewById(ViewIds.edit_text);
        final TextView errorText = (TextView) view.findViewById(ViewIds.error_text);
        TextView tv_hint2 = (TextView) view.findViewById(ViewIds.tv_hint2);
        tv_hint2.setVisibility(View.VISIBLE);
        tv_hint2.setText(StringIds.yk_wifi_107);
        if (defaultName != null) {
            nameEdit.setText(defaultName);
            nameEdit.setSelection(defaultName.length());
        }
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // RemoteKeyUtils.hasPunctuation is read after stripPunctuation has run on the
                // current text. A match with the dialog's own default name is not flagged as
                // taken.
                String name = RemoteKeyUtils.stripPunctuation(nameEdit.getText().toString().trim());
                List<String> keys = new ArrayList<String>(codeMap.keySet());
                boolean containsTitle = false;
                for (String key : keys) {
                    if (name.equals(key)) {
                        containsTitle = true;
                    }
                }
                if (RemoteKeyUtils.hasPunctuation) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(getString(StringIds.yk_error_contains_punctuations) + "\n");
                } else {
                    errorText.setVisibility(View.GONE);
                }
                // When both problems apply, the name-exists text replaces the punctuation text.
                // The error view is hidden only when neither applies.
                if (containsTitle && !name.equals(defaultName)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(StringIds.yk_error_name_exists);
                } else {
                    if (!RemoteKeyUtils.hasPunctuation)
                        errorText.setVisibility(View.GONE);
                }
            }
        });
        builder.setView(view);
        builder.setNegativeButton(getString(StringIds.yk_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only refreshes the grid from codeMap, so a code just learned under an
                // auto-add key stays stored under that key.
                adapter.setKeysFromMap(codeMap);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(StringIds.yk_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmed name is trimmed, stripped of punctuation and cut to six
                // characters. For example "LivingRoom" becomes "Living", and it is this shortened
                // name that is checked against existing keys.
                String name = RemoteKeyUtils.stripPunctuation(nameEdit.getText().toString().trim());
                if (name.length() > 6) {
                    name = name.substring(0, 6);
                }
                String title = name;
                // An unchanged name, or one another key already has, only refreshes the grid and
                // skips the scene-store rename.
                if (title.equals(defaultName) || codeMap.containsKey(title)) {
                    dialog.dismiss();
                    adapter.setKeysFromMap(codeMap);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The scene store is renamed under the remote's name with the old and new key
                // before codeMap itself changes.
                SceneCodeStore.getInstance().renameKey(remoteEntry.getName(), defaultName, name);
                String code = codeMap.get(defaultName);
                // The map is rebuilt so that the renamed key keeps its slot, because grid order
                // follows codeMap insertion order.
                List<String> keys = new ArrayList<>(codeMap.keySet());
                Map<String, String> tempMap = new LinkedHashMap<>();
                for (String key : keys) {
                    String value = codeMap.get(key);
                    if (key.equals(defaultName)) {
                        tempMap.put(title, code);
                    } else {
                        tempMap.put(key, value);
                    }
                }
                codeMap.clear();
                codeMap.putAll(tempMap);
                adapter.setKeysFromMap(codeMap);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device status callbacks are received from onResume until onStop.
        WifiDeviceManager.getInstance(getBaseContext()).registerDeviceStatusListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceStatusListener(this);
    }


    /**
     * After the base finish, the device listener is detached so it no longer acts for this screen.
     * The entry is saved only when studying is set.
     */
    @Override
    public void finish() {
        super.finish();
        if (deviceListener != null) {
            deviceListener.detached = true;
            deviceListener = null;
        }
        if (!studying) return;
        //退出本页面的时候, 保存遥控器数据
        saveRemoteData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned MAC is written to the entry, and a new controller bound to the chosen
        // device replaces the old one. An unknown MAC shows the exit dialog instead.
        if (requestCode == 10001) {//选择了一个设备
            if (data != null) {
                String key = data.getStringExtra("mac");
                remoteEntry.mac = key;
                GizWifiDevice selectedDevice = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(key);
                if (selectedDevice == null) {
                    showExitDialog();
                    return;
                }
                device = selectedDevice;
                controller = new DeviceController(getApplicationContext(), selectedDevice, this);
                controller.initLearn(this);
            }
        }
    }
}
