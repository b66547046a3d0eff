/*
 * Edits one infrared scene for the Gizwits device whose MAC arrives in the "mac" extra, and can
 * also delete that scene. onCreate finds the device and wraps it in a DeviceController. It then
 * loads the device's scene list from preferences as JSON under "<mac>-scene" and picks the scene
 * whose id equals the "room" extra, or starts a new one. Tapping a stored remote-control entry
 * opens a key chooser, and the chosen key's code goes into the scene's extras map, which holds at
 * most 10 keys. Save sends each code to the device through saveHandler messages 500 ms apart, then
 * writes the list back to preferences. The same screen also renames or deletes entries, and names
 * a newly added device.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.callback.BooleanCallback;
import com.zalsatec.sdk.lskj.callback.DeviceListCallback;
import com.zalsatec.sdk.lskj.config.SceneConfig;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.dialog.NameInputCallback;
import com.zalsatec.sdk.lskj.dialog.NameInputDialog;
import com.zalsatec.sdk.lskj.dialog.RenameCallback;
import com.zalsatec.sdk.lskj.dialog.RenameControlDialog;
import com.zalsatec.sdk.lskj.gen.MyRemoteControlEntryDao;
import com.zalsatec.sdk.lskj.scene.SceneAdapter;
import com.zalsatec.sdk.lskj.service.DeviceMenuPopup;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;
import com.zalsatec.sdk.lskj.service.YkanSdkInitializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself in two roles: controller.initLearn(this) makes it the LearnCodeListener that
 * receives didReceiveData, and WifiDeviceManager calls onDevicesLoaded on it as the
 * DeviceListCallback.
 */
