/*
 * Lists the saved remote-control entries from the local database and lets the user open a device's
 * control screen, multi-select entries, rename one, or delete several. onCreate prepares key
 * codes, starts SDK initialization if it has not run yet, and wires the views through initViews.
 * onResume re-registers this activity with WifiDeviceManager and reloads the list through
 * loadEntries, which sorts the rows by id. Edit state is shared across the list, toolbar and
 * dialogs: editMode decides whether a tap toggles a selection or opens a device, and
 * selectedItems, keyed by entry name, feeds rename and delete. A hidden horizontal scene strip and
 * an optional infrared entry point are also set up here; both talk to the first device in the
 * SDK's device list.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventTag;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.zalsatec.sdk.lskj.DrawableIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.callback.BooleanCallback;
import com.zalsatec.sdk.lskj.callback.DeviceListCallback;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.dialog.RenameCallback;
import com.zalsatec.sdk.lskj.dialog.RenameControlDialog;
import com.zalsatec.sdk.lskj.gen.MyRemoteControlEntryDao;
import com.zalsatec.sdk.lskj.scene.HorizontalListView;
import com.zalsatec.sdk.lskj.scene.SceneListAdapter;
import com.zalsatec.sdk.lskj.service.DeviceMenuPopup;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;

import com.zalsatec.sdk.lskj.service.YkanSdkInitializer;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DeviceListCallback so WifiDeviceManager can push device-list updates; onDevicesLoaded
 * is the callback overridden here, and it only redraws the list.
 */
public class YKInfoListActivity extends YKBaseActivity implements View.OnClickListener, DeviceListCallback {
    private String tag = YKInfoListActivity.class.getSimpleName();
    View headerView;
    ListView listView;
    /**
     * Refilled in place by loadEntries (cleared, then all rows added), so the same list object
     * lives for the whole activity; after a successful sort it is in ascending id order.
     */
    ArrayList<MyRemoteControlEntry> entries = new ArrayList<>();
    RemoteControlListAdapter adapter;
    private ImageView backImage;

    private TextView titleView;

    /**
     * True while the selection toolbar is shown; set by enterEditMode and cleared by exitEditMode
     * and by the back text before it finishes.
     */
    boolean editMode;
    /**
     * Decides which way the edit button toggles next; exitEditMode clears the selection but leaves
     * this flag as it was.
     */
    boolean selectAllMode;

    private LinearLayout editLayout;
    TextView editButton;
    private TextView renameButton;
    private TextView deleteButton;
    private ImageView infraredButton;
    /**
     * Selection is keyed by entry name rather than id, so entries that share a name are selected
     * together; an absent key and a false value both mean unselected.
     */
    Map<String, Boolean> selectedItems = new HashMap<>();
    /**
     * True from onResume until onStop; device-list callbacks only redraw the list while it is set.
     */
    private boolean resumed;
    private HorizontalListView sceneList;
    private SceneListAdapter sceneAdapter;

    /**
     * Filled by createSampleNames, so positions 0 to 9 are what the scene strip's tap and
     * long-press handlers receive.
     */
    private List<String> sceneNames;

