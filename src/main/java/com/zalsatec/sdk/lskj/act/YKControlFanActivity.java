/*
 * Displays a fan remote whose stored entry is loaded by the id passed in the intent, and sends
 * that remote's saved infrared codes through a DeviceController bound to the Gizwits device passed
 * alongside it. onCreate runs initFromIntent, which loads the entry, builds the controller and
 * fetches the key codes, and only then setupViews, which wires the buttons and reveals those the
 * remote has codes for. A click looks up the KeyCode for its button and sends its source code once
 * the device is present and online. Tapping the title opens a rename dialog that saves the entry
 * and starts YKService. Learning results arrive in didReceiveData, and a device chosen in
 * YKDeviceListActivity comes back through onActivityResult.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.control.TvController;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.e.ButtonAnimator;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YKControlFanActivity extends YKBaseActivity implements View.OnClickListener,IDeviceControllerListener,LearnCodeListener {
    protected static final String TAG = "YKControlFanActivity";
    /**
     * Maps a key name to the view revealed when the remote has that key; filled in setupViews.
     */
    private Map<String, Integer> keyIdMap;

    private boolean learnMode;
    /**
     * Key name to code, e.g. "power" or "timer+"; this empty map is replaced by the remote's
     * commands in initFromIntent before any button is wired.
     */
    private HashMap<String, KeyCode> keyCodes = new HashMap<String, KeyCode>();
    /**
     * Holds the latest learned code under the single key "1", so each successful learn overwrites
     * the previous one.
     */
    private HashMap<String, String> learnedCodes = new HashMap<String, String>();

    private DeviceController controller = null;
    protected ButtonAnimator statusHelper;
    private GizWifiDevice device;
    MyRemoteControlEntry remoteEntry;
    /**
     * Value of the "add" extra; when non-empty, setupViews opens the rename dialog pre-filled with
     * it.
     */
    private String pendingName;
    /**
     * Name captured when the entry is loaded; a rename updates the title text and the entry but
     * not this field, so the title's rename dialog pre-fills with this value.
     */
    String remoteName;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.fanControl);
        statusHelper = new ButtonAnimator(this);
        keyIdMap = new HashMap<String, Integer>();
        // A true result means the activity is finishing or showing the offline dialog, so the
        // views are never wired and onClick can't run with a null controller.
        if (initFromIntent()) {
            return;
        }
        setupViews();
    }

    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
        }
    }

    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
        }
    }

    @Override
    public void didReceiveData(DeviceDataStatus status, String data) {
        switch (status) {
            // Learning stops the animator in both outcomes so the learn indicator ends whether or
            // not a code arrived.
            case DATA_LEARNING_SUCCESS:
                learnedCodes.put("1", data);
                statusHelper.stop(1);

                Toast.makeText(getApplicationContext(), getString(StringIds.learnSuccess), Toast.LENGTH_SHORT).show();
                break;
            case DATA_LEARNING_FAILED:
                statusHelper.stop(1);

                Toast.makeText(getApplicationContext(), getString(StringIds.learnFailed), Toast.LENGTH_SHORT).show();
                break;
            case DATA_SEND_OK:
                if (data != null && data.startsWith("YK")) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        // Reads the state from the device object instead of the netStatus argument; none of the
        // branches act on it.
        switch (device.getNetStatus()) {
            case GizDeviceOffline:
                break;
            case GizDeviceOnline:
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code used by openDeviceList, so this handles the device picked
        // there.
        if (requestCode == 10001 && data != null) {
            String mac = data.getStringExtra("mac");
            // The new MAC is written to the entry before the lookup, so it stays set even when the
            // device is missing and the offline dialog follows.
            remoteEntry.mac = mac;

            // This local variable shadows the field, so the device field from the intent keeps its
            // old value.
            GizWifiDevice device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
            if (device == null) {
                showOfflineDialog();
                return;
            }
            // Replaces the controller so later button clicks go to the newly chosen device, and
            // registers the pairing with TvController.
            controller = new DeviceController(getApplicationContext(), device, this);
            TvController.getInstance().bind(remoteEntry, controller);
        }
    }

    @Override
    public void onClick(View v) {
        // The controller is non-null here because these listeners are only attached after
        // initFromIntent has built it; the device it wraps may still be null.
        GizWifiDevice device = controller.getDevice();

        if (device == null) {
            showToast(getString(StringIds.noDevice));
            return;
        } else if (!WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(device.getNetStatus())) {
            showToast(device.getAlias() + getString(StringIds.deviceOffline));
            return;
        }

        // Stays null if the view matches no branch or the remote has no entry for that key name;
        // Utility.isEmpty then decides whether anything is sent.
        KeyCode code = null;
        if (v.getId() == ViewIds.powerButton) {
            code = keyCodes.get("power");
        } else if (v.getId() == ViewIds.lampButton) {
            code = keyCodes.get("lamp");
        } else if (v.getId() == ViewIds.timerUpButton) {
            code = keyCodes.get("timer+");
        } else if (v.getId() == ViewIds.timerDownButton) {
            code = keyCodes.get("timer-");
        } else if (v.getId() == ViewIds.fanSpeedUpButton) {
            code = keyCodes.get("fanspeed+");
        }else if (v.getId() == ViewIds.fanSpeedDownButton) {
            code = keyCodes.get("fanspeed-");
        } else if (v.getId() == ViewIds.coolButton) {
            code = keyCodes.get("cool");
        } else if (v.getId() == ViewIds.oscillationButton) {
            code = keyCodes.get("oscillation");
        } else if (v.getId() == ViewIds.fanSpeedButton) {
            code = keyCodes.get("fanspeed");
        } else if (v.getId() == ViewIds.anionButton) {
            code = keyCodes.get("anion");
        } else if (v.getId() == ViewIds.timerButton) {
            code = keyCodes.get("timer");
        } else if (v.getId() == ViewIds.modeButton) {
            code = keyCodes.get("mode");
        } else if (v.getId() == ViewIds.muteButton) {
            code = keyCodes.get("mute");
        }
        if (Utility.isEmpty(code)) {
            showToast(getString(StringIds.keyUnsupported));
            return;
        }
        // Sends the stored source code of the key, e.g. the "power" entry for the power button.
        controller.sendCMD(code.getSrcCode());
        return;
    }

    private void showView(Integer id) {
        if (id != null) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    private void showRenameDialog(final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.renameTitle));
        final EditText nameInput = new EditText(this);
        if (name != null) {
            nameInput.setText(name);
            // Places the cursor after the pre-filled name so typing appends to it.
            nameInput.setSelection(name.length());
        }
        builder.setView(nameInput);
        builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = nameInput.getText().toString().trim();
                // An unchanged name, after trimming, closes the dialog without touching the
                // database; name may be null, which never equals the non-null input.
                if (newName.equals(name)) {
                    dialog.dismiss();
                    return;
                }
                // The duplicate check parses the string form of all loaded entries as a JSON list
                // of strings and compares each against the new name.
                String json = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().loadAll().toString();
                Type type = new TypeToken<List<String>>() {}.getType();
                List<String> names = new Gson().fromJson(json, type);
                for (String n : names) {
                    // A match shows a toast and returns before the entry or title is changed.
                    if (newName.equals(n)) {
                        showToast(getString(StringIds.nameExists));
                        return;
                    }
                }
                // The entry and title are updated before the write, so they keep the new name even
                // if insertOrReplace throws.
                remoteEntry.setName(newName);
                titleView.setText(newName);
                try {
                    long ret = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao()
                            .insertOrReplace(remoteEntry);
                    // insertOrReplace returns the row id; only a positive id starts YKService.
                    if (ret > 0) {
                        startService(new Intent(getBaseContext(), YKService.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void openDeviceList(boolean change) {
        Intent intent = new Intent(this, YKDeviceListActivity.class);
        intent.putExtra("currentMac", remoteEntry.getMac());
        intent.putExtra("change", change);
        // Passes the entry itself as a parcelable extra, while the "MyRemoteControlEntry" extra
        // read in initFromIntent is a long id.
        intent.putExtra("MyRemoteControlEntry", remoteEntry);
        startActivityForResult(intent, 10001);
    }

    private boolean initFromIntent() {
        Intent intent = getIntent();
        pendingName = intent.getStringExtra("add");
        device = intent.getParcelableExtra("GizWifiDevice");
        // Defaults to -1 when the id extra is absent; the loaded entry is then checked for null.
        long rid = intent.getLongExtra("MyRemoteControlEntry", -1);
        remoteEntry = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().load(rid);
        if (remoteEntry == null) {
            showToast(getString(StringIds.remoteMissing));
            // Finishing here, plus returning true, keeps onCreate from calling setupViews on a
            // missing entry.
            finish();
            return true;
        }
        remoteName = remoteEntry.getName();
        // Without a device the offline dialog is shown, and its button finishes the activity.
        if (device == null) {
            showOfflineDialog();
            return true;
        }
        // Must come before the key codes and learn setup, since learning is started on this
        // controller.
        controller = new DeviceController(getBaseContext(), device, this);
        keyCodes = RemoteKeyUtils.getRemoteControl(remoteEntry).getRcCommand();
        // The "type" extra switches on learning mode, registering this activity as the learn
        // listener so results reach didReceiveData.
        learnMode = intent.getBooleanExtra("type", false);
        if (learnMode) {
            controller.initLearn(this);
        }
        return false;
    }

    private void setupViews() {
        findViewById(ViewIds.powerButton).setOnClickListener(this);
        findViewById(ViewIds.coolButton).setOnClickListener(this);
        findViewById(ViewIds.oscillationButton).setOnClickListener(this);
        findViewById(ViewIds.lampButton).setOnClickListener(this);
        findViewById(ViewIds.timerUpButton).setOnClickListener(this);
        findViewById(ViewIds.timerDownButton).setOnClickListener(this);
        findViewById(ViewIds.fanSpeedUpButton).setOnClickListener(this);
        findViewById(ViewIds.fanSpeedDownButton).setOnClickListener(this);
        findViewById(ViewIds.fanSpeedButton).setOnClickListener(this);
        findViewById(ViewIds.anionButton).setOnClickListener(this);
        findViewById(ViewIds.modeButton).setOnClickListener(this);
        findViewById(ViewIds.muteButton).setOnClickListener(this);
        findViewById(ViewIds.timerButton).setOnClickListener(this);
        keyIdMap.put("power", ViewIds.powerButton);
        keyIdMap.put("lamp", ViewIds.lampButton);
        keyIdMap.put("cool", ViewIds.coolButton);
        keyIdMap.put("oscillation", ViewIds.oscillationButton);
        keyIdMap.put("fanspeed", ViewIds.fanSpeedButton);
        keyIdMap.put("anion", ViewIds.anionButton);
        keyIdMap.put("mode", ViewIds.modeButton);
        keyIdMap.put("mute", ViewIds.muteButton);
        keyIdMap.put("timer", ViewIds.timerButton);
        // The "+" keys reveal a whole adjust layout rather than one button; "timer-" and
        // "fanspeed-" have no entry, so they are shown only through that layout.
        keyIdMap.put("timer+", ViewIds.timerAdjustLayout);
        keyIdMap.put("fanspeed+", ViewIds.fanSpeedAdjustLayout);

        // Reveal only the buttons this remote has codes for
        for (String key : keyCodes.keySet()) {
            showView(keyIdMap.get(key));
        }
        titleView = (TextView) findViewById(ViewIds.titleText);
        titleView.setText(remoteName);

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(remoteName);
            }
        });
        // The switch-device button is hidden, so its listener, which reopens the device list with
        // change set to true, only fires if the view is made visible elsewhere.
        findViewById(ViewIds.switchDeviceButton).setVisibility(View.GONE);
        findViewById(ViewIds.switchDeviceButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceList(true);
            }
        });

        // Runs after the title is set, so the dialog opens over a fully wired screen.
        if (pendingName != null && pendingName.length() > 0) {
            showRenameDialog(pendingName);
        }
    }

    private void showOfflineDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(StringIds.deviceUnavailableTitle));
        // Not cancelable, so the only way out is the button, which always finishes the activity.
        b.setCancelable(false);
        b.setMessage(getString(StringIds.deviceOffline));
        b.setNegativeButton(getString(StringIds.offlineDialogButton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        b.show();
    }
}
