/*
 * Links the current key's lock to a LAN device whose name ends with the lock name's suffix. It
 * shows that device's battery level, an animated signal icon and two slot codes, A and B, which
 * the user can pick, clear and save with one raw command. PwdDialog's callback takes a snapshot of
 * the online devices. lanListener then names the first new device after the lock, reports the
 * link, reports a disconnection and confirms a save by reading slot A back. Leaving with unsaved
 * slot changes goes through a save-or-discard prompt unless forceExit is set.
 */
package cn.calvito.ttlock.activity.link;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.ttlock.R;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;

import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.helper.DeviceLookup;
import com.calvito.lskj_base.helper.NameResolver;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.view.BatteryView;

import java.util.ArrayList;

public class TTLockLinkActivity extends BaseActivity implements View.OnClickListener, RefreshCallback {

    private static final int SIGNAL_POLL_INTERVAL_MS = 1000;
    private static final int MSG_SIGNAL_TICK = 0;
    private static final int NAME_SCAN_DURATION_MS = 2000;
    /**
     * Slot code that means "not set". It is shown as not_set, and clearing a slot writes it back.
     */
    private static final String DEFAULT_SLOT_CODE = "FFFF";
    private static final String SLOT_A = "A";
    private static final String SLOT_B = "B";

    private LinearLayout          layoutEmpty;
    private LinearLayout          layoutDevice;
    ImageView                     ivSignal;
    private TextView              tvDeviceName;
    private BatteryView           batteryView;
    private TextView              tvBattery;
    private TextView              tvValueA;
    private TextView              tvValueB;
    private TextView              tvTitleA;
    private TextView              tvTitleB;
    private Button                btnShowPwd;
    private TextView              btnRescan;
    private Button                btnConfirm;
    private ImageView             ivClearA;
    private ImageView             ivClearB;

    /**
     * pendingSlot tells the picker callback which slot to fill. It is read when an item is
     * selected, not when the picker is created.
     */
    PwdDialog        pwdDialog;
    private DeviceSelectDialog keyPicker;
    String           slotACode;
    private String   slotBCode;
    String           pendingSlot;
    DeviceInfo       currentDevice;
    String           lockName;
    ArrayList<DeviceInfo> deviceSnapshot;

    /**
     * The slot codes read from the device, which confirmLeave compares against the codes being
     * edited. While initialized is false, every refresh copies the current codes into them.
     */
    private String  savedSlotA;
    private String  savedSlotB;
    private boolean initialized;
    /**
     * When true, finish skips the unsaved-changes prompt. Confirm, Save and Discard set it before
     * the activity closes.
     */
    boolean         forceExit;
    AlertDialog     exitDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ttlock_link;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ttlock_link, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Remove sends a toggle command to the linked device and clears currentDevice. The signal
        // loop stops at its next tick because it only reschedules while a device is present.
        if (item.getItemId() == R.id.action_remove) {
            if (currentDevice == null) {
                ToastUtil.showText(getString(R.string.no_linked_device));
            } else {
                LanCommandSender.getInstance().sendToggleCommand(currentDevice);
                currentDevice = null;
                layoutEmpty.setVisibility(View.VISIBLE);
                layoutDevice.setVisibility(View.GONE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        layoutEmpty = (LinearLayout) findView(R.id.ll_no_device);
        layoutDevice = (LinearLayout) findView(R.id.ll_device);
        ivSignal = (ImageView) findView(R.id.iv_signal);
        tvDeviceName = (TextView) findView(R.id.tv_device_name);
        batteryView = (BatteryView) findView(R.id.battery_view);
        tvBattery = (TextView) findView(R.id.tv_battery);
        tvValueA = (TextView) findView(R.id.tv_value_a);
        tvTitleB = (TextView) findView(R.id.tv_title_b);
        tvValueB = (TextView) findView(R.id.tv_value_b);
        btnShowPwd = (Button) findView(R.id.btn_show_pwd);
        btnRescan = (TextView) findView(R.id.btn_rescan);
        btnConfirm = (Button) findView(R.id.btn_confirm);
        tvTitleA = (TextView) findView(R.id.tv_title_a);
        ivClearA = (ImageView) findView(R.id.iv_clear_a);
        ivClearB = (ImageView) findView(R.id.iv_clear_b);
        btnShowPwd.setOnClickListener(this);
        btnRescan.setOnClickListener(this);
        tvValueA.setOnClickListener(this);
        tvValueB.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivClearA.setOnClickListener(this);
        ivClearB.setOnClickListener(this);
        initToolbar(getString(R.string.link_title));

        // lockName must be at least six characters long, because lanListener renames new devices
        // with its last six characters.
        lockName = TTLockSDKManger.getInstance().curKey.getLockName();

        // Removed in finish() and again in onDestroy().
        LanServiceManager.getInstance(this).addListener(lanListener);

        // This handler is created here on the activity's thread. lanListener posts its UI work to
        // it, and it drives the signal animation.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != MSG_SIGNAL_TICK) {
                    return;
                }
                if (currentDevice != null) {
                    // Shows the icons in a cycle: the first tick moves frame 0 to 1, then 2, then
                    // back to 0. Each tick schedules the next one second later.
                    if (++signalFrame >= signalIcons.length) {
                        signalFrame = 0;
                    }
                    ivSignal.setImageResource(signalIcons[signalFrame]);
                    handler.sendEmptyMessageDelayed(MSG_SIGNAL_TICK, SIGNAL_POLL_INTERVAL_MS);
                }
            }
        };

