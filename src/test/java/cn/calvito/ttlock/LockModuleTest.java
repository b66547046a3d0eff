/*
 * Runs the lock screens end to end under Robolectric, from signing in through Home's drawer to
 * adding, opening, unlocking and managing a lock. Each test starts a lock cloud server and places
 * a lock device in Bluetooth range, then walks the screens by tapping views, menus, rows and
 * dialog buttons. The helpers build on each other: entryFromHome leads to addLock, openLock builds
 * on that, and openFromMenu, tapMenuItem and keySheet reach the screens each test checks. Results
 * arrive later than the taps, so waitFor keeps advancing the main looper until a condition holds.
 * Checks read the lock device's log, cards and fingerprints, the cloud's tables and the latest
 * toast.
 */
package cn.calvito.ttlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.shown;
import static cn.calvito.lskj.StartJobsTest.tap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.activity.home.HomeActivity;

import com.deng.zndj.R;
import com.quanofen.config.ApiConfig;
import cn.calvito.ttlock.activity.LockActivity;
import cn.calvito.ttlock.activity.OperatLogActivity;
import cn.calvito.ttlock.activity.TTLockActivity;
import cn.calvito.ttlock.activity.fingermanage.FingerManageActivity;
import cn.calvito.ttlock.activity.icmanage.IcCardManageActivity;
import cn.calvito.ttlock.activity.setting.SettingActivity;
import cn.calvito.ttlock.enumtype.MenuEntry;
import cn.calvito.ttlock.model.KeyAllBean;
import cn.calvito.ttlock.activity.add.AddIcOrFingerActivity;
import cn.calvito.ttlock.activity.edit.TTEditActivity;
import cn.calvito.ttlock.activity.keymange.KeyManageActivity;
import cn.calvito.ttlock.activity.pwdmanage.PwdManageActivity;
import cn.calvito.ttlock.activity.sendkey.SendKeyActivity;
import cn.calvito.ttlock.activity.sendpwd.SendPwdActivity;

import com.ttlock.bl.sdk.api.LockDevice;
import com.ttlock.bl.sdk.api.TTLockAPI;
import com.ttlock.cloud.LockCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CloudServer;