    /**
     * Every field here comes from findViewById, so this must run after setContentView; onCreate
     * calls it last.
     */
    private void initViews() {
        headerView = findViewById(ViewIds.header);
        listView = (ListView) findViewById(ViewIds.remoteList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only flips the flag for this entry's name and redraws; a
                // missing key counts as unselected, so the first tap selects it.
                if (editMode) {
                    Boolean value = selectedItems.get(adapter.getEntry(position).getName());
                    if (value != null && value) {
                        selectedItems.put(adapter.getEntry(position).getName(), false);
                    } else {
                        selectedItems.put(adapter.getEntry(position).getName(), true);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Outside edit mode the entry's MAC is looked up in devicesByMac; if that MAC has
                // no known device, only a toast appears and no control screen opens.
                GizWifiDevice device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(adapter.getEntry(position).getMac());
                if (device == null) {
                    showToast(getString(StringIds.deviceNotFound));
                    return;
                }
                MyRemoteControlEntry entry = entries.get(position);
                openControlByType(device, entry);
            }


        });
        adapter = new RemoteControlListAdapter(this);
        listView.setAdapter(adapter);
        backImage = (ImageView) findViewById(ViewIds.backImage);
        backImage.setOnClickListener(this);
        backImage.setImageResource(DrawableIds.backIcon);
        TextView textView = (TextView) findViewById(ViewIds.backText);
        textView.setText(getString(StringIds.backTitle));
        findViewById(ViewIds.backText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // editMode is cleared first so the overridden finish() really closes the screen
                // instead of only leaving edit mode.
                editMode = false;
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so the ListView still delivers
                // the item click on release; editMode is already true by then, so that click
                // selects the pressed entry.
                if (!editMode) {
                    enterEditMode();
                }
                return false;
            }
        });

        editLayout = (LinearLayout) findViewById(ViewIds.editLayout);
        editButton = (TextView) findViewById(ViewIds.editButton);
        renameButton = (TextView) findViewById(ViewIds.renameButton);
        deleteButton = (TextView) findViewById(ViewIds.deleteButton);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselect clears the whole map instead of writing false values; select marks
                // every loaded entry true by name. Both states stay consistent with the rule that
                // a missing key means unselected.
                if (selectAllMode) {
                    selectAllMode = false;
                    selectedItems.clear();
                    editButton.setText(getString(StringIds.selectAll));
                } else {
                    selectAllMode = true;
                    for (MyRemoteControlEntry entry : entries) {
                        selectedItems.put(entry.getName(), true);
                    }
                    editButton.setText(getString(StringIds.deselectAll));
                }
                adapter.notifyDataSetChanged();
            }
        });
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only names flagged true are collected; deselected names stay in the map with
                // false and are skipped here.
                List<String> names = new ArrayList<>();
                for (String name : new ArrayList<>(selectedItems.keySet())) {
                    Boolean selected = selectedItems.get(name);
                    if (selected) {
                        names.add(name);
                    }
                }
                // Rename needs exactly one selected name; for example, with 3 selected the toast
                // reads the prefix, then "3", then the suffix.
                if (names.size() == 0) {
                    showToast(getString(StringIds.selectOneToRename));
                } else {
                    if (names.size() > 1) {
                        showToast(getString(StringIds.renameCountPrefix) + names.size() + getString(StringIds.renameCountSuffix));
                    } else {
                        // Finds the adapter position whose name matches the one selected name;
                        // with no match, index keeps its default of 0.
                        int index = 0;
                        for (int i = 0; i < entries.size(); i++) {
                            String name = adapter.getEntry(i).getName();
                            if (names.get(0).equals(name)) {
                                index = i;
                                break;
                            }
                        }

                        showEditDialog(index);
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same filtering as rename: only names whose flag is true go to the delete
                // confirmation.
                List<String> names = new ArrayList<>();
                for (String name : new ArrayList<>(selectedItems.keySet())) {
                    Boolean selected = selectedItems.get(name);
                    if (selected) {
                        names.add(name);
                    }
                }
                if (names.size() == 0) {
                    showToast(getString(StringIds.selectToDelete));
                } else {
                    confirmDelete(names);
                }
            }
        });

        findViewById(ViewIds.deviceManageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YKInfoListActivity.this, YKDeviceListManageActivity.class));
            }
        });
    }

    /**
     * On confirm, the entry object at that adapter position is renamed in memory and written back
     * with insertOrReplace, which overwrites the row with the same key. Whether confirmed or
     * cancelled, the list is then reloaded from the database and the selection cleared.
     */
    private void showEditDialog(final int position) {
        String oldName = adapter.getEntry(position).getName();
        RenameControlDialog dialog = new RenameControlDialog(this, null, oldName, new RenameCallback() {
            @Override
            public void onRenamed(String newName, boolean isCancel) {
                if (!isCancel) {
                    adapter.getEntry(position).setName(newName);
                    DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(adapter.getEntry(position));
                }
                //重新加载数据
                loadEntries(0);
                selectedItems.clear();
            }
        });
        dialog.show();
    }

    /**
     * Shows the progress indicator, pauses the calling thread for sleepTime ms (every call in this
     * class passes 0), then loads all rows. Both the empty and the non-empty path hide the
     * progress indicator, refresh the adapter and start YKService.
     */
    private void loadEntries(int sleepTime) {
        progressDialog.sendMessage(1);
        SystemClock.sleep(sleepTime);
        List<MyRemoteControlEntry> all = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().loadAll();
        if (all == null || all.size() == 0) {
            progressDialog.sendMessage(0);
            // An empty or null result still clears the old entries, so deleting the last row
            // leaves an empty list rather than stale items.
            entries.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    startService(new Intent(getBaseContext(), YKService.class));
                }
            });
            return;
        }
        entries.clear();
        entries.addAll(all);
        // If sorting throws, the trace is printed and the list is shown in whatever order it was
        // left in.
        try {
            Collections.sort(entries, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((MyRemoteControlEntry) o1, (MyRemoteControlEntry) o2);
                }

                // Null entries sort first, the rest by ascending id; for example ids 7 and 3 give
                // 7 - 3 = 4, which is positive, so 3 comes before 7.
                public int compareEntries(MyRemoteControlEntry e1, MyRemoteControlEntry e2) {
                    if (e1 == null && e2 == null)
                        return 0;
                    if (e1 == null)
                        return -1;
                    if (e2 == null)
                        return 1;
                    return (int) (e1.getId() - e2.getId());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        progressDialog.sendMessage(0);
        startService(new Intent(getBaseContext(), YKService.class));
    }

    /**
     * Shows the edit title and the rename/delete toolbar; the adapter redraw rebuilds the rows
     * under the new mode.
     */
    final void enterEditMode() {
        titleView.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
        editMode = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Also runs from the delete dialog's dismiss listener, so both confirming and cancelling a
     * delete end edit mode with an empty selection.
     */
    final void exitEditMode() {
        titleView.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        editMode = false;
        adapter.notifyDataSetChanged();
        selectedItems.clear();
    }

    /**
     * Builds ten placeholder labels, "hello   0" through "hello   9", for the scene strip, which
     * onCreate hides.
     */
    public List<String> createSampleNames() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("hello   " + i);
        }
        return list;
    }

    /**
     * Created at field initialization, so it is bound to the thread that builds the activity.
     * Messages with what == 1 carry size, room, position and code in their Bundle; those values
     * are logged and then written to the first device in the SDK list through saveCodeInDevice.
     * Other what values and an empty device list do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle data = msg.getData();
                DeviceController deviceController = null;
                if (GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
                    GizWifiDevice device = GizWifiSDK.sharedInstance().getDeviceList().get(0);
                    deviceController = new DeviceController(getApplicationContext(), device, null);
                }
                if (deviceController != null) {
                    Logger2.error("红外情景:" + data.getInt("size"));
                    Logger2.error("红外情景:" + data.getInt("room"));
                    Logger2.error("红外情景:" + data.getInt("position"));
                    Logger2.error("红外情景:" + data.getString("code"));
                    deviceController.saveCodeInDevice(data.getInt("size"), data.getInt("room"), data.getInt("position"), data.getString("code"));
                }
            }
        }
    };

    /**
     * Edits a device's alias through setCustomInfo; a null device returns before any dialog is
     * built. The dialog is not cancelable, so only its two buttons close it.
     */
    public void showRenameDialog(final String oldName, final GizWifiDevice device) {
        if (device == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        builder.setCancelable(false);
        View rootView = LayoutInflater.from(this).inflate(LayoutIds.renameDialog, null, false);
        final EditText editText = (EditText) rootView.findViewById(ViewIds.nameInput);
        final TextView textView = (TextView) rootView.findViewById(ViewIds.nameWarning);
        TextView text3 = (TextView) rootView.findViewById(ViewIds.messageText);
        text3.setVisibility(View.VISIBLE);
        text3.setText(StringIds.renameHint);
        if (oldName != null) {
            editText.setText(oldName);
            editText.setSelection(oldName.length());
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
                String text = editText.getText().toString().trim();
                List<GizWifiDevice> devices = WifiDeviceManager.getInstance(getBaseContext()).getDevices();
                boolean has = false;
                for (GizWifiDevice device : devices) {
                    if (text.equals(device.getAlias())) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getString(StringIds.nameExists));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        });
        builder.setView(rootView);
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel writes oldName back as the alias; when called from onActivityResult,
                // oldName is the default device name, so cancelling still stores that default.
                device.setCustomInfo("alias", oldName);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String inputString = editText.getText().toString().trim();
                // Blank or whitespace-only input falls back to the default device name, so the
                // alias is never set to an empty string here.
                if (inputString.length() == 0) {
                    inputString = getString(StringIds.defaultDeviceName);
                }
                device.setCustomInfo("alias", inputString);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onDevicesLoaded(List<GizWifiDevice> list) {
        // Skipped while not resumed, because onResume reloads the list anyway; the redraw is
        // posted to the UI thread, where adapter changes have to be made.
        if (resumed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Asks before deleting the rows for the given names; the message is a fixed text for one name
     * and prefix, count, suffix for more, for example prefix, "2", suffix for two names.
     */
    public void confirmDelete(final List<String> names) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.dialogTitle));
        builder.setCancelable(false);
        View rootView = LayoutInflater.from(this).inflate(LayoutIds.deleteDialog, null, false);
        final TextView textView = (TextView) rootView.findViewById(ViewIds.messageText);
        if (names.size() == 1) {
            textView.setText(StringIds.deleteOneMessage);
        } else {
            textView.setText(getString(StringIds.deleteCountPrefix) + names.size() + getString(StringIds.deleteCountSuffix));
        }
        builder.setView(rootView);
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(StringIds.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For each name, every row with exactly that name is queried and deleted, so
                // duplicate names are all removed together.
                for (String name : names) {
                    List<MyRemoteControlEntry> remoteControlEntries = DatabaseManager.getInstance(null).getDaoSession().getMyRemoteControlEntryDao().queryBuilder()
                            .where(MyRemoteControlEntryDao.Properties.name.eq(name)).list();
                    for (MyRemoteControlEntry myRemoteControlEntry : remoteControlEntries) {
                        DatabaseManager.getInstance(null).getDaoSession().getMyRemoteControlEntryDao().delete(myRemoteControlEntry);
                    }
                }
                loadEntries(0);
                dialog.dismiss();
            }
        });
        // Runs after either button, so confirming or cancelling always ends edit mode and clears
        // the selection.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitEditMode();
            }
        });
        builder.show();
    }

    @Override
    public void finish() {
        // In edit mode, back or finish only leaves edit mode. Otherwise the device-list listener
        // is unregistered before the activity closes. The Mesh choice in the infrared menu also
        // ends up here.
        if (editMode) {
            exitEditMode();
        } else {
            WifiDeviceManager.getInstance(getBaseContext()).unregisterDeviceListListener(this);
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This request code returns a "mac" extra; the device for that MAC gets the rename
            // dialog, pre-filled with the default name, and is subscribed if it is not subscribed
            // yet.
            case 10001:
                if (data == null) {
                    return;
                }
                String mac = data.getStringExtra("mac");
                if (mac != null) {
                    // If the MAC is not in devicesByMac, showRenameDialog receives null and
                    // returns without showing a dialog.
                    showRenameDialog(getString(StringIds.defaultDeviceName), WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac));
                    GizWifiDevice device = WifiDeviceManager.getInstance(null).devicesByMac.get(mac);
                    if (!Utility.isEmpty(device)) {
                        if (!device.isSubscribed()) {
                            WifiDeviceManager.getInstance(getBaseContext()).setDeviceSubscribe(device, true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image routes through this listener; it opens the device menu popup
        // anchored to that image.
        if (v.getId() == ViewIds.backImage) {
            DeviceMenuPopup.showPopup(backImage, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityInfoList);
        titleView = (TextView) findViewById(ViewIds.editTitle);
        infraredButton = (ImageView) findViewById(ViewIds.infraredButton);
        try {
            // The infrared button is wired only if the plugin activity class can be loaded;
            // otherwise it is shrunk to zero size with new layout params.
            Class.forName("cn.calvito.plugin.infrared.activity.main.InfraredMainActivity");
            infraredButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MaterialDialog.Builder(YKInfoListActivity.this)
                            .title(StringIds.infraredTypeTitle)
                            .items(new String[]{getString(StringIds.infraredOptionDefault), getString(StringIds.infraredOptionMesh)})
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                                    // Choice 0 removes the stored tip key. Choice 1 stores
                                    // infrared type "1", posts the GOTO_LEMESH event and closes
                                    // this screen.
                                    if (which == 0) {
                                        PrefsUtil.getInstance().removeKey("IS_TIP_SELECT_INFRARED");
                                    } else if (which == 1) {
                                        //进行Mesh
                                        PrefsUtil.getInstance().putValue("SELECT_INFRARED_TYPE", (Object) "1");
                                        EventNotifier.getInstance().notifyChanged(new EventTag("GOTO_LEMESH", null));
                                        YKInfoListActivity.this.finish();
                                    }
                                }
                            }).show();
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            infraredButton.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        sceneList = (HorizontalListView) findViewById(ViewIds.sceneList);
        // The scene strip is hidden, but its adapter and both listeners are still set up below.
        sceneList.setVisibility(View.GONE);
        sceneNames = createSampleNames();
        sceneAdapter = new SceneListAdapter(sceneNames, getApplicationContext());
        sceneList.setSceneAdapter(sceneAdapter);
        sceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap sends position as the scene index to the first SDK device. With no devices, only the
                // toast appears.
                ToastUtil.showText("test " + position);
                DeviceController deviceController;
                if (GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
                    GizWifiDevice device = GizWifiSDK.sharedInstance().getDeviceList().get(0);
                    deviceController = new DeviceController(getApplicationContext(), device, null);
                    deviceController.sendScene(position);
                }
            }
        });
        sceneList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                if (GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
                    GizWifiDevice device = GizWifiSDK.sharedInstance().getDeviceList().get(0);
                    Intent intent = new Intent(getBaseContext(), YKSelectInfoListActivity.class);
                    intent.putExtra("room", position);
                    intent.putExtra("mac", device.getMacAddress());
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(StringIds.noDevice);
                }
                return true;
            }
        });

        // Key codes are prepared before any list or SDK work starts.
        RemoteKeyUtils.initKeyCodes();
        // SDK initialization runs only while the static initialized flag is false, with the
        // progress indicator shown. On success, listener registration is delayed by 500 ms; on
        // failure, the indicator is only hidden. When already initialized, onResume's
        // re-registration is what connects the listener.
        if (!YkanSdkInitializer.initialized) {
            progressDialog.setMessage("Waiting...");
            progressDialog.sendMessage(1);
            new YkanSdkInitializer(getBaseContext(), new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    progressDialog.sendMessage(0);
                    if (result) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WifiDeviceManager.getInstance(getBaseContext()).registerDeviceListListener(YKInfoListActivity.this);
                            }
                        }, 500);
                    }
                }
            });
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Every time the screen returns to the foreground, ActivityStackManager finishes its
        // tracked activities, the listener is re-registered, and entries are reloaded, so changes
        // made on other screens appear here.
        ActivityStackManager.getInstance().finishAll();
        WifiDeviceManager.getInstance(getBaseContext()).reregisterDeviceListListener(this);
        loadEntries(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // resumed is cleared in onStop, not onPause, so device callbacks still redraw the list
        // while the activity is paused but visible.
        resumed = false;
    }
}