public class YKSelectInfoListActivity extends YKBaseActivity implements View.OnClickListener, LearnCodeListener
        , DeviceListCallback {

    private String tag = YKSelectInfoListActivity.class.getSimpleName();
    public ListView sceneListView;
    /**
     * Filled by reloadEntries and sorted by id. The click handlers read both
     * remoteEntries.get(position) and remoteAdapter.getEntry(position) for the same row, so the
     * two are expected to stay in the same order.
     */
    ArrayList<MyRemoteControlEntry> remoteEntries = new ArrayList<>();
    RemoteListAdapter remoteAdapter;
    ListView remoteListView;
    /**
     * While true, finish() only leaves edit mode instead of closing the screen; the back text
     * clears it first so that one tap really closes.
     */
    boolean editMode;
    /**
     * Keyed by entry name, not id, so entries that share a name share one checkbox state, and
     * deleting that name removes all of them.
     */
    Map<String, Boolean> checkedItems = new HashMap<>();
    boolean allSelected;
    TextView sceneNameText;
    TextView deviceListLink;
    private ImageView learnImage;
    private LinearLayout bottomBar;//底部bar栏
    TextView selectAllText;//全选
    private TextView renameText;//重命名
    private TextView deleteText;//删除
    /**
     * Static, and reset to null at the start of every onCreate so a scene from an earlier visit is
     * never reused by mistake.
     */
    public static SceneConfig currentScene;
    /**
     * True from onResume until onStop; onDevicesLoaded only refreshes the list inside that window.
     */
    private boolean resumed;
    SceneAdapter sceneAdapter;
    /**
     * Null when nothing has been stored for this MAC yet, because Gson returns null for the empty
     * default string.
     */
    List<SceneConfig> sceneList;
    int roomId;

    String deviceMac;
    DeviceController controller;
    /**
     * Counts the save messages handled so far; the Save click resets it to 0 so that an earlier
     * attempt does not shift the completion check.
     */
    int savedCodeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySelectInfoList);
        currentScene = null;
        // The room extra is the scene id, defaulting to 0 when absent; deviceMac selects both the
        // device and the preference key.
        roomId = getIntent().getIntExtra("room", 0);
        deviceMac = getIntent().getStringExtra("mac");

        List<GizWifiDevice> devices = GizWifiSDK.sharedInstance().getDeviceList();

        // The first SDK device whose MAC matches becomes the controller's device; with a null
        // deviceMac nothing matches.
        for (GizWifiDevice device : devices) {
            if (device.getMacAddress().equals(deviceMac)) {
                controller = new DeviceController(getApplicationContext(), device, null);
                break;
            }
        }

        // finish() does not end onCreate, so the return is needed to keep the code below from
        // using a null controller.
        if (controller == null) {
            ToastUtil.showText("没有发现对应小苹果，请查看小苹果的状态，确保小苹果已在设备列表中");
            finish();
            return;
        }
        // Scenes can only be written to a device that is online, so an offline device also closes
        // the screen with a toast.
        if (!WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(controller.getDevice().getNetStatus())) {
            //设备不在线等状态
            ToastUtil.showText("小苹果离线，无法设置场景，请查看小苹果的状态");
            finish();
            return;
        }

        controller.initLearn(this);
        // An empty stored string parses to a null list, which the null check below handles.
        String scene_str = SdkApplication.getInstance().preferences.getString(deviceMac + "-scene", "");
        Type type = new TypeToken<List<SceneConfig>>() {
        }.getType();
        sceneList = new Gson().fromJson(scene_str, type);
        if (sceneList != null) {
            for (SceneConfig sceneConfig : sceneList) {
                // Because currentScene is the same object held in sceneList, later edits to its
                // name or extras also change the list that is saved.
                if (sceneConfig.getSceneId() == roomId) {
                    currentScene = sceneConfig;
                    break;
                }
            }
        }

        // A scene that is not stored yet gets the MAC as label and the room id, and it is added to
        // the list only when saving finishes.
        if (currentScene == null) {
            currentScene = new SceneConfig();
            currentScene.setLabel(deviceMac);
            currentScene.setSceneId(roomId);
        }

        RemoteKeyUtils.initKeyCodes();
        // The SDK initializer runs only while its static flag is unset. On success the device-list
        // listener is registered after a 500 ms delay; otherwise registration relies on
        // reregisterDeviceListListener in onResume.
        if (!YkanSdkInitializer.initialized) {
            progressDialog.setMessage("Waiting...");
            progressDialog.sendMessage(1);
            new YkanSdkInitializer(getBaseContext(), new BooleanCallback() {
                @Override
                public void onResult(boolean flag) {
                    progressDialog.sendMessage(0);
                    if (flag) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WifiDeviceManager manager = WifiDeviceManager.getInstance(getBaseContext());
                                manager.registerDeviceListListener(YKSelectInfoListActivity.this);
                            }
                        }, 500);
                    }
                }
            });
        }

        // Runs last because initView reads currentScene, which must be set by this point.
        initView();
    }

    private void initView() {
        sceneNameText = findViewById(ViewIds.sceneNameTitle);
        sceneNameText.setVisibility(View.VISIBLE);
        // The title shows the scene name, and tapping it opens the rename dialog for the scene
        // itself, not for an entry.
        sceneNameText.setText(currentScene.getSceneName());
        sceneNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSceneNameDialog(currentScene.getSceneName());
            }
        });
        findViewById(ViewIds.manageButton).setVisibility(View.GONE);
        findViewById(ViewIds.menuButton).setVisibility(View.GONE);
        deviceListLink = findViewById(ViewIds.deviceListLink);
        deviceListLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YKSelectInfoListActivity.this, YKDeviceListActivity.class);
                startActivity(intent);
            }
        });
        remoteListView = findViewById(ViewIds.remoteList);
        remoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The device is looked up in the manager's MAC cache by the entry's MAC; if it is
                // missing there, the entry is treated as offline.
                WifiDeviceManager manager = WifiDeviceManager.getInstance(getBaseContext());
                GizWifiDevice device = manager.devicesByMac.get(remoteAdapter.getEntry(position).getMac());
                if (device == null) {
                    showToast(getString(StringIds.deviceOffline));
                    return;
                }
                // Enforces the 10-key limit before any chooser opens. For example, a scene with 10
                // extras refuses every tap, even type 7 entries.
                if (currentScene.getExtras().size() >= 10) {
                    ToastUtil.showText("现在的任务已经满10个，请删除一个后再添加");
                    return;
                }
                // Type 7 entries are passed to YKSetSceneActivity with the device, the entry id
                // and its name, and nothing is added to the scene here.
                if (remoteEntries.get(position).getType() != null && remoteEntries.get(position).getType() == 7) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), YKSetSceneActivity.class);
                    intent.putExtra("GizWifiDevice", device);
                    intent.putExtra("MyRemoteControlEntry", remoteEntries.get(position).getId());
                    intent.putExtra("name", remoteEntries.get(position).getName());
                    startActivity(intent);
                    return;
                }
                // For types equal to RemoteKeyUtils.selectedIndex, 18 or 19, the keys come from
                // the JSON in studyKey. They are parsed into a LinkedHashMap so the chooser shows
                // them in their stored order.
                if (remoteEntries.get(position).getType() != null && (remoteEntries.get(position).getType() == RemoteKeyUtils.selectedIndex || remoteEntries.get(position).getType() == 18 || remoteEntries.get(position).getType() == 19)) {
                    Type type = new TypeToken<LinkedHashMap<String, String>>() {
                    }.getType();
                    Map<String, String> keys = new Gson().fromJson(remoteEntries.get(position).getStudyKey(), type);
                    showKeyChooserDialog(keys, remoteEntries.get(position).getName());
                    return;
                }
                // For all other entries, a map from key name to source code is built from the
                // rcCommand values. If two KeyCodes share a key name, only the last one survives.
                Map<String, KeyCode> map = remoteEntries.get(position).getRemoteControl().getRcCommand();
                Map<String, String> codeMap = new HashMap<>();
                Iterator iterator = map.values().iterator();
                while (iterator.hasNext()) {
                    KeyCode keyCode = (KeyCode) iterator.next();
                    codeMap.put(keyCode.getKn(), keyCode.getSrcCode());
                }
                showKeyChooserDialog(codeMap, remoteEntries.get(position).getName());
            }
        });
        remoteAdapter = new RemoteListAdapter(this);
        remoteListView.setAdapter(remoteAdapter);
        learnImage = findViewById(ViewIds.menuButton);
        learnImage.setOnClickListener(this);
        learnImage.setImageResource(DrawableIds.menuIcon);
        TextView tipsText = findViewById(ViewIds.backText);
        tipsText.setText(getString(StringIds.back));
        findViewById(ViewIds.backText).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // editMode is cleared before finish() so the override really closes the screen
                // rather than only leaving edit mode.
                editMode = false;
                finish();
            }
        });
        bottomBar = findViewById(ViewIds.bottomBar);
        selectAllText = findViewById(ViewIds.selectAll);
        renameText = findViewById(ViewIds.rename);
        deleteText = findViewById(ViewIds.delete);
        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between checking every entry by name and clearing all checks. The button
                // label switches between select-all and deselect-all, and the list redraws the
                // checkboxes.
                if (allSelected) {
                    allSelected = false;
                    checkedItems.clear();
                    selectAllText.setText(StringIds.selectAll);
                } else {
                    allSelected = true;
                    for (MyRemoteControlEntry entry : remoteEntries) {
                        checkedItems.put(entry.getName(), true);
                    }
                    selectAllText.setText(StringIds.deselectAll);
                }
                remoteAdapter.notifyDataSetChanged();
            }
        });
        renameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only keys mapped to true count as selected. Rename needs exactly one, and the
                // toast for several selections includes the count.
                List<String> sels = new ArrayList<>();

                List<String> keys = new ArrayList<>(checkedItems.keySet());
                for (String key : keys) {
                    if (checkedItems.get(key)) {
                        sels.add(key);
                    }
                }

                if (sels.size() == 0) {
                    showToast(getString(StringIds.renameNoneSelected));
                    return;
                }
                if (sels.size() > 1) {
                    showToast(getString(StringIds.renameManyPrefix) + sels.size()
                            + getString(StringIds.renameManySuffix));
                    return;
                }

                // Converts the selected name back into a list position. If no entry has that name,
                // pos stays 0 and the first entry is renamed.
                int pos = 0;
                for (int i = 0; i < remoteEntries.size(); i++) {
                    String name = remoteAdapter.getEntry(i).getName();
                    if (sels.get(0).equals(name)) {
                        pos = i;
                        break;
                    }
                }
                showItemNameDialog(pos);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting accepts any number of checked names, but at least one is required
                // before the confirmation dialog opens.
                List<String> sels = new ArrayList<>();

                List<String> keys = new ArrayList<>(checkedItems.keySet());
                for (String key : keys) {
                    if (checkedItems.get(key)) {
                        sels.add(key);
                    }
                }

                if (sels.size() == 0) {
                    showToast(getString(StringIds.deleteNoneSelected));
                    return;
                }

                showDeleteConfirmDialog(sels);
            }
        });
        findViewById(ViewIds.manageButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YKSelectInfoListActivity.this, YKDeviceListManageActivity.class);
                startActivity(intent);
            }
        });

        sceneListView = findViewById(ViewIds.sceneList);
        sceneAdapter = new SceneAdapter(getApplicationContext());
        // The scene list shows currentScene's extras, and showKeyChooserDialog and onResume rebind
        // it after each change.
        sceneAdapter.setData(currentScene.getExtras());
        sceneListView.setAdapter(sceneAdapter);
        findViewById(ViewIds.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each code becomes its own message (what=1) carrying the total size, room id,
                // index and code, delayed 500 ms times its index. For example, three codes run at
                // 0, 500 and 1000 ms so the device gets one write at a time.
                savedCodeCount = 0;
                if (currentScene.getExtras().size() == 0) {
                    ToastUtil.showText("您还没有选择功能键呢！");
                    return;
                }
                ToastUtil.showText("正在保存，请稍等...");
                int i = 0;
                // Positions follow the iteration order of the extras map, and the same order
                // numbers the slots on the device.
                for (String code : currentScene.getExtras().values()) {
                    Message message = saveHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("size", currentScene.getExtras().size());
                    b.putInt("room", roomId);
                    b.putInt("position", i);
                    b.putString("code", code);
                    message.what = 1;
                    message.setData(b);
                    saveHandler.sendMessageDelayed(message, 500 * i);
                    i++;
                }
            }
        });
        findViewById(ViewIds.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing to preferences, so unsaved edits to the scene are
                // dropped; the next onCreate reloads or recreates currentScene.
                finish();
            }
        });
        findViewById(ViewIds.deleteSceneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(YKSelectInfoListActivity.this);
                builder.setTitle(getString(StringIds.dialogTitle));
                builder.setMessage("是否要删除此场景");
                builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Removes the first stored scene with this id and rewrites the list.
                        // Removing inside the for-each loop is followed at once by break, so the
                        // iteration never continues past the change.
                        if (sceneList != null) {
                            for (SceneConfig sceneConfig : sceneList) {
                                if (sceneConfig.getSceneId() == roomId) {
                                    sceneList.remove(sceneConfig);
                                    break;
                                }
                            }
                            SdkApplication.getInstance().preferences.edit().putString(deviceMac + "-scene", new Gson().toJson(sceneList)).commit();
                        }
                        //设备的删除
                        controller.deleteScene(roomId);
                        ToastUtil.showText("删除成功");
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Created on the main thread, so its messages run there. Each message writes one code to the
     * device with saveCodeInDevice, and the scene is persisted only after the last one is handled.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle b = msg.getData();
                Logger2.error("红外情景:" + b.getInt("size"));
                Logger2.error("红外情景:" + b.getInt("room"));
                Logger2.error("红外情景:" + b.getInt("position"));
                Logger2.error("红外情景:" + b.getString("code"));
                controller.saveCodeInDevice(b.getInt("size"), b.getInt("room"), b.getInt("position"), b.getString("code"));
                savedCodeCount++;

                // Compares against the extras size when the message is handled, so every scheduled
                // message must run before the scene is written and the screen closes.
                if (savedCodeCount == currentScene.getExtras().size()) {
                    if (sceneList != null) {
                        boolean findSame = false;
                        // A scene already in the list with this id is not added a second time;
                        // since currentScene is that same object when it was loaded, its edits are
                        // already in the list.
                        for (SceneConfig sceneConfig : sceneList) {
                            if (sceneConfig.getSceneId() == roomId) {
                                sceneConfig = currentScene;
                                findSame = true;
                                break;
                            }
                        }
                        if (!findSame) {
                            sceneList.add(currentScene);
                        }
                    } else {
                        // With nothing stored before, a new list holding only this scene is
                        // created.
                        sceneList = new ArrayList<>();
                        sceneList.add(currentScene);
                    }
                    Gson gson = new Gson();
                    // commit writes synchronously, so the new list is stored before finish() runs.
                    SdkApplication.getInstance().preferences.edit().putString(deviceMac + "-scene", gson.toJson(sceneList)).commit();
                    ToastUtil.showText("保存成功");
                    finish();
                }
            }
        }
    };

    private void showSceneNameDialog(String sceneName) {
        NameInputDialog dialog = new NameInputDialog(this, sceneName, new NameInputCallback() {
            @Override
            public void onNameSubmitted(String name, boolean isValid) {
                // The name changes only in memory and reaches preferences only through Save.
                sceneNameText.setText(name);
                currentScene.setSceneName(name);
            }
        });
        dialog.show();
    }

    /**
     * Sleeps for waitMs on the calling thread, which is the main thread for every caller here, and
     * all callers pass 0. It then loads every entry from the database, shows them sorted by id and
     * starts YKService in both branches.
     */
    private void reloadEntries(int waitMs) {
        progressDialog.sendMessage(1);
        SystemClock.sleep(waitMs);
        List<MyRemoteControlEntry> entries = DatabaseManager
                .getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().loadAll();
        // With no entries the list is emptied, and the progress dialog is hidden before the UI
        // refresh is posted.
        if (entries == null || entries.size() == 0) {
            progressDialog.sendMessage(0);
            remoteEntries.clear();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    remoteAdapter.notifyDataSetChanged();
                    startService(new Intent(getBaseContext(), YKService.class));
                }
            });
        } else {
            remoteEntries.clear();
            remoteEntries.addAll(entries);
            try {
                Collections.sort(remoteEntries, new Comparator<MyRemoteControlEntry>() {
                    @Override
                    public int compare(MyRemoteControlEntry o1, MyRemoteControlEntry o2) {
                        // Null entries sort first, and others sort ascending by id. For example,
                        // ids 3 and 5 give -2, so 3 comes first.
                        if (o1 == null && o2 == null) return 0;
                        if (o1 == null) return -1;
                        if (o2 == null) return 1;
                        return (int) (1 + o1.getId() - 1 - o2.getId());
                    }
                });
            } catch (Exception e) {
                // If sorting throws, the error is only printed, and the refresh and service start
                // still run.
                e.printStackTrace();
            }
            remoteAdapter.notifyDataSetChanged();
            progressDialog.sendMessage(0);
            startService(new Intent(getBaseContext(), YKService.class));
        }
    }

    /**
     * Shows the keys in a grid inside a dialog. A tap marks a cell, and OK stores the marked key's
     * code in the scene extras under "<entry name>-<key name>". For example, entry "TV" and key
     * "power" give "TV-power".
     */
    public void showKeyChooserDialog(final Map<String, String> keys, final String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择一个功能键");
        View layout = LayoutInflater.from(getApplicationContext()).inflate(
                LayoutIds.dialogKeyGrid, null, false);
        GridView gridView = layout.findViewById(ViewIds.keyGrid);
        final SelectInfoListAdapter adapter = new SelectInfoListAdapter(this);
        adapter.setKeys(keys);
        gridView.setAdapter(adapter);
        builder.setView(layout);
        builder.setNegativeButton(StringIds.keyDialogCancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton(StringIds.keyDialogOk,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK adds nothing when no cell was tapped (selectedIndex -1). Picking a
                        // key already in the scene replaces its code instead of adding a second
                        // copy.
                        if (adapter.selectedIndex != -1) {
                            int index = adapter.selectedIndex;
                            currentScene.getExtras().put(name + "-" + adapter.getKeyAt(index), keys.get(adapter.getKeyAt(index)));
                            sceneAdapter.setData(currentScene.getExtras());
                            sceneAdapter.notifyDataSetChanged();
                            // Scrolls to the last row so the newly added key is visible.
                            sceneListView.setSelection(sceneAdapter.getCount() - 1);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell only becomes the marked one, and the grid redraws so it looks
                // selected.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void showDeleteConfirmDialog(final List<String> names) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        // The dialog cannot be dismissed by tapping outside, so it ends only through Cancel or OK,
        // and both lead to the dismiss listener.
        builder.setCancelable(false);

        View layout = LayoutInflater.from(this).inflate(
                LayoutIds.dialogDeleteConfirm, null, false);
        TextView messageText = layout.findViewById(ViewIds.dialogMessage);
        // The message uses one wording for a single name and otherwise puts the count between a
        // prefix and a suffix.
        if (names.size() == 1) {
            messageText.setText(StringIds.deleteOneMessage);
        } else {
            messageText.setText(getString(StringIds.deleteManyPrefix) + names.size()
                    + getString(StringIds.deleteManySuffix));
        }

        builder.setView(layout);
        builder.setNegativeButton(getString(StringIds.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(StringIds.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For each selected name, every database row with that exact name is
                        // deleted, and the list is then reloaded.
                        for (String name : names) {
                            List<MyRemoteControlEntry> entries = DatabaseManager
                                    .getInstance(null).getDaoSession().getMyRemoteControlEntryDao().queryBuilder().where(MyRemoteControlEntryDao.Properties.name.eq(name)).list();
                            for (MyRemoteControlEntry entry : entries) {
                                DatabaseManager.getInstance(null).getDaoSession().getMyRemoteControlEntryDao().delete(entry);
                            }
                        }
                        reloadEntries(0);
                        dialog.dismiss();
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Edit mode ends whether the user confirmed or cancelled.
                exitEditMode();
            }
        });
        builder.show();
    }

    /**
     * 退出编辑模式
     */
    final void exitEditMode() {
        // Hides the rename/delete bar and clears the edit flag and all checks, so the next edit
        // starts with nothing selected.
        bottomBar.setVisibility(View.GONE);
        editMode = false;
        remoteAdapter.notifyDataSetChanged();
        checkedItems.clear();
    }

    /**
     * 重命名项目名称
     */
    private void showItemNameDialog(final int position) {
        // The current name is read before the dialog opens; the callback writes back to the same
        // position.
        final String deviceName = remoteAdapter.getEntry(position).getName();

        RenameControlDialog dialog = new RenameControlDialog(this, null, deviceName, new RenameCallback() {
            @Override
            public void onRenamed(String newName, boolean isValid) {
                // The new name is stored on the entry and in the database only when the callback
                // reports isValid as false. The list is reloaded and the checks cleared in every
                // case.
                if (!isValid) {
                    remoteAdapter.getEntry(position).setName(newName);
                    DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().update(remoteAdapter.getEntry(position));
                }
                reloadEntries(0);
                checkedItems.clear();
            }
        });
        dialog.show();
    }

    /**
     * 设备命名对话框
     */
    public void showDeviceAliasDialog(final String deviceName, final GizWifiDevice device) {
        // Without a device there is nothing to name, so no dialog appears.
        if (null == device) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        builder.setCancelable(false);

        View layout = LayoutInflater.from(this).inflate(LayoutIds.dialogDeviceAlias, null, false);
        final EditText aliasEdit = layout.findViewById(ViewIds.aliasEdit);
        final TextView wrongName = layout.findViewById(ViewIds.aliasError);

        TextView messageText = layout.findViewById(ViewIds.dialogMessage);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(StringIds.aliasMessage);


        // The field is prefilled with the given name, and the cursor is placed at its end.
        if (deviceName != null) {
            aliasEdit.setText(deviceName);
            aliasEdit.setSelection(deviceName.length());
        }
        aliasEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While typing, the trimmed text is checked against every known device alias. A
                // match only shows a warning; OK still accepts it.
                String name = aliasEdit.getText().toString().trim();
                boolean same = false;
                List<GizWifiDevice> devices = WifiDeviceManager.getInstance(getBaseContext()).getDevices();
                for (GizWifiDevice d : devices) {
                    if (name.equals(d.getAlias())) {
                        same = true;
                        break;
                    }
                }
                if (same) {
                    wrongName.setVisibility(View.VISIBLE);
                    wrongName.setText(getString(StringIds.aliasExists));
                } else {
                    wrongName.setVisibility(View.GONE);
                }
            }
        });

        builder.setView(layout);
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Cancel writes the name passed in as the device alias, so the device still gets
                // that default name.
                device.setCustomInfo("alias", deviceName);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String alias = aliasEdit.getText().toString().trim();
                // If the trimmed text is empty, the default device alias is stored instead of a
                // blank name.
                if (alias.length() == 0) {
                    //设置一个默认名称
                    alias = getString(StringIds.defaultDeviceAlias);
                }
                device.setCustomInfo("alias", alias);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the screen asks ActivityStackManager to finish the activities it tracks, then
        // registers the device-list listener again.
        resumed = true;
        ActivityStackManager.getInstance().finishAll();

        WifiDeviceManager manager = WifiDeviceManager.getInstance(getBaseContext());
        manager.reregisterDeviceListListener(this);

        // On every return the entries are reloaded, and the scene list is rebound and scrolled to
        // its last row, so both show their current state.
        reloadEntries(0);
        sceneAdapter.setData(currentScene.getExtras());
        sceneListView.setSelection(sceneAdapter.getCount() - 1);
    }

    @Override
    public void onDevicesLoaded(List<GizWifiDevice> devices) {
        // The callback may arrive off the main thread, so the redraw is posted to it, and only
        // while the screen is resumed.
        if (resumed) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    remoteAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops onDevicesLoaded from redrawing while the screen is not visible.
        resumed = false;
    }

    @Override
    public void didReceiveData(DeviceDataStatus status, String data) {
        // Only DATA_SAVE_SUCCESS is logged, and other statuses are ignored. The save flow does not
        // wait for this callback.
        switch (status) {
            case DATA_SAVE_SUCCESS:
                Logger2.error("测试  保存成功");
                break;
        }
    }

    @Override
    public void finish() {
        // In edit mode the first call only leaves edit mode, and a later call unregisters the
        // device-list listener and closes the screen.
        if (editMode) {
            exitEditMode();
        } else {
            WifiDeviceManager manager = WifiDeviceManager.getInstance(getBaseContext());
            manager.unregisterDeviceListListener(this);
            super.finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.menuButton) {
            // The menu button opens the device popup anchored on that same image view.
            DeviceMenuPopup.showPopup(learnImage, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10001 returns the MAC of a device. This opens the alias dialog with the default
        // name and subscribes the device if it is not yet subscribed, unless Utility.isEmpty
        // reports it empty.
        if (requestCode == 10001) {
            if (data == null) return;
            String mac = data.getStringExtra("mac");
            if (mac != null) {
                showDeviceAliasDialog(getString(StringIds.defaultDeviceAlias), WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac));
                GizWifiDevice device = WifiDeviceManager.getInstance((Context) null).devicesByMac.get(mac);
                if (!Utility.isEmpty(device)) {
                    if (!device.isSubscribed()) {
                        WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(device, true);
                    }
                }
            }
        }
    }

}