        refreshDeviceState();
        scanUnknownDevices();
    }

    private void scanUnknownDevices() {
        // Sends a toggle command to every known device whose status is "03" and whose name is
        // exactly "?".
        for (int i = 0; i < SdkApplication.getInstance().getAllDevices().size(); i++) {
            DeviceInfo d = SdkApplication.getInstance().getAllDevices().get(i);
            if (d.getStatus().equals("03") && d.getName() != null && d.getName().equals("?")) {
                LanCommandSender.getInstance().sendToggleCommand(d);
            }
        }
    }

    final void refreshDeviceState() {
        // Sets deviceFound, which lanListener checks so that the link and disconnect messages fire
        // once per change of state.
        currentDevice = DeviceLookup.findByNameSuffix(lockName);
        if (currentDevice != null) {
            deviceFound = true;
            String controlStr = currentDevice.getControlStr32();
            layoutEmpty.setVisibility(View.GONE);
            layoutDevice.setVisibility(View.VISIBLE);
            tvDeviceName.setText(currentDevice.getName());
            try {
                // battery level is stored as hex at chars 16-18
                int battery = Integer.parseInt(controlStr.substring(16, 18), 16);
                if (battery > 100) {
                    battery = 100;
                }
                batteryView.setLevel(battery);
                tvBattery.setText("" + battery);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These substrings are outside the try, so the control string must be at least 24
            // characters long. Slot A is read from chars 2 to 6 and slot B from chars 20 to 24.
            slotACode = controlStr.substring(2, 6);
            if (slotACode.equals(DEFAULT_SLOT_CODE)) {
                tvValueA.setText(R.string.not_set);
            } else {
                showSlotValue(SLOT_A, slotACode, NameResolver.resolveName(getApplicationContext(), slotACode, getString(R.string.default_key_name)));
            }

            slotBCode = controlStr.substring(20, 24);
            if (slotBCode.equals(DEFAULT_SLOT_CODE)) {
                tvValueB.setText(R.string.not_set);
            } else {
                showSlotValue(SLOT_B, slotBCode, NameResolver.resolveName(getApplicationContext(), slotBCode, getString(R.string.default_key_name)));
            }

            if (!initialized) {
                savedSlotA = slotACode;
                savedSlotB = slotBCode;
            }

            // Removing the pending tick before posting a new one stops repeated refreshes from
            // running parallel animation loops.
            handler.removeMessages(MSG_SIGNAL_TICK);
            handler.sendEmptyMessageDelayed(MSG_SIGNAL_TICK, SIGNAL_POLL_INTERVAL_MS);
            return;
        }
        deviceFound  = false;
        layoutEmpty.setVisibility(View.VISIBLE);
        layoutDevice.setVisibility(View.GONE);
    }

    final void sendControlCommand() {
        // sendingCommand makes lanListener treat the next matching update as confirmation of the
        // save, not as a link event.
        sendingCommand = true;
        showProgressDialog(getString(R.string.saving));
        // The command is built from the device's status, slot A, the not-set code, sub, a fixed
        // filler, RGB chars 2 to 6, mode, slot B and a trailing filler. With a two-character
        // status, slot A lands at chars 2 to 6, the range lanListener reads back to confirm the
        // save.
        String cmd = currentDevice.getStatus() + slotACode + DEFAULT_SLOT_CODE + currentDevice.getSub() + "XX" + currentDevice.getRGB().substring(2, 6) + currentDevice.getMode() + slotBCode + "XXXX";
        LanCommandSender.getInstance().buildRawCommand(currentDevice, cmd);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_value_a) {
            pendingSlot = SLOT_A;
            // A new picker is created for each tap. Its callback passes pendingSlot and the chosen
            // code and name to showSlotValue.
            keyPicker = new DeviceSelectDialog(this, new SelectListener() {
                @Override
                public void onItemSelected(String code, String name) {
                    showSlotValue(pendingSlot, code, name);
                }
            });
            keyPicker.show();
        } else if (id == R.id.tv_value_b) {
            pendingSlot = SLOT_B;
            keyPicker = new DeviceSelectDialog(this, new SelectListener() {
                @Override
                public void onItemSelected(String code, String name) {
                    showSlotValue(pendingSlot, code, name);
                }
            });
            keyPicker.show();
        } else if (id == R.id.btn_confirm) {
            // forceExit is set before sending so that the finish posted after confirmation passes
            // without prompting.
            forceExit = true;
            sendControlCommand();
        } else if (id == R.id.btn_show_pwd) {
            pwdDialog = new PwdDialog(this);
            pwdDialog.setCallback(this);
            pwdDialog.setCanceledOnTouchOutside(false);
            pwdDialog.show();
        } else if (id == R.id.btn_rescan) {
            // A visible progress dialog means a scan or save is in progress, so the tap is
            // ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }
            showProgressDialog(getString(R.string.searching));
            if (SdkApplication.instance.currentGateway != null) {
                LanCommandSender.getInstance().queryDevices(SdkApplication.instance.currentGateway.getIp());
            }
            // After two seconds the state is refreshed whether or not the gateway answered. The
            // query is skipped when no gateway is set, but the delayed refresh still runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    refreshDeviceState();
                    if (currentDevice == null) {
                        showToast(getString(R.string.device_not_found));
                    }
                }
            }, NAME_SCAN_DURATION_MS);
        } else if (id == R.id.iv_clear_a) {
            slotACode = DEFAULT_SLOT_CODE;
            tvValueA.setText(R.string.not_set);
            ivClearA.setVisibility(View.GONE);
        } else if (id == R.id.iv_clear_b) {
            slotBCode = DEFAULT_SLOT_CODE;
            tvValueB.setText(R.string.not_set);
            ivClearB.setVisibility(View.GONE);
        }
    }

    /**
     * switch on a String throws NullPointerException if slot is null, and a slot other than A or B
     * changes nothing. The code must be at least two characters long. A code starting with "02"
     * has its name passed through stripLeadingDigit.
     */
    public void showSlotValue(String slot, String code, String name) {
        TextView tvValue;
        switch (slot) {
            case SLOT_A:
                if (!code.substring(0, 2).equals("02")) {
                    tvValue = tvValueA;
                    tvValue.setText(name);
                } else {
                    tvValue = tvValueA;
                    tvValue.setText(CommandUtils.stripLeadingDigit(name));
                }
                slotACode = code;
                tvTitleA.setTextColor(getResources().getColor(R.color.link_highlight));
                tvTitleA.setBackgroundResource(R.drawable.bg_link_selected);
                ivClearA.setVisibility(View.VISIBLE);
                break;
            case SLOT_B:
                if (!code.substring(0, 2).equals("02")) {
                    tvValue = tvValueB;
                    tvValue.setText(name);
                } else {
                    tvValue = tvValueB;
                    tvValue.setText(CommandUtils.stripLeadingDigit(name));
                }
                slotBCode = code;
                tvTitleB.setTextColor(getResources().getColor(R.color.link_highlight));
                tvTitleB.setBackgroundResource(R.drawable.bg_link_selected);
                ivClearB.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void finish() {
        // confirmLeave returns true when it has shown a prompt, and this call then stops. The
        // prompt's buttons later set forceExit, so the next finish goes through.
        if (!forceExit && confirmLeave()) {
            return;
        }
        super.finish();
        LanServiceManager.getInstance(this).removeListener(lanListener);
    }

    public boolean confirmLeave() {
        // No prompt appears when no device is linked or when both slot codes still equal the saved
        // ones.
        if (currentDevice == null || (slotACode.equals(savedSlotA) && slotBCode.equals(savedSlotB))) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.save_changes_message);
        builder.setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Discard sets forceExit and calls finish again, which now closes the activity
                // without sending anything.
                forceExit = true;
                exitDialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Save does not finish here. The activity closes once lanListener sees slot A on
                // the device match slotACode.
                forceExit = true;
                sendControlCommand();
                exitDialog.dismiss();
            }
        });
        exitDialog = builder.show();
        return true;
    }

    @Override
    public void refreshDevices() {
        // The snapshot is the baseline: lanListener treats any online device not in it as the new
        // device to name.
        deviceSnapshot = DeviceLookup.getOnlineDevices();
        LanCommandSender.getInstance().sendOnCommand(SdkApplication.getInstance().currentGateway);
    }

    ObserverAdapter lanListener = new ObserverAdapter() {

        @Override
        public void handleUpdate(Object o, int event) {
            // Renames only the first online device absent from the snapshot, e.g. lock name
            // "LOCK_1A2B3C" gives "1A2B3C". Nothing is renamed until refreshDevices sets deviceSnapshot.
            if (event == 114 || event == 14) {
                // Only the first new device is renamed and announced. Later events rename nothing
                // until another new device appears.
                if (deviceSnapshot == null) {
                    return;
                }
                // name the newly appeared device after the lock name suffix
                for (DeviceInfo dev : DeviceLookup.getOnlineDevices()) {
                    if (!deviceSnapshot.contains(dev)) {
                        final String suffix = lockName.substring(lockName.length() - 6, lockName.length());
                        dev.setName(suffix);
                        LanCommandSender.getInstance().sendNameCommand(dev);
                        break;
                    }
                }
                return;
            }
            if (event == 1 || event == 116) {
                // During a save, only slot A is compared with the device's control string. A match
                // posts the success toast and finish, which passes because forceExit is already
                // set.
                if (sendingCommand) {
                    DeviceInfo dev = DeviceLookup.findByNameSuffix(lockName);
                    if (dev == null || !slotACode.equals(dev.getControlStr32().substring(2, 6))) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendingCommand = false;
                            dismissProgressDialog();
                            showToast(getString(R.string.save_success));
                            finish();
                        }
                    });
                    return;
                }
                currentDevice = DeviceLookup.findByNameSuffix(lockName);
                // Acts only on a change from not found to found. deviceFound is set when the
                // posted runnable runs, so repeated events before then can post more than once.
                if (currentDevice == null || deviceFound) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pwdDialog != null && pwdDialog.isShowing()) {
                            pwdDialog.dismiss();
                        }
                        showToast(getString(R.string.link_success));
                        deviceFound = true;
                        refreshDeviceState();
                    }
                });
                return;
            }
            if (event == 115) {
                currentDevice = DeviceLookup.findByNameSuffix(lockName);
                // Reports only a change from found to missing. The posted refreshDeviceState
                // clears deviceFound and shows the empty layout.
                if (!deviceFound || currentDevice != null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.device_disconnected));
                        refreshDeviceState();
                    }
                });
            }
        }
    };

    /**
     * Frames for the signal animation, cycled by the handler's ticks.
     */
    int[]           signalIcons = {R.drawable.ic_signal_1, R.drawable.ic_signal_2, R.drawable.ic_signal_3};
    int             signalFrame = 0;
    /**
     * True from sendControlCommand until the listener sees slot A saved on the device.
     */
    boolean         sendingCommand = false;
    boolean         deviceFound = false;
}
