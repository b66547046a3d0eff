/*
 * Learns 315/433 MHz remote codes for a curtain device, stores them under editable key names and
 * sends them back from a grid. onCreate runs loadEntry to find the device by the MAC in the intent
 * and to load or create the remote entry, then initViews wires the grid. Tapping the last cell
 * starts learning, and tapping any other cell sends that key's stored code. DeviceController
 * reports the learned code through didReceiveData, which puts it in codeMap and opens the rename
 * dialog. codeMap keeps insertion order and is the state shared by the grid, the dialogs and
 * saveRemoteCodes, which writes it to the entry as JSON.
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
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 커튼 리모컨 키 학습 및 제어 화면
 */
public class YKControlCurtainActivity extends YKControlBaseActivity implements View.OnClickListener,
        View.OnLongClickListener, IDeviceControllerListener, LearnCodeListener, DeviceCallback {


    protected static final String TAG2 = "YKControlCurtainActivity";


    /**
     * The device matched by MAC. Grid taps, onDeviceFound and onActivityResult replace it with a
     * newer instance that has the same MAC.
     */
    GizWifiDevice device;

    private GridView gridView;
    CurtainListAdapter adapter;
    AlertDialog dialog;
    private int deviceType;

    // 키 이름 -> 학습된 코드
    LinkedHashMap<String, String> codeMap = new LinkedHashMap<>();
    /**
     * Stays null when loadEntry finds no device. In that case initViews never runs, so the grid
     * handlers that call it are never wired.
     */
    DeviceController controller = null;
    /**
     * Grid position of the cell that started the current learn. It must be set before
     * startLearn433or315, because didReceiveData compares it with the add cell's position to
     * choose between adding a new key and replacing an existing one.
     */
    int learnIndex = -1;
    /**
     * Starts from the "study" extra and turns true after any successful learn. finish() checks it
     * before saving.
     */
    private boolean studyMode = false;
    /**
     * Set when the user cancels learning. If a failure report then arrives, it suppresses the
     * failure toast once and is cleared there.
     */
    boolean learnCancelled = false;
    boolean enabled = true;
    /**
     * Attached to the device only when a learn starts on an unsubscribed device. finish() marks it
     * stopped and drops the reference.
     */
    CurtainDeviceListener learnListener = new CurtainDeviceListener(this);

    // 학습된 키 옵션: 삭제, 다시 배우기, 이름 변경
    private void showItemOptions(final int position) {
        // position always refers to a learned key, because the long-click handler returns early
        // for the trailing add cell.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        builder.setMessage(StringIds.keyOptionsMessage);
        builder.setNegativeButton(getString(StringIds.deleteButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String key = adapter.getLabel(position);
                // The grid refresh below saves codeMap (CurtainListAdapter saves the remote on
                // every refresh after the first), so the deletion reaches the database at once.
                codeMap.remove(key);
                adapter.setItemsFromKeys(codeMap);
                adapter.notifyDataSetChanged();
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton(StringIds.relearnButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                //배운 클릭
                learnIndex = position;
                // Setting learnIndex to this position makes the next successful learn overwrite
                // this key's code in place instead of adding a new key.
                controller.startLearn433or315();
                showLearningDialog();
                dialogInterface.dismiss();
            }
        });

        builder.setNeutralButton(getString(StringIds.renameButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                final String key = adapter.getLabel(position);
                showRenameDialog(key, position);
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Non-cancelable name editor, used both from the options dialog and right after a learn. The
     * key's code is already in codeMap at that point, so cancelling keeps the key under its
     * current name.
     */
    private void showRenameDialog(String currentKey, final int position) {
        final String key = currentKey;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        builder.setCancelable(false);
        View view = LayoutInflater.from(YKControlCurtainActivity.this).inflate(LayoutIds.dialogEditName, null, false);
        final EditText editText = (EditText) view.findViewById(ViewIds.nameEdit);
        final TextView textView = (TextView) view.findViewById(ViewIds.warningText);
        TextView editHint = (TextView) view.findViewById(ViewIds.hintText);
        editHint.setVisibility(View.VISIBLE);
        editHint.setText(StringIds.renameHint);
        if (key != null) {
            editText.setText(key);
            editText.setSelection(key.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newText = editText.getText().toString();
                newText = RemoteKeyUtils.stripPunctuation(newText.trim());
                List keyList = new ArrayList(codeMap.keySet());
                boolean isSame = false;
                for (Object k : keyList) {
                    if (newText.equals(k)) {
                        isSame = true;
                        break;
                    }
                }

                if (RemoteKeyUtils.hasPunctuation) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getString(StringIds.invalidCharsWarning) + "\n");
                } else {
                    textView.setVisibility(View.GONE);
                }

                // The duplicate check runs after the punctuation check, so its message replaces
                // the punctuation warning. Keeping the key's own current name is never flagged.
                // The else branch hides the text only when no punctuation warning is pending.
                if (isSame && !newText.equals(key)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(StringIds.duplicateNameWarning);
                } else if (!RemoteKeyUtils.hasPunctuation) {
                    textView.setVisibility(View.GONE);
                }
            }
        });

        builder.setView(view);
        // Cancel leaves codeMap as it is and only redraws the grid.
        builder.setNegativeButton(getString(StringIds.cancelButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                adapter.setItemsFromKeys(codeMap);
                adapter.notifyDataSetChanged();
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getString(StringIds.confirmButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String newKeyName = editText.getText().toString().trim();
                newKeyName = RemoteKeyUtils.stripPunctuation(newKeyName);

                // The name is cut to six characters after trimming and stripping, so "ABCDEFGH"
                // becomes "ABCDEF". The duplicate check below uses the cut name.
                if (newKeyName.length() > 6) {
                    newKeyName = newKeyName.substring(0, 6);
                }

                // An unchanged name, or one another key already has, only refreshes the grid, and
                // SceneCodeStore is not called.
                if (newKeyName.equals(key) || codeMap.containsKey(newKeyName)) {
                    dialogInterface.dismiss();
                    adapter.setItemsFromKeys(codeMap);
                    adapter.notifyDataSetChanged();
                    return;
                }

                String finalCodeName = newKeyName;
                // The scene store is updated with the entry name plus the old and new key, before
                // codeMap itself changes.
                SceneCodeStore.getInstance().renameKey(remoteEntry.getName(), key, finalCodeName);
                String studyKey = codeMap.get(key);
                String dateStr = studyKey;
                // The map is rebuilt rather than changed by remove and put, so the renamed key
                // keeps its grid position. Renaming B in {A, B, C} to X gives {A, X, C} instead of
                // {A, C, X}.
                Map<String, String> resultMap = new LinkedHashMap<>();
                List<String> keys = new ArrayList<>(codeMap.keySet());
                for (String k : keys) {
                    String v = codeMap.get(k);
                    if (k.equals(key)) {
                        resultMap.put(finalCodeName, dateStr);
                    } else {
                        resultMap.put(k, v);
                    }
                }
                codeMap.clear();
                codeMap.putAll(resultMap);
                adapter.setItemsFromKeys(codeMap);
                adapter.notifyDataSetChanged();
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns true when the activity is leaving (exit dialog shown, or finish called), so onCreate
     * skips initViews. Otherwise it leaves device, controller, remoteEntry and codeMap ready for
     * the grid.
     */
    private boolean loadEntry() {
        Intent intent = getIntent();
        String mac = intent.getStringExtra("GizWifiDevice");
        // Null when the MAC extra is missing or the manager has no device under that MAC.
        device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
        pendingName = getIntent().getStringExtra("add");
        deviceType = getIntent().getIntExtra("type", -1);
        studyMode = intent.getBooleanExtra("study", false);
        long remoteKey = intent.getLongExtra("MyRemoteControlEntry", -1);

        // A missing extra loads with id -1, and no entry found leads to the branches below.
        remoteEntry = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().load(remoteKey);
        adapter = new CurtainListAdapter(this);

        if (device == null) {
            showExitDialog();
            return true;
        }

        controller = new DeviceController(getBaseContext(), device, this);
        controller.initLearn(this);

        // A new entry is created only in study mode. It is named from the "add" extra, given rid
        // "315" and written to the database at once. Outside study mode a missing entry ends the
        // activity.
        if (remoteEntry == null) {
            if (studyMode && device != null) {
                remoteEntry = new MyRemoteControlEntry();
                remoteEntry.setName(pendingName);
                remoteEntry.setType(deviceType);
                remoteEntry.mac = device.getMacAddress();
                remoteEntry.rid = "315";
                DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteEntry);
            } else {
                showToast(getString(StringIds.remoteNotFound));
                finish();
                return true;
            }
        } else {
            Type type = new TypeToken<LinkedHashMap<String, String>>() {
            }.getType();
            // Gson returns null for a null or empty study key, hence the fallback to an empty map.
            // In that case the adapter gets no items here.
            codeMap = new Gson().fromJson(remoteEntry.getStudyKey(), type);
            if (codeMap == null) {
                codeMap = new LinkedHashMap<>();
            } else {
                adapter.setItems(new ArrayList<String>(codeMap.keySet()));
            }
        }
        return false;
    }

    private void initViews() {
        // The three control buttons lead to onClick, which is empty, and to onLongClick, which
        // only consumes the event.
        findViewById(ViewIds.firstControlButton).setOnClickListener(this);
        findViewById(ViewIds.secondControlButton).setOnClickListener(this);
        findViewById(ViewIds.thirdControlButton).setOnClickListener(this);
        findViewById(ViewIds.firstControlButton).setOnLongClickListener(this);
        findViewById(ViewIds.secondControlButton).setOnLongClickListener(this);
        findViewById(ViewIds.thirdControlButton).setOnLongClickListener(this);
        gridView = (GridView) findViewById(ViewIds.keyGrid);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each tap looks the device up again by MAC in the SDK's current list and swaps in
                // that instance. If no match is found, the tap ends with a "not found" toast.
                GizWifiDevice gizwitsDevice = null;
                //원본장치 클릭객체
                if (GizWifiSDK.sharedInstance().getDeviceList() != null && GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
                    for (int i = 0; i < GizWifiSDK.sharedInstance().getDeviceList().size(); i++) {
                        if (device.getMacAddress().equals(GizWifiSDK.sharedInstance().getDeviceList().get(i).getMacAddress())) {
                            gizwitsDevice = GizWifiSDK.sharedInstance().getDeviceList().get(i);
                            device = gizwitsDevice;
                            break;
                        }
                    }
                }
                if (gizwitsDevice != null) {
                    //현재 상태 켜기/끄기 판단 장치가 켜져 있는 경우 작업 작업을 할 수 있습니다.
                    switch (device.getNetStatus()) {
                        case GizDeviceOffline:
                            showToast(device.getAlias()+getString(StringIds.deviceOfflineSuffix));
                            return;
                    }
                }
                if(gizwitsDevice == null){
                    showToast(getString(StringIds.deviceNotFound));
                    return;
                }
                //운영 상태 및 장치 상태 확인
                if (!WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(device.getNetStatus())) {
                    showToast(device.getAlias()+getString(StringIds.deviceOfflineSuffix));
                    return;
                }
                //장치가 온라인 상태라면 키 이벤트를 실행합니다.

                if (position == adapter.getCount() - 1) {
                    //마지막 클릭+
                    learnIndex = position;
                    // learnIndex equals the add cell's position here, so a successful learn
                    // creates a new key.
                    controller.startLearn433or315();
                    // Element 0 exists at this point, because the tap handler already found the
                    // device in this non-empty list.
                    Logger2.error("add " + GizWifiSDK.sharedInstance().getDeviceList().get(0).getNetStatus().toString());
                    Logger2.error("add " + GizWifiSDK.sharedInstance().getDeviceList().get(0).isSubscribed());
                    // An unsubscribed device gets learnListener attached, a waiting message is
                    // posted and a subscription is requested. The learning dialog opens here only
                    // when the device is already subscribed.
                    if (!device.isSubscribed()) {
                        progressDialog.setMessage("Waiting...");
                        progressDialog.sendMessage(1);
                        device.setListener(learnListener);
                        WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(device, true);
                    } else {
                        showLearningDialog();
                    }
                } else {
                    //학습된 코드 전송
                    String key = adapter.getLabel(position);
                    String code = codeMap.get(key);
                    // A key with no stored or empty code sends nothing.
                    if (!TextUtils.isEmpty(code)) {
                        controller.send433(code);
                    }
                }
            }
        });

        // 길게 누르면 키 옵션 표시
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (position == adapter.getCount() - 1) {
                    // Returning false for the add cell leaves the long press unhandled, so no
                    // options appear for it.
                    return false;
                }
                //다시 배우기 옵션
                showItemOptions(position);
                return true;
            }
        });
    }

    /* 학습 대화 상자 표시 */
    final void showLearningDialog() {
        // Each call builds a new dialog into the shared field. Cancel stops learning, sets
        // learnCancelled and nulls the field, so didReceiveData's isShowing checks skip it.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.setTitle(getString(StringIds.dialogTitle));
        View view = LayoutInflater.from(this).inflate(LayoutIds.dialogLearning, null, false);
        view.findViewById(ViewIds.cancelLearnButton).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.cancelLearnButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controller != null) {
                    controller.learnStop();
                    learnCancelled = true;
                }
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** 리모컨 데이터 저장 */
    final void saveRemoteCodes() {
        // With no entry there is nothing to write to. Otherwise codeMap is serialized to JSON as
        // the entry's study key.
        if (remoteEntry == null) return;

        Gson gson = new Gson();
        String json = gson.toJson(codeMap);
        remoteEntry.setStudyKey(json);
        long result = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteEntry);
        // YKService starts only when insertOrReplace returns a positive row id.
        if (result > 0) {
            startService(new Intent(getBaseContext(), YKService.class));
        }
    }

    @Override
    public void onDeviceFound(GizWifiDevice gizwitsDevice) {
        // Only an instance with the same MAC as the current device replaces it. Other discovered
        // devices are ignored.
        if (device != null && device.getMacAddress().equals(gizwitsDevice.getMacAddress())) {
            device = gizwitsDevice;
        }
    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
        if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){

        }else {

        }
    }

    @Override
    public void didReceiveData(DeviceDataStatus status, String code) {
        switch (status) {
            case DATA_LEARNING_SUCCESS_315:
            case DATA_LEARNING_SUCCESS_433:
                /*
                학습 성공: 이름 변경 대화 상자 표시
                 */
                studyMode = true;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                final String key;
                // learnIndex matches the add cell only when learning began from the last grid cell
                // or from the relearn option on that position.
                if (learnIndex == adapter.getCount() - 1) {
                    // A new key is named with the default name plus the adapter count, and the
                    // count includes the trailing add cell. With 3 learned keys the count is 4, so
                    // the new key gets the suffix 4. If that name is already in codeMap, the
                    // suffix is raised until the name is free.
                    int n = adapter.getCount();
                    while (codeMap.containsKey(getString(StringIds.defaultKeyName) + n)) {
                        n++;
                    }
                    key = getString(StringIds.defaultKeyName) + n;
                    codeMap.put(key, code);
                } else {
                    // Relearning puts under an existing label, and a LinkedHashMap keeps an
                    // existing key's position, so only the code changes.
                    key = adapter.getLabel(learnIndex);
                    codeMap.put(key, code);
                }
                // The rename dialog receives the stored key, so confirming renames it and
                // cancelling keeps it as it is.
                showRenameDialog(key, this.learnIndex);
                break;
            case DATA_LEARNING_FAILED:
                // Learning is stopped and the progress dialog closed before the cancel check, so a
                // cancelled learn also ends cleanly.
                controller.learnStop();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (learnCancelled) {
                    learnCancelled = false;
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(StringIds.learnFailed), Toast.LENGTH_SHORT).show();
                break;
            case DATA_SEND_OK:
                if(code != null && code.startsWith("YK")) {

                }
                break;
        }
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){

        }else{

        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice gizwitsDevice, GizWifiDeviceNetStatus netStatus) {
        switch (gizwitsDevice.getNetStatus()) {
            case GizDeviceOffline:
            case GizDeviceOnline:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The listener is marked stopped before its reference is dropped.
        if (learnListener != null) {
            learnListener.stopped = true;
            learnListener = null;
        }
        // finish() saves the codes only once studyMode is set, either from the intent or by a
        // successful learn; the grid refreshes have already saved each delete, rename and learn.
        if (!studyMode) {
            return;
        }
        saveRemoteCodes();
    }

    /**
     * 장치 선택 결과(mac)를 받아 컨트롤러를 다시 만듭니다.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 returns a chosen MAC. It is stored on the entry but not saved to the
        // database here. The controller is rebuilt for the new device, or the exit dialog shows if
        // the manager has no device under that MAC.
        if (requestCode == 10001 && data != null) {
            String mac = data.getStringExtra("mac");
            remoteEntry.mac = mac;
            GizWifiDevice gizwitsDevice = null;
            gizwitsDevice = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
            if (gizwitsDevice == null) {
                showExitDialog();
                return;
            }
            device = gizwitsDevice;

            // The rebuilt controller uses the application context, while loadEntry's uses the base
            // context.
            controller = new DeviceController(getApplicationContext(), gizwitsDevice, YKControlCurtainActivity.this);
            controller.initLearn(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle ss) {
        // The layout is set before loadEntry. super.onCreate runs on both the early-exit path and
        // the normal path.
        setContentView(LayoutIds.activityCurtain);
        //페이지 데이터 로딩 발생
        if(loadEntry()){
            super.onCreate(ss);
            return;
        }
        initViews();
        super.onCreate(ss);
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The status listener is registered while the activity is in front, which is how
        // onDeviceFound and didUpdateNetStatus are delivered. onStop removes it.
        WifiDeviceManager.getInstance(getBaseContext()).registerDeviceStatusListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceStatusListener(this);
    }
}