/** The lock jobs, from Home's drawer entry, against a stand-in lock and lock cloud. */
@RunWith(RobolectricTestRunner.class)
public class LockModuleTest {
    /**
     * Lock cloud server, made anew for each test; its url reaches the app through a system
     * property.
     */
    private LockCloudServer cloud;
    private LockDevice lock;
    /**
     * Account server that Home signs in against; it is only created by entryFromHome.
     */
    private CloudServer account;
    /**
     * Set only once entryFromHome has signed in, so tearDown uses it to tell whether account and
     * Home need stopping.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        cloud = LockCloudServer.start(0);
        // Published before any screen is built, since the screens are only created later in each
        // test.
        System.setProperty("ttlock.cloud", cloud.url());
        // Empties the range, so a lock placed by an earlier test cannot turn up in this test's
        // scan.
        TTLockAPI.clearRange();
        TTLockSDKManger.getInstance().keyDao = null; // a new process: the entry screen starts the manager
        // The name is what the lock screen is later expected to show as its title; a second lock
        // in another test uses a different MAC.
        lock = new LockDevice("S202_1A2B", "AA:BB:CC:DD:EE:01");
        TTLockAPI.placeInRange(lock);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.stopLanService(); // a finished Home stays a LAN listener
            home.finish();
            account.stop();
        }
        cloud.stop();
        // The current key lives on the manager singleton and one test rewrites its MAC, so it is
        // cleared before the next test.
        TTLockSDKManger.getInstance().curKey = null;
    }

    /**
     * Polls a condition: it checks once, then for up to 500 rounds advances the main looper's
     * clock by 50 ms and sleeps 10 ms of real time so other threads can progress. That gives up
     * after 25 s of looper time and at least 5 s of real time, and the test then fails with "timed
     * out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checked before any idling, so a condition that already holds returns without moving the
        // clock.
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            met = done.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** Lays the list out and returns its row at that position, as it shows. */
    public static View row(AdapterView<?> list, int position) {
        shown(list);
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // for example, position 3 with position 2 first on screen is child 1.
        return shown(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Taps the list's row at that position as a user does. */
    public static void tapRow(AdapterView<?> list, int position) {
        // Passes the row view, its position and the adapter's id, the same arguments a real tap
        // hands the item click listener.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Signs in, opens Home's drawer and taps its lock entry; returns the lock module's entry screen. */
    private TTLockActivity entryFromHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account server listens on the port taken from the cloud.url system property and uses
        // the app secret from ApiConfig.
        account = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        account.start();
        // Reuses the Home sign-in and drawer helpers from StartJobsTest.
        home = cn.calvito.lskj.StartJobsTest.signedInHome(account, "13800138000");
        cn.calvito.lskj.StartJobsTest.openDrawer(home);
        tap(home.findViewById(R.id.left_btn_ttlock_llayout));
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] entry = new Intent[1];
        waitFor(() -> {
            // Drains the queue of started activities, skipping intents with no component and those
            // for other screens, until the lock entry screen's intent shows up; each round of
            // waitFor drains again.
            while ((entry[0] = shadowOf(app).getNextStartedActivity()) != null)
                if (entry[0].getComponent() != null && entry[0].getComponent().getClassName().equals(TTLockActivity.class.getName()))
                    return true;
            return false;
        });
        return open(TTLockActivity.class, entry[0]);
    }

    /** From Home, scans, makes this account the lock's administrator and returns the entry screen. */
    private TTLockActivity addLock() throws Exception {
        TTLockActivity entry = entryFromHome();
        // The scan should list exactly the one lock placed in range in setUp.
        tap(entry.findViewById(IdRes2.add_lock_button));
        final ListView devices = entry.findViewById(IdRes2.lock_device_list);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        // Tapping the device row makes this account its administrator; the single key appearing in
        // the key list marks that as done.
        tapRow(devices, 0);
        final ListView keys = entry.findViewById(IdRes2.key_list);
        waitFor(() -> keys.getAdapter().getCount() == 1);
        return entry;
    }

    /**
     * Checks that the intent targets the expected screen before building it, so a wrong start
     * fails here with both class names; setup then takes the screen through creation to resumed
     * and visible.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the action bar's overflow menu as a user does and taps the item with that title. */
    private static void tapMenuItem(Activity screen, int title) {
        java.util.ArrayList<View> more = new java.util.ArrayList<>();
        // Finds the overflow button by the AppCompat overflow content description rather than by
        // id.
        screen.getWindow().getDecorView().findViewsWithText(more, screen.getString(R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(more.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The overflow opens as a popup whose content view is a list of MenuItems.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int i = 0;
        while (!screen.getString(title).contentEquals(((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle())) i++;
        tapRow(items, i);
        // Idling lets the work that the menu item posts run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the first key in the entry screen's list, which addLock leaves as its only key, then
     * opens the lock screen that the tap starts.
     */
    private LockActivity openLock(TTLockActivity entry) {
        ListView keys = entry.findViewById(IdRes2.key_list);
        tapRow(keys, 0);
        return open(LockActivity.class, shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void aLockAddedFromHomesDrawerIsListedWithItsBattery() throws Exception {
        ListView keys = addLock().findViewById(IdRes2.key_list);
        // The row is expected to show the battery as reported by the lock device.
        assertEquals("80%", ((TextView) row(keys, 0).findViewById(IdRes2.key_battery)).getText().toString());
    }

    @Test
    public void addLockThenUnlockIt() throws Exception {
        TTLockActivity entry = addLock();
        // The add is checked on both sides: the lock device is initialized and the cloud holds one
        // lock.
        assertTrue(lock.isInitialized());
        assertEquals(1, cloud.locks.size());
        LockActivity lockScreen = openLock(entry);
        assertEquals("S202_1A2B", ((TextView) lockScreen.findViewById(IdRes2.lock_name)).getText().toString());

        // The log size is taken first, so the wait checks for exactly one new record.
        int unlocks = lock.getLog().size();
        tap(lockScreen.findViewById(IdRes2.unlock_button));
        waitFor(() -> lock.getLog().size() == unlocks + 1);
        assertEquals(lockScreen.getString(StringRes2.unlock_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKeyFromAnotherLockIsRefused() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        lock.getLog().clear();
        LockDevice other = new LockDevice("S202_9999", "AA:BB:CC:DD:EE:02");
        TTLockAPI.placeInRange(other);
        // Points the current key at the other lock's MAC while the key still belongs to the first
        // lock; no operation may reach the other lock.
        TTLockSDKManger.getInstance().curKey.setLockMac(other.mac);
        tap(lockScreen.findViewById(IdRes2.unlock_button));
        // A single idle is used rather than waitFor, since nothing is expected to happen and the
        // check can only come after the queued work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.getLog().isEmpty());
    }

    /** Sends a permanent e-key to the recipient from the send-key screen that this intent opens. */
    private static void sendKey(Intent screen, String recipient) throws InterruptedException {
        assertEquals(SendKeyActivity.class.getName(), screen.getComponent().getClassName());
        SendKeyActivity send = Robolectric.buildActivity(SendKeyActivity.class, screen).setup().get();
        ((EditText) send.findViewById(IdRes2.recipient_edit)).setText(recipient);
        tap(send.findViewById(IdRes2.send_button));
        // The send screen finishing is taken as the sign that the key was sent.
        waitFor(send::isFinishing);
    }

    @Test
    public void sendAnEKeyAndListIt() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        sendKey(openFromMenu(lockScreen, StringRes2.menu_send_key), "leshi_1002");
        // Two key rows: the administrator key from addLock and the one just sent.
        assertEquals(2, cloud.rows("key").size());

        KeyManageActivity manage = open(KeyManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_key_manage));
        final ListView keys = manage.findViewById(com.deng.zndj.R.id.lv_keys_manage);
        // The adapter is checked for null as well, since the list only gets it once the keys load.
        waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 2);
    }

    @Test
    public void keyManageListsTheKeysPastTheFirstPage() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        // Eleven keys go straight into the cloud table, with ids 900 to 910 and users leshi_2000
        // to leshi_2010, so the screen has to load all of them to reach a count of 12.
        for (int i = 0; i < 11; i++)
            cloud.rows("key").add(new java.util.HashMap<>(Map.of("keyId", 900 + i, "lockId", TTLockSDKManger.getInstance().curKey.getLockId(),
                    "username", "leshi_" + (2000 + i), "keyStatus", "110401", "startDate", 0L, "endDate", 0L)));

        KeyManageActivity manage = open(KeyManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_key_manage));
        final ListView keys = manage.findViewById(com.deng.zndj.R.id.lv_keys_manage);
        waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 12); // the admin's and the 11 sent
    }

    @Test
    public void generateListAndDeleteAPasscode() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        SendPwdActivity send = open(SendPwdActivity.class, openFromMenu(lockScreen, StringRes2.menu_send_pwd));
        // Generating fills the password text with six digits, and the wait matches exactly that.
        tap(send.findViewById(IdRes2.generate_button));
        final TextView password = send.findViewById(IdRes2.password_text);
        waitFor(() -> password.getText().toString().matches("\\d{6}"));

        PwdManageActivity manage = open(PwdManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_pwd_manage));
        final ListView list = manage.findViewById(IdRes2.PWD_LIST_VIEW);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The delete button sits inside the row, so it is tapped there and not through an item
        // click.
        tap(row(list, 0).findViewById(IdRes2.DELETE_BUTTON));
        // Deletion is checked on the cloud's passcode table, not only on the list.
        waitFor(() -> cloud.rows("pwd").isEmpty());
    }

    @Test
    public void aPasscodeResetTheCloudRefusesIsReportedAsFailed() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        PwdManageActivity manage = open(PwdManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_pwd_manage));
        final ListView list = manage.findViewById(IdRes2.PWD_LIST_VIEW);
        waitFor(() -> list.getAdapter() != null);
        cloud.locks.clear(); // the lock is no longer on the cloud (removed from another phone)
        // The reset is started from the passcode screen's own overflow menu.
        tapMenuItem(manage, R.string.ttlock_resetting_pwds);
        String failed = manage.getString(StringRes2.OPERATION_FAILED);
        // String.valueOf turns a missing toast into "null", so the check cannot throw before any
        // toast is shown.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(failed));
        // The failure toast also has to carry the cloud's error text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such lock"));
    }

    @Test
    public void readTheOperationLogFromTheLock() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        int unlocks = lock.getLog().size();
        // An unlock first, so the lock has at least one new record for the log to read.
        tap(lockScreen.findViewById(IdRes2.unlock_button));
        waitFor(() -> lock.getLog().size() == unlocks + 1);

        OperatLogActivity logScreen = open(OperatLogActivity.class, openFromMenu(lockScreen, StringRes2.menu_operate_log));
        // Reading the log is started from the log screen's overflow menu, and the records are
        // expected on the cloud.
        tapMenuItem(logScreen, R.string.ttlock_menu_read_log);
        String userId = String.valueOf(SdkApplication.getInstance().userId);
        waitFor(() -> cloud.rows("record").stream().anyMatch(r -> userId.equals(r.get("username")))); // the user id, not the lock id
        final ListView log = logScreen.findViewById(IdRes2.operateLogList);
        waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() >= 1);
    }

    @Test
    public void enrolAFingerprint() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        FingerManageActivity manage = open(FingerManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_fingerprint));
        // The fingerprint screen uses the same add button id as the card screen and opens the same
        // add screen.
        tap(manage.findViewById(IdRes2.add_card_button));
        Intent next = shadowOf(manage).getNextStartedActivity();
        // The add screen is expected to receive 2 as INPUT_KEY_TYPE from the fingerprint screen.
        assertEquals(2, next.getIntExtra("INPUT_KEY_TYPE", 0));
        AddIcOrFingerActivity add = Robolectric.buildActivity(AddIcOrFingerActivity.class, next).setup().get();
        ((EditText) add.findViewById(IdRes2.nickname_input)).setText("thumb");
        tap(add.findViewById(IdRes2.saveBtn));
        waitFor(add::isFinishing);
        // The enrolment is checked on both the lock device and the cloud's fingerprint table.
        assertEquals(1, lock.getFingerprints().size());
        assertNotNull(cloud.rows("fingerprint").get(0).get("fingerprintId"));
    }

    /** Taps a key in the key list and one button of the sheet that opens; returns the sheet's dialog. */
    private static Dialog keySheet(ListView keys, int position, int button) {
        tapRow(keys, position);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(button));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the status from the adapter's model item rather than from the row view, so a wait sees
     * the list after it reloads.
     */
    private static String keyStatus(ListView keys, int position) {
        return ((KeyAllBean.ListBean) keys.getAdapter().getItem(position)).getKeyStatus();
    }

    /**
     * Opens the field's picker and confirms it unchanged, so the chosen value is the picker's
     * current one.
     */
    private static void pickNow(View field) {
        tap(field);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freezeUnfreezeTimeAndDeleteAnEKey() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        sendKey(openFromMenu(lockScreen, StringRes2.menu_send_key), "leshi_1002");
        // Row 1 is the sent key, after the administrator's at row 0; the map is kept so later
        // waits read the cloud's updates to it.
        final Map<String, Object> sent = cloud.rows("key").get(1);
        KeyManageActivity manage = open(KeyManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_key_manage));
        final ListView keys = manage.findViewById(R.id.lv_keys_manage);
        waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 2);

        // The same freeze button is tapped twice: first the status must become 110405, then it
        // must go back to 110401.
        keySheet(keys, 1, R.id.bt_freeze_key_manage_pl);
        waitFor(() -> "110405".equals(keyStatus(keys, 1)));
        keySheet(keys, 1, R.id.bt_freeze_key_manage_pl);
        waitFor(() -> "110401".equals(keyStatus(keys, 1)));

        Dialog period = keySheet(keys, 1, R.id.bt_set_date_key_manage_pl);
        tap(period.findViewById(R.id.tb_permanent_key_manage_pl)); // off: a period
        pickNow(period.findViewById(R.id.tv_start_key_manage_pl));
        pickNow(period.findViewById(R.id.tv_end_key_manage_pl));
        tap(period.findViewById(R.id.bt_save_key_manage_pl));
        // The period save is checked on the cloud row, whose end date has to come after its start
        // date.
        waitFor(() -> ((Number) sent.get("endDate")).longValue() > ((Number) sent.get("startDate")).longValue());

        keySheet(keys, 1, R.id.bt_delete_key_manage_pl);
        // Deletion has to update both the cloud table and the list, which drops back to one key.
        waitFor(() -> cloud.rows("key").size() == 1 && keys.getAdapter().getCount() == 1);
        manage.finish();
    }

    @Test
    public void resetTheEKeysFromTheKeyMenu() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        KeyManageActivity manage = open(KeyManageActivity.class, openFromMenu(lockScreen, StringRes2.menu_key_manage));
        // Sending a key is also reachable from the key screen's overflow, whose started intent is
        // taken from that screen.
        tapMenuItem(manage, R.string.ttlock_menu_send_key);
        sendKey(shadowOf(manage).getNextStartedActivity(), "leshi_1002");
        // Deleting all keys must leave only the administrator's row.
        tapMenuItem(manage, R.string.ttlock_menu_delete_all_keys);
        waitFor(() -> cloud.rows("key").size() == 1);

        tapMenuItem(manage, R.string.ttlock_menu_send_key);
        sendKey(shadowOf(manage).getNextStartedActivity(), "leshi_1003");
        // The flag position is read before the reset, which must raise it by exactly one and leave
        // one key on the cloud.
        final int flagPos = TTLockSDKManger.getInstance().curKey.getLockFlagPos();
        tapMenuItem(manage, R.string.ttlock_menu_reset_keys);
        waitFor(() -> TTLockSDKManger.getInstance().curKey.getLockFlagPos() == flagPos + 1);
        assertEquals(1, cloud.rows("key").size());
        manage.finish();
    }

    @Test
    public void sendACyclicPasscode() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        SendPwdActivity send = open(SendPwdActivity.class, openFromMenu(lockScreen, StringRes2.menu_send_pwd));
        ((Spinner) shown(send.findViewById(IdRes2.type_spinner))).setSelection(4);
        ((Spinner) shown(send.findViewById(IdRes2.option_spinner))).setSelection(2);
        // Idling lets the selection listeners run before generating.
        shadowOf(Looper.getMainLooper()).idle();
        tap(send.findViewById(IdRes2.generate_button));
        waitFor(() -> cloud.rows("pwd").size() == 1);
        Map<String, Object> pwd = cloud.rows("pwd").get(0);
        assertEquals(7, ((Number) pwd.get("keyboardPwdType")).intValue()); // cyclic (5) + the third option
        assertTrue(((Number) pwd.get("endDate")).longValue() > ((Number) pwd.get("startDate")).longValue());

        // Shared to an app that takes text, the passcode names the cycle it was made for.
        final TextView password = send.findViewById(IdRes2.password_text);
        waitFor(() -> password.getText().toString().matches("\\d{6}"));
        // A text/plain ACTION_SEND target is registered so the share has an app to resolve to.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "app.sharer";
        sharer.activityInfo.name = "app.sharer.Share";
        shadowOf(send.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        tapMenuItem(send, StringRes2.share_chooser_title);
        Intent chooser = shadowOf(send).getNextStartedActivity();
        // The share starts a chooser, and the shared text sits in the intent it wraps under
        // EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text must contain the cycle label for the option chosen above.
        assertTrue(text, text.contains("工作日循环"));
    }

    /** Taps the lock screen's menu entry with that title and returns the intent it starts. */
    private static Intent openFromMenu(LockActivity lockScreen, int title) {
        // Taps every grid entry whose title matches; if none matches, nothing starts and the
        // returned intent is null.
        GridView grid = lockScreen.findViewById(IdRes2.menu_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((MenuEntry) grid.getAdapter().getItem(i)).getTitleRes() == title) tapRow(grid, i);
        return shadowOf(lockScreen).getNextStartedActivity();
    }

    @Test
    public void enrolTimeAndDeleteAnIcCard() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        // Kept as a controller so the card screen can be destroyed once the test ends.
        ActivityController<IcCardManageActivity> manage = Robolectric.buildActivity(IcCardManageActivity.class,
                openFromMenu(lockScreen, StringRes2.menu_ic_card)).setup();
        tap(manage.get().findViewById(IdRes2.add_card_button));
        Intent next = shadowOf(manage.get()).getNextStartedActivity();
        AddIcOrFingerActivity add = Robolectric.buildActivity(AddIcOrFingerActivity.class, next).setup().get();
        ((EditText) add.findViewById(IdRes2.nickname_input)).setText("door card");
        tap(add.findViewById(IdRes2.saveBtn));
        waitFor(add::isFinishing);
        assertEquals(1, lock.getCards().size());

        // The add screen's result is delivered by hand, which makes the card screen reload its
        // list.
        shadowOf(manage.get()).receiveResult(next, Activity.RESULT_OK, null);
        final ListView cards = manage.get().findViewById(IdRes2.card_list);
        waitFor(() -> cards.getAdapter().getCount() == 1);

        tapRow(cards, 0); // a new period: from now to this time tomorrow
        TTEditActivity edit = Robolectric.buildActivity(TTEditActivity.class, shadowOf(manage.get()).getNextStartedActivity()).setup().get();
        tap(edit.findViewById(IdRes2.permanent_switch)); // off: a period
        // The start is left at the current time.
        pickNow(edit.findViewById(IdRes2.startLayout));
        tap(edit.findViewById(IdRes2.endLayout));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0))
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping deleteBtn here is what sends the period; the edit screen finishing marks that as
        // done.
        tap(edit.findViewById(IdRes2.deleteBtn));
        waitFor(edit::isFinishing);
        long[] period = lock.getCards().values().iterator().next();
        // One day ahead, with an hour's margin: the end must be more than 23 × 3,600,000 =
        // 82,800,000 ms after the start.
        assertTrue(period[1] > period[0] + 23 * 3600_000L);
        // The cloud's card row must hold the same end date as the lock device.
        assertEquals(period[1], ((Number) cloud.rows("card").get(0).get("endDate")).longValue());

        // A long press is sent to the listener directly, with the row view and position 0, to
        // delete the card.
        cards.getOnItemLongClickListener().onItemLongClick(cards, row(cards, 0), 0, 0);
        waitFor(() -> cloud.rows("card").isEmpty());
        // The card must be gone from the lock device as well as from the cloud.
        assertTrue(lock.getCards().isEmpty());
        manage.destroy();
    }

    @Test
    public void removeTheLockFromItsSettings() throws Exception {
        LockActivity lockScreen = openLock(addLock());
        Intent next = openFromMenu(lockScreen, StringRes2.menu_setting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        // Removing the lock resets the lock device and finishes the settings screen with
        // RESULT_OK.
        tap(settings.findViewById(IdRes2.delete_lock_button));
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(!lock.isInitialized());
        // Every key row goes from the cloud along with the lock.
        waitFor(() -> cloud.rows("key").isEmpty());
        // Handing the settings result back to the lock screen must finish it too.
        shadowOf(lockScreen).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(lockScreen.isFinishing());
    }
}
