/*
 * Lock screen for the key held in TTLockSDKManger.curKey: it shows the lock alias, an unlock
 * button with a spinning progress image and a grid menu of lock functions. A tap on unlock starts
 * the spin and a 5 s timeout. It then unlocks at once if Bluetooth is already connected, or stores
 * a pending CLICK_UNLOCK with the lock MAC in bleSession and connects. Success shows the unlocked
 * icon for 5 s. A timeout or failure goes through dismissProgressDialog, which resets the view and
 * toasts failure after 1.5 s if no success came in between. The menu is rebuilt on every resume
 * from the key's admin flag.
 */
package cn.calvito.ttlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.ttlock.ColorIds;
import cn.calvito.ttlock.DrawableIds;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.adapter.MenuItemAdapter;
import cn.calvito.ttlock.activity.fingermanage.FingerManageActivity;
import cn.calvito.ttlock.activity.icmanage.IcCardManageActivity;
import cn.calvito.ttlock.activity.keymange.KeyManageActivity;
import cn.calvito.ttlock.activity.link.TTLockLinkActivity;
import cn.calvito.ttlock.activity.pwdmanage.PwdManageActivity;
import cn.calvito.ttlock.activity.sendkey.SendKeyActivity;
import cn.calvito.ttlock.activity.sendpwd.SendPwdActivity;
import cn.calvito.ttlock.activity.setting.SettingActivity;
import cn.calvito.ttlock.enumtype.MenuEntry;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.Key;
import cn.calvito.ttlock.prefs.LocalPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁设备页面
 */
