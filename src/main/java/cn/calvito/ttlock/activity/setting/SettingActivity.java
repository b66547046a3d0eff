/*
 * Shows the current key's alias, MAC and battery, and removes the lock on a button press. The
 * admin branch queues RESET_LOCK in the shared bleSession and connects, and its result returns
 * through onOperationSuccess; the non-admin branch calls deleteCurKey directly.
 */
package cn.calvito.ttlock.activity.setting;

import android.view.View;
import android.widget.TextView;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.Key;

/**
 * The current lock's settings: its name, address and battery, and removing it. An administrator
 * resets the lock over BLE, which then deletes the key in the cloud; a user only deletes the key.
 * RESULT_OK tells the lock screen that the lock is gone.
 */
public class SettingActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_lock_setting;
    }

    @Override
    protected void initView() {
        initToolbar(getString(StringRes2.menu_setting));
        // Final so the click listener can capture it; curKey must be set before this screen opens.
        // Battery is shown with a percent sign, so 80 reads "80%".
        final Key key = TTLockSDKManger.getInstance().curKey;
        ((TextView) findView(IdRes2.setting_lock_name)).setText(key.getLockAlias());
        ((TextView) findView(IdRes2.setting_lock_mac)).setText(key.getLockMac());
        ((TextView) findView(IdRes2.setting_battery)).setText(key.getBattery() + "%");
        findView(IdRes2.delete_lock_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens on both branches.
                showProgressDialog(getString(StringRes2.connecting_lock));
                if (key.isAdmin()) {
                    // Operation and MAC go into the session before connect is called.
                    TTLockSDKManger.getInstance().bleSession.setOperation(Operation.RESET_LOCK);
                    TTLockSDKManger.getInstance().bleSession.setLockmac(key.getLockMac());
                    TTLockSDKManger.getInstance().mTTLockAPI.connect(key.getLockMac());
                } else {
                    TTLockSDKManger.getInstance().deleteCurKey();
                }
            }
        });
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        super.onOperationSuccess(operation);
        // Other successful operations reach only the base handling and leave the screen open.
        if (operation == Operation.RESET_LOCK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
