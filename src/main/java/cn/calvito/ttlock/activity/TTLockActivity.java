/*
 * Links the module's main screen to the shared TTLockSDKManger singleton. Key rows come from
 * KeyRepository by the account name stored in LocalPrefs, and they are reloaded on resume and
 * after an admin add. Device rows arrive through a broadcast receiver that is registered in
 * initView and unregistered in onDestroy. Adding a lock sets the manager's callback, curKey and
 * session operation before connecting. The manager later answers through addSuccess or addFailed
 * on this activity.
 */
package cn.calvito.ttlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.adapter.BluetoothDeviceAdapter;
import cn.calvito.ttlock.adapter.KeyListAdapter;
import cn.calvito.ttlock.callback.AddAmindCallBack;
import cn.calvito.ttlock.db.KeyRepository;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.Key;
import cn.calvito.ttlock.prefs.LocalPrefs;

import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

import java.util.ArrayList;

/**
 * Entry of the lock module, opened by class name from the app. It signs the app's account in to
 * the lock module, starts the manager, lists the e-keys this account holds (a tap picks curKey and
 * opens the lock) and adds a lock: a scan lists the locks nearby, and a tap on one in setting mode
 * makes this account its administrator.
 */
public class TTLockActivity extends BaseActivity implements AddAmindCallBack {
    private ListView keyList;
    private ListView deviceList;
    private Button addButton;
    private KeyListAdapter keyAdapter;
    /**
     * Filled only from the found-device broadcast, and cleared after a successful add.
     */
    private BluetoothDeviceAdapter deviceAdapter;

    /**
     * Receives scan results. A broadcast without a DEVICE extra is ignored.
     */
    private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ExtendedBluetoothDevice device = intent.getParcelableExtra("DEVICE");
            if (device != null) deviceAdapter.addOrUpdateDevice(device);
        }
    };

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_ttlock;
    }

    @Override
    protected void initView() {
        initToolbar(getString(StringRes2.lock_title));
        String userId = String.valueOf(SdkApplication.getInstance().userId);
        LocalPrefs.putString(this, LocalPrefs.USER_ID_KEY, userId);
        // The user name is built from the app's user id, so id 42 gives "leshi_42". Keys are saved
        // and looked up under this name, so changing the prefix hides keys stored before.
        LocalPrefs.putString(this, LocalPrefs.USER_NAME_KEY, "leshi_" + userId);
        // The manager is started only while its keyDao is still null.
        if (TTLockSDKManger.getInstance().keyDao == null) TTLockSDKManger.getInstance().init();

        keyList = (ListView) findView(IdRes2.key_list);
        deviceList = (ListView) findView(IdRes2.lock_device_list);
        addButton = (Button) findView(IdRes2.add_lock_button);
        // Both adapters start empty. Keys are loaded in onResume, and devices are added as
        // broadcasts arrive.
        keyAdapter = new KeyListAdapter(this, new ArrayList<Key>());
        keyList.setAdapter(keyAdapter);
        deviceAdapter = new BluetoothDeviceAdapter(this, new ArrayList<ExtendedBluetoothDevice>());
        deviceList.setAdapter(deviceAdapter);

        keyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Key key = keyAdapter.getItem(position);
                // curKey is the shared state that LockActivity and the upload tasks read, so it is
                // set before that screen starts.
                TTLockSDKManger.getInstance().curKey = key;
                LocalPrefs.putString(TTLockActivity.this, LocalPrefs.KEY_LOCK_ID, String.valueOf(key.getLockId()));
                startActivity(new Intent(TTLockActivity.this, LockActivity.class));
            }
        });
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExtendedBluetoothDevice device = deviceAdapter.getItem(position);
                // Only a lock in setting mode can take a new administrator. Any other lock is
                // refused here without connecting.
                if (!device.isSettingMode()) {
                    showToast(getString(StringRes2.not_setting_mode));
                    return;
                }
                showProgressDialog(getString(StringRes2.connecting_lock));
                TTLockSDKManger manager = TTLockSDKManger.getInstance();
                // The callback is set before connecting, because RegisterLockTask reports only
                // through it and does nothing if it is null.
                manager.setAddAmindCallBack(TTLockActivity.this);
                // Until the lock is registered, the key in use is a blank user key to it: the
                // session callbacks read curKey on every event of the connection.
                Key adding = new Key();
                adding.setLockMac(device.getAddress());
                manager.curKey = adding;
                manager.bleSession.setOperation(Operation.ADD_ADMIN);
                manager.bleSession.setLockmac(device.getAddress());
                // The outcome comes back through addSuccess or addFailed, and both close the
                // progress dialog opened above.
                manager.mTTLockAPI.connect(device);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceList.setVisibility(View.VISIBLE);
                // Scan results come back through foundReceiver, not as a return value.
                TTLockSDKManger.getInstance().mTTLockAPI.startBTDeviceScan();
            }
        });
        // Only broadcasts with this action reach foundReceiver.
        registerReceiver(foundReceiver, new IntentFilter("com.example.ttlock.ACTION_BLE_DEVICE"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so keys added or changed on other screens show up here.
        keyAdapter.setItems(KeyRepository.findKeys(LocalPrefs.getValue(this, LocalPrefs.USER_NAME_KEY)));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(foundReceiver);
        // Stops any scan the add button started. The receiver is already unregistered, so a late
        // result cannot reach the adapter.
        TTLockSDKManger.getInstance().mTTLockAPI.stopBTDeviceScan();
        super.onDestroy();
    }

    @Override
    public void addSuccess() {
        dismissProgressDialog();
        showToast(getString(StringRes2.key_add_success));
        deviceList.setVisibility(View.GONE);
        // Clearing the device rows means the next add starts from a fresh scan.
        deviceAdapter.setItems(new ArrayList<ExtendedBluetoothDevice>());
        keyAdapter.setItems(KeyRepository.findKeys(LocalPrefs.getValue(this, LocalPrefs.USER_NAME_KEY)));
    }

    @Override
    public void addFailed(String errorMsg) {
        dismissProgressDialog();
        showToast(errorMsg);
    }
}