public class LockActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    TextView lockNameView;

    ImageView unlockImageView;
    /**
     * Grid view 菜单内容
     */
    GridView menuGrid;

    /**
     * 所持钥匙
     */
    Key lockKey;


    String lockId;


    ImageView rotateImage;
    RotateAnimation rotateAnimation;
    /**
     * True from an accepted tap until success or the failure check; it blocks repeat taps and
     * tells dismissProgressDialog to schedule the failure check.
     */
    boolean unlocking;

    private MenuItemAdapter menuAdapter;
    private List<MenuEntry> menuItems;

    /**
     * Posted 5000 ms after each accepted tap; it calls dismissProgressDialog, which starts the
     * failure path while unlocking is still true.
     */
    private final Runnable unlockTimeout = new Runnable() {
        @Override
        public void run() {
            LockActivity.this.dismissProgressDialog();
        }
    };

    LinearLayout progressLayout;

    CardView cardView;

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_lock;
    }

    @Override
    protected void initView() {
        initDefaultToolbar();
        cardView = (CardView) findView(IdRes2.unlock_card);
        lockNameView = (TextView) findView(IdRes2.lock_name);
        unlockImageView = (ImageView) findView(IdRes2.unlock_button);
        progressLayout = (LinearLayout) findView(IdRes2.progress_layout);
        rotateImage = (ImageView) findView(IdRes2.rotate_image);
        menuGrid = (GridView) findView(IdRes2.menu_grid);
        this.lockKey = TTLockSDKManger.getInstance().curKey;
        if (lockKey == null) {
            finish();
            return;
        }
        // Spins 0 to 360 degrees about the image's own center (pivot type 1 with 0.5, 0.5), one
        // turn per 800 ms at constant speed, repeating up to 4000 times from the start;
        // clearAnimation stops it on success or failure.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setDuration(800L);
        rotateAnimation.setRepeatCount(4000);
        rotateAnimation.setRepeatMode(1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is used only for the settings entry; an OK result from settings closes
        // this screen too and passes OK on to the caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Entries are told apart by their title resource id, so each entry's title must be unique.
        MenuEntry entry = this.menuAdapter.getItem(pos);
        Intent intent = null;
        if (entry.getTitleRes() == StringRes2.menu_send_key) {
            intent = new Intent(this, SendKeyActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_send_pwd) {
            intent = new Intent(this, SendPwdActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_key_manage) {
            intent = new Intent(this, KeyManageActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_pwd_manage) {
            intent = new Intent(this, PwdManageActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_operate_log) {
            intent = new Intent(this, OperatLogActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_ic_card) {
            intent = new Intent(this, IcCardManageActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_fingerprint) {
            intent = new Intent(this, FingerManageActivity.class);
        } else if (entry.getTitleRes() == StringRes2.menu_link) {
            // The link screen needs a link device on SdkApplication; without one the user gets a
            // toast and stays here.
            if (SdkApplication.getInstance().linkDevice == null) {
                this.showToast(this.getString(StringRes2.link_unavailable));
                return;
            } else {
                intent = new Intent(this, TTLockLinkActivity.class);
            }
        } else if (entry.getTitleRes() == StringRes2.menu_setting) {
            // Settings is started for result, with code 100, so onActivityResult can react to it.
            intent = new Intent(this, SettingActivity.class);
            this.startActivityForResult(intent, 100);
            return;
        } else {
            return;
        }
        this.startActivity(intent);
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        // Views are changed, so the work runs on the UI thread; an UNLOCK success updates the
        // screen, any other success only closes the dialog.
        runOnUiThread(operation == Operation.UNLOCK ? new Runnable() {
            @Override
            public void run() {
                // Cancels the pending unlockTimeout and any queued failure check; unlocking is
                // cleared before dismissProgressDialog is called, otherwise that call would
                // schedule a failure toast.
                handler.removeCallbacksAndMessages(null);
                progressLayout.setVisibility(View.INVISIBLE);
                unlocking = false;
                LockActivity.this.showToast(LockActivity.this.getString(StringRes2.unlock_success));
                LockActivity.this.rotateImage.clearAnimation();
                LockActivity.this.dismissProgressDialog();
                // The button stays disabled with the unlocked icon for 5000 ms, then becomes
                // clickable again with the normal icon.
                unlockImageView.setClickable(false);
                unlockImageView.setImageResource(DrawableIds.ic_unlocked);
                cardView.setCardBackgroundColor(getResources().getColor(ColorIds.unlocking));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlocking = false;
                        unlockImageView.setClickable(true);
                        unlockImageView.setImageResource(DrawableIds.ic_unlock);
                    }
                }, 5000);
            }
        } : new Runnable() {
            @Override
            public void run() {
                LockActivity.this.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt on each resume, after the key is refreshed, so the admin flag is
        // read from the current key.
        this.refreshLockInfo();
        this.buildMenu(lockKey.isAdmin());
    }

    private void buildMenu(boolean isAdmin) {
        this.menuItems = new ArrayList<MenuEntry>();
        // Admins get the full menu in a fixed order ending with settings, and the link entry
        // appears only when the package name contains "jbl"; other users get only settings. The
        // operate-log entry is the only one carrying an Operation.
        if (isAdmin) {
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_send_key, StringRes2.menu_send_key));
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_send_pwd, StringRes2.menu_send_pwd));
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_key_manage, StringRes2.menu_key_manage));
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_pwd_manage, StringRes2.menu_pwd_manage));
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_fingerprint, StringRes2.menu_fingerprint));
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_ic_card, StringRes2.menu_ic_card));
            if (this.getBaseContext().getPackageName().contains("jbl")) {
                this.menuItems.add(new MenuEntry(null, DrawableIds.ic_link, StringRes2.menu_link));
            }
            this.menuItems.add(new MenuEntry(Operation.GET_OPERATE_LOG, DrawableIds.ic_operate_log, StringRes2.menu_operate_log));
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_setting, StringRes2.menu_setting));
        } else {
            this.menuItems.add(new MenuEntry(null, DrawableIds.ic_setting, StringRes2.menu_setting));
        }
        // A new adapter replaces the old one on each build, and this activity handles item clicks.
        this.menuAdapter = new MenuItemAdapter(this, this.menuItems);
        menuGrid.setAdapter(this.menuAdapter);
        menuGrid.setOnItemClickListener(this);
    }

    private void refreshLockInfo() {
        // Keeps the earlier key if the manager no longer holds one, so the alias and unlock data
        // still come from a key.
        if (TTLockSDKManger.getInstance().curKey != null) {
            lockKey = TTLockSDKManger.getInstance().curKey;
        }
        lockId = LocalPrefs.getString(this, LocalPrefs.KEY_LOCK_ID);
        final TextView nameView = lockNameView;
        lockNameView.setText(lockKey.getLockAlias());
        // Installed again on each resume, replacing the earlier listener.
        unlockImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made while an unlock is running are ignored.
                if (!unlocking) {
                    // Removing before posting leaves only one timeout pending, counted from the
                    // latest tap.
                    LockActivity.this.handler.removeCallbacks(unlockTimeout);
                    LockActivity.this.handler.postDelayed(unlockTimeout, 5000L);
                    progressLayout.setVisibility(View.VISIBLE);
                    rotateImage.startAnimation(rotateAnimation);
                    cardView.setCardBackgroundColor(getResources().getColor(ColorIds.unlocking));
                    unlocking = true;
                    // When already connected to the lock MAC, unlock is sent at once: admins send
                    // the admin password, other users send their key's start and end dates. The
                    // stored user id is parsed with Integer.valueOf, which throws if the text is
                    // not a number.
                    if (TTLockSDKManger.getInstance().mTTLockAPI.isConnected(lockKey.getLockMac())) {
                        if (lockKey.isAdmin()) {
                            TTLockSDKManger.getInstance().mTTLockAPI.unlockByAdministrator(null,
                                    Integer.valueOf(LocalPrefs.getValue(LockActivity.this, LocalPrefs.USER_ID_KEY)),
                                    lockKey.getLockVersion(),
                                    lockKey.getAdminPs(),
                                    lockKey.getUnlockKey(),
                                    lockKey.getLockFlagPos(),
                                    System.currentTimeMillis(),
                                    lockKey.getAesKeystr(),
                                    lockKey.getTimezoneRawOffset());
                        } else {
                            TTLockSDKManger.getInstance().mTTLockAPI.unlockByUser(null,
                                    Integer.valueOf(LocalPrefs.getValue(LockActivity.this, LocalPrefs.USER_ID_KEY)),
                                    lockKey.getLockVersion(),
                                    lockKey.getStartDate(),
                                    lockKey.getEndDate(),
                                    lockKey.getUnlockKey(),
                                    lockKey.getLockFlagPos(),
                                    lockKey.getAesKeystr(),
                                    lockKey.getTimezoneRawOffset());
                        }
                    } else {
                        // Without a connection, the pending operation and target MAC are stored in
                        // bleSession before connect is called.
                        TTLockSDKManger.getInstance().bleSession.setOperation(Operation.CLICK_UNLOCK);
                        TTLockSDKManger.getInstance().bleSession.setLockmac(lockKey.getLockMac());
                        TTLockSDKManger.getInstance().mTTLockAPI.connect(lockKey.getLockMac());
                    }
                }
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        // While an unlock is still running, the dialog being closed (timeout or failure) schedules
        // a check 1500 ms later; if no success cleared unlocking by then, the spin stops, the card
        // goes back to the idle color and a failure toast shows. Example: tap at 0 s with no
        // reply, the timeout fires at 5 s and the failure shows at 6.5 s; a success at 6 s removes
        // that check.
        if (unlocking)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (unlocking) {
                        unlocking = false;
                        showToast(getString(StringRes2.unlock_failed));
                        rotateImage.clearAnimation();
                        progressLayout.setVisibility(View.INVISIBLE);
                        cardView.setCardBackgroundColor(getResources().getColor(ColorIds.unlock_idle));
                    }
                }
            }, 1500);
    }
}
