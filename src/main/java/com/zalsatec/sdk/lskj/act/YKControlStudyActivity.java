/*
 * Lets the user teach remote-control key codes to a Gizwits Wi-Fi device and replay them from a
 * grid, keeping the codes as a name-to-code map stored as JSON on a MyRemoteControlEntry record.
 * onCreate runs loadEntry to resolve the device by MAC and the entry by id from the intent, then
 * initViews wires the grid. The grid's last cell starts a new learn, and its other cells send
 * their stored code. A learn goes through DeviceController.startLearn, and its result arrives in
 * didReceiveData, which stores the code under a generated or existing name and opens the name
 * dialog. Rename, delete and relearn edit the same map, and finish writes it back to the database
 * only when learned is set.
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
import com.zalsatec.sdk.lskj.AppConfig;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.StyleRes2;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.callback.DeviceCallback;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ThemeUtil;

public class YKControlStudyActivity extends YKControlBaseActivity implements IDeviceControllerListener, LearnCodeListener, DeviceCallback {
    protected static final String TAG3 = "YKControlStudyActivity";
    private GridView gridView;
    StudyListAdapter adapter;
    AlertDialog learnDialog;
    /**
     * Maps each key name to its learned code string in insertion order; loadEntry hands this key
     * order to the adapter, so it matches the order of the grid cells.
     */
    LinkedHashMap<String, String> learnedCodes = new LinkedHashMap<>();
    /**
     * Null until loadEntry or onActivityResult finds a device, so learning and sending need a
     * resolved device first.
     */
    DeviceController controller = null;
    /**
     * Grid position of the key being learned, -1 before the first learn; it is the last position
     * for a new key or a lower one for a relearn, and didReceiveData reads it when the result
     * comes in.
     */
    int learningIndex = -1;
    /**
     * Gates saving in finish; it comes from the study extra or is set by a successful learn, so
     * deletes or renames made while it is false are not written back.
     */
    private boolean learned = false;
    GizWifiDevice device;
    /**
     * Set by the stop button so that the next learning-failed result skips the failure toast;
     * didReceiveData clears it there.
     */
    boolean learnStopped = false;
    boolean saveOnExit = true;
    StudyDeviceListener deviceListener = new StudyDeviceListener(this);

    /**
     * Reads the device MAC, the pending name, the study flag and the entry id from the intent
     * extras; the id defaults to -1 when absent. With no known device it shows the exit dialog and
     * returns early, leaving controller null and the adapter empty.
     */
    private void loadEntry() {
        Intent i = getIntent();
        String mac = i.getStringExtra("GizWifiDevice");
        device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
        pendingName = getIntent().getStringExtra("add");
        learned = i.getBooleanExtra("study", false);
        long entryId = i.getLongExtra("MyRemoteControlEntry", -1);
        remoteEntry = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().load(entryId);
        adapter = new StudyListAdapter(YKControlStudyActivity.this);

        if (device == null) {
            showExitDialog();
            return;
        }
        // The activity is passed as listener to both the constructor and initLearn, so learn and
        // send results land in didReceiveData.
        controller = new DeviceController(getBaseContext(), device, this);
        controller.initLearn(this);

        // Without a stored entry, study mode creates one from the pending name, the selected type
        // and the device MAC and inserts it at once, so later saves replace that row. Otherwise
        // the activity closes, and finish saves nothing because learned is false.
        if (remoteEntry == null) {
            if (learned && device != null) {
                remoteEntry = new MyRemoteControlEntry();
                remoteEntry.setName(pendingName);
                remoteEntry.setType(RemoteKeyUtils.selectedIndex);
                remoteEntry.mac = device.getMacAddress();
                DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteEntry);
            } else {
                showToast(getString(StringIds.remoteNotFound));
                finish();
            }
        } else {
            Type type = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            // Gson yields null for a null or empty studyKey, which the next check turns into an
            // empty map.
            learnedCodes = new Gson().fromJson(remoteEntry.getStudyKey(), type);
            if (learnedCodes == null)
                learnedCodes = new LinkedHashMap<String, String>();
            else {
                adapter.setItems(new ArrayList<String>(learnedCodes.keySet()));
            }
        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(ViewIds.studyGrid);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Each tap first swaps in the SDK's current device object with the same MAC, so the status
        // checks below use that object. An offline or unknown device is refused with a toast.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int p2, long p3) {
                GizWifiDevice device = null;
                if (GizWifiSDK.sharedInstance().getDeviceList() != null && GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
                    for (int i = 0; i < GizWifiSDK.sharedInstance().getDeviceList().size(); i++) {
                        if (YKControlStudyActivity.this.device.getMacAddress().equals(GizWifiSDK.sharedInstance().getDeviceList().get(i).getMacAddress())) {
                            device = GizWifiSDK.sharedInstance().getDeviceList().get(i);
                            YKControlStudyActivity.this.device = device;
                            break;
                        }
                    }
                }

                if (device != null) {
                    switch (YKControlStudyActivity.this.device.getNetStatus()) {
                        case GizDeviceOffline:                //设备离线
                            showToast(YKControlStudyActivity.this.device.getAlias() + getString(StringIds.deviceOffline));
                            return;
                    }
                }

                if (device == null) {
                    showToast(getString(StringIds.deviceNotFound));
                    return;
                }

                if (WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(YKControlStudyActivity.this.device.getNetStatus())) {
                    // The last cell starts learning a new key. If the device is not subscribed
                    // yet, a progress message is shown and deviceListener is attached before
                    // subscribing; the learning dialog opens directly only for a subscribed
                    // device.
                    if (p2 == adapter.getCount() - 1) {
                        learningIndex = p2;
                        controller.startLearn();
                        Logger2.error("add " + GizWifiSDK.sharedInstance().getDeviceList().get(0).getNetStatus().toString());
                        Logger2.error("add " + GizWifiSDK.sharedInstance().getDeviceList().get(0).isSubscribed());
                        if (YKControlStudyActivity.this.device.isSubscribed() == false) {
                            progressDialog.setMessage("Waiting...");
                            progressDialog.sendMessage(1);
                            YKControlStudyActivity.this.device.setListener(deviceListener);
                            WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(YKControlStudyActivity.this.device, true);
                        } else {
                            showLearningDialog();
                        }
                        return;
                    }
                    // Other cells replay the code stored under their label; a missing or empty
                    // code sends nothing.
                    String key = adapter.getLabel(p2);
                    String codes = learnedCodes.get(key);
                    if (!TextUtils.isEmpty(codes)) {
                        controller.sendCMD(codes);
                    }
                } else {
                    showToast(YKControlStudyActivity.this.device.getAlias() + getString(StringIds.deviceOffline));
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int p2, long p3) {
                // Returning false for the add cell leaves the long press unconsumed and shows no
                // menu.
                if (p2 == adapter.getCount() - 1) return false;
                showItemMenu(p2);
                return true;
            }
        });
    }

    /**
     * Offers delete, relearn and rename for the learned key at the given grid position. Delete
     * drops the key from the map and rebuilds the adapter from the remaining keys. Relearn sets
     * learningIndex to this position, so didReceiveData overwrites that key's code rather than
     * adding a new key. Unlike the add cell, it opens the learning dialog without checking the
     * subscription.
     */
    private void showItemMenu(final int position) {
        AlertDialog.Builder menu = new AlertDialog.Builder(this);
        menu.setTitle(getString(StringIds.dialogTitle));
        menu.setMessage(StringIds.keyMenuMessage);
        menu.setNegativeButton(getString(StringIds.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                final String key = adapter.getLabel(position);
                learnedCodes.remove(key);
                adapter.setItemsFromKeys(learnedCodes);
                adapter.notifyDataSetChanged();
                p1.dismiss();
            }
        });
        menu.setPositiveButton(StringIds.relearn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                learningIndex = position;
                controller.startLearn();
                showLearningDialog();
                p1.dismiss();
            }
        });
        menu.setNeutralButton(getString(StringIds.rename), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface p1, int p2) {
                final String key = adapter.getLabel(position);
                showNameDialog(key, position);
                p1.dismiss();
            }
        });
        menu.show();
    }

    /**
     * Shows a non-cancelable dialog that closes only through its stop button or a learn result.
     * didReceiveData dismisses it on success or failure, and each dismiss also nulls learnDialog
     * so those checks see no open dialog.
     */
    final void showLearningDialog() {
        learnDialog = new AlertDialog.Builder(this, StyleRes2.dialogTheme).create();
        learnDialog.setCancelable(false);
        learnDialog.setTitle(getString(StringIds.dialogTitle));
        View vl = LayoutInflater.from(this).inflate(LayoutIds.learningDialog, null, false);
        vl.findViewById(ViewIds.stopLearnButton).setVisibility(View.VISIBLE);
        vl.findViewById(ViewIds.stopLearnButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Marking learnStopped keeps a learning-failed result that follows from being
                // reported as a failure.
                if (controller != null) {
                    controller.learnStop();
                    learnStopped = true;
                }
                learnDialog.dismiss();
                learnDialog = null;
            }
        });
        learnDialog.setView(vl);
        if (!learnDialog.isShowing()) {
            learnDialog.show();
            ThemeUtil.setDialogTitleColor(learnDialog, getResources().getColor(AppConfig.titleColor));
        }
    }

    /**
     * Asks for a name for the key oldNameString, prefilled with that name and with the cursor at
     * the end. Warnings update as the user types. Confirm renames the key in place. Cancel keeps
     * the current name, which after a learn is the generated name already in the map.
     */
    private void showNameDialog(final String oldNameString, final int index) {
        AlertDialog.Builder menu = new AlertDialog.Builder(this);
        menu.setTitle(getString(StringIds.dialogTitle));
        menu.setCancelable(false);
        View vl = LayoutInflater.from(this).inflate(LayoutIds.nameDialog, null, false);
        final EditText text = (EditText) vl.findViewById(ViewIds.nameInput);
        final TextView warn = (TextView) vl.findViewById(ViewIds.nameWarning);
        TextView tip = (TextView) vl.findViewById(ViewIds.nameTip);
        tip.setVisibility(View.VISIBLE);
        tip.setText(StringIds.nameInputTip);
        if (oldNameString != null) {
            text.setText(oldNameString);
            text.setSelection(oldNameString.length());
        }
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The live check compares the trimmed, punctuation-stripped text with the existing
                // keys; hasPunctuation is read right after stripPunctuation has run on that text.
                final String nameString = RemoteKeyUtils.stripPunctuation(text.getText().toString().trim());
                List<String> list = new ArrayList<String>(learnedCodes.keySet());
                boolean exist = false;
                for (String key : list) {
                    if (nameString.equals(key)) {
                        exist = true;
                        break;
                    }
                }
                if (RemoteKeyUtils.hasPunctuation) {
                    warn.setVisibility(View.VISIBLE);
                    warn.setText(getString(StringIds.invalidCharWarning) + "\n");
                } else {
                    warn.setVisibility(View.GONE);
                }
                // A duplicate name replaces any punctuation warning with the name-exists text, and
                // keeping the old name does not count as a duplicate. The warning is hidden only
                // when neither case applies.
                if (exist && !nameString.equals(oldNameString)) {
                    warn.setVisibility(View.VISIBLE);
                    warn.setText(StringIds.nameExists);
                } else {
                    if (!RemoteKeyUtils.hasPunctuation) {
                        warn.setVisibility(View.GONE);
                    }
                }
            }
        });
        menu.setView(vl);
        menu.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                adapter.setItemsFromKeys(learnedCodes);
                adapter.notifyDataSetChanged();
                p1.dismiss();
            }
        });
        menu.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                // Names are cut to six characters, e.g. "ABCDEFGH" becomes "ABCDEF". The live
                // check does not cut, so a name matching an existing key only in its first six
                // characters passes there but is caught by the containsKey check below, leaving
                // the map unchanged.
                String newName = RemoteKeyUtils.stripPunctuation(text.getText().toString().trim());
                if (newName.length() > 6)
                    newName = newName.substring(0, 6);

                // An unchanged name, or one another key already has, leaves the map as it is.
                if (newName.equals(oldNameString) || learnedCodes.containsKey(newName)) {
                    p1.dismiss();
                    adapter.setItemsFromKeys(learnedCodes);
                    adapter.notifyDataSetChanged();
                    return;
                }
                // SceneCodeStore is told of the rename, keyed by the remote entry's name, before
                // the map changes.
                SceneCodeStore.getInstance().renameKey(remoteEntry.getName(), oldNameString, newName);
                // rebuild the map so the renamed key keeps its position
                String oldCode = learnedCodes.get(oldNameString);
                LinkedHashMap<String, String> tmpCodeMap = new LinkedHashMap<String, String>();
                List<String> list = new ArrayList<String>(learnedCodes.keySet());
                for (String key : list) {
                    String value = learnedCodes.get(key);
                    // The renamed key takes the old key's slot.
                    if (key.equals(oldNameString)) {
                        tmpCodeMap.put(newName, oldCode);
                        continue;
                    }
                    tmpCodeMap.put(key, value);
                }
                // The contents are replaced inside the existing map instead of assigning
                // tmpCodeMap, so learnedCodes stays the same object.
                learnedCodes.clear();
                learnedCodes.putAll(tmpCodeMap);

                adapter.setItemsFromKeys(learnedCodes);
                adapter.notifyDataSetChanged();
                p1.dismiss();
            }
        });
        menu.show();
    }

    /**
     * Serializes the whole map to JSON into the entry's studyKey, and insertOrReplace writes the
     * row. YKService is started only when that call returns a value above zero. The method does
     * nothing when there is no entry.
     */
    final void saveRemoteData() {
        if (remoteEntry == null)
            return;
        remoteEntry.setStudyKey(new Gson().toJson(learnedCodes));
        if (DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteEntry) > 0)
            startService(new Intent(getBaseContext(), YKService.class));
    }

    @Override
    public void onDeviceFound(GizWifiDevice gizWifiDevice) {
        // Replaces the reference only for a device with the current MAC; with no current device
        // nothing changes.
        if(device!=null && device.getMacAddress().equals(gizWifiDevice.getMacAddress())){
            device = gizWifiDevice;
        }
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

        } else {

        }
    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

        } else {

        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        switch (device.getNetStatus()) {
            case GizDeviceOnline:
            case GizDeviceOffline:
                break;
        }

    }

    @Override
    public void didReceiveData(DeviceDataStatus data, String dataStr) {
        switch (data) {
            case DATA_LEARNING_SUCCESS:
                // learned is set before any name is chosen, so finish saves the new code even if
                // the name dialog is cancelled.
                learned = true;
                if (learnDialog != null && learnDialog.isShowing()) {
                    learnDialog.dismiss();
                    learnDialog = null;
                }
                String name;
                // The adapter count includes the add cell, e.g. three keys give a count of 4 and a
                // new key named with the prefix plus "4", or the next number not already taken.
                if (learningIndex == adapter.getCount() - 1) {
                    int n = adapter.getCount();
                    while (learnedCodes.containsKey(getString(StringIds.keyNamePrefix) + n))
                        n++;
                    name = getString(StringIds.keyNamePrefix) + n;
                    learnedCodes.put(name, dataStr);
                } else {
                    // A relearn reuses the label at learningIndex; put on an existing key replaces
                    // its code and keeps its position in the map.
                    name = adapter.getLabel(learningIndex);
                    learnedCodes.put(name, dataStr);
                }
                // The name dialog opens in both cases with the code already stored under name.
                showNameDialog(name, learningIndex);
                break;
            case DATA_LEARNING_FAILED:
                // Learning is stopped on the controller and the dialog is closed; the toast is
                // skipped once when the failure follows the user's stop.
                controller.learnStop();
                if (learnDialog != null && learnDialog.isShowing()) {
                    learnDialog.dismiss();
                    learnDialog = null;
                }
                if (learnStopped) {
                    learnStopped = false;
                } else {
                    Toast.makeText(getApplicationContext(), getString(StringIds.learnFailed), Toast.LENGTH_SHORT).show();
                }
                break;
            case DATA_SEND_OK:
                if (dataStr != null && dataStr.startsWith("YK")) {

                }
                break;
        }
    }

    @Override
    public void finish() {
        // Calls super first, then marks deviceListener stopped and drops it; the null check lets
        // finish run more than once. Saving happens here, so every exit through finish writes the
        // map when learned is set.
        super.finish();
        if(deviceListener!=null){
            deviceListener.stopped = true;
            deviceListener = null;
        }
        if (!learned)
            return;
        saveRemoteData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with a result intent is handled. The returned MAC is stored on
        // the entry before the lookup, then a new controller is bound to that device; if the
        // device is not known, the exit dialog is shown instead.
        if (requestCode == 10001 && data != null) {
            String mac = data.getStringExtra("mac");
            remoteEntry.mac = mac;
            GizWifiDevice device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
            if (device == null) {
                showExitDialog();
                return;
            }
            this.device = device;
            controller = new DeviceController(getApplicationContext(), device, this);
            controller.initLearn(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Superclass back handling runs first, then finish, which tolerates being called again.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before initViews looks up the grid, and loadEntry has to run
        // before it so the adapter exists when the grid receives it.
        setContentView(LayoutIds.studyActivity);
        loadEntry();
        initViews();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device status callbacks such as onDeviceFound reach this activity from onResume until
        // the unregister in onStop.
        WifiDeviceManager.getInstance(getBaseContext()).registerDeviceStatusListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceStatusListener(this);
    }


}
