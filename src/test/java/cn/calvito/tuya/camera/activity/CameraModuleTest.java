package cn.calvito.tuya.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.utils.MyTuyaCameraUtil;

import com.tuya.smart.camera.middleware.P2PCameraDevice;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The camera jobs from the camera list, against the stand-in camera cloud and camera device. */
@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    private static final String PHONE = "13800000001";

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The floating view is a singleton of the JVM: drop the one an earlier test made on its screen.
        java.lang.reflect.Field util = MyTuyaCameraUtil.class.getDeclaredField("instance");
        util.setAccessible(true);
        if (util.get(null) != null) ((MyTuyaCameraUtil) util.get(null)).closeShow();
        util.set(null, null);
        TuyaHomeSdk.reset();
        P2PCameraDevice.card.clear();
        TuyaHomeSdk.UserManager.registerAccount(PHONE, "secret1");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) c.destroy(); // not stopped: the app shuts down (System.exit) when none is started
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the list's login button; returns the list with the account's home made. */
    private TuyaCameraListActivity login() {
        TuyaCameraListActivity list = open(TuyaCameraListActivity.class, null);
        MyTuyaCameraUtil.getInstance(list); // the home header's camera icon makes the floating view first
        list.findViewById(ViewIds.btn_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LeEditText) dialog.findViewById(ViewIds.phoneEdit)).setText(PHONE);
        ((LeEditText) dialog.findViewById(ViewIds.passwordEdit)).setText("secret1");
        dialog.findViewById(ViewIds.confirmButton).performClick();
        idle();
        assertTrue(TuyaHomeSdk.getUserInstance().isLogin());
        return list;
    }

    private long home() {
        List<HomeBean> homes = new ArrayList<>();
        TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback() {
            public void onSuccess(List<HomeBean> h) { homes.addAll(h); }
            public void onError(String c, String e) { }
        });
        idle();
        assertEquals("camera-" + PHONE, homes.get(0).getName());
        return homes.get(0).getHomeId();
    }

    @Test
    public void loginThenListTheCameras() {
        TuyaCameraListActivity list = login();
        TuyaHomeSdk.addCamera(home(), "door camera");
        list.loadDevices();
        idle();
        ListView devices = list.findViewById(ViewIds.lv_devices);
        assertEquals(1, devices.getAdapter().getCount());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        TuyaCameraListActivity list = open(TuyaCameraListActivity.class, null);
        list.findViewById(ViewIds.btn_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LeEditText) dialog.findViewById(ViewIds.phoneEdit)).setText(PHONE);
        ((LeEditText) dialog.findViewById(ViewIds.passwordEdit)).setText("wrong");
        dialog.findViewById(ViewIds.confirmButton).performClick();
        idle();
        assertTrue(!TuyaHomeSdk.getUserInstance().isLogin());
    }

    private TuyaCameraActivity liveView(DeviceBean camera) {
        Intent intent = new Intent().putExtra("p2pId", "P2P-" + camera.devId).putExtra("p2pWd", "pw-" + camera.devId)
                .putExtra("localKey", camera.localKey).putExtra("device_id", camera.devId);
        return open(TuyaCameraActivity.class, intent);
    }

    /** The live view of a new camera of the logged-in account. */
    private TuyaCameraActivity liveView() {
        login();
        return liveView(TuyaHomeSdk.addCamera(home(), "door camera"));
    }

    /** Taps the live page's menu item at this position. */
    private static void menu(TuyaCameraActivity live, int position) {
        live.liveFragment.gridView.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void liveMenuTalksThroughTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        TuyaCameraActivity live = liveView();
        menu(live, 1);
        assertTrue(live.talking);
        menu(live, 1);
        assertTrue(!live.talking);
    }

    @Test
    public void liveMenuSnapshotSavesThePicture() {
        TuyaCameraActivity live = liveView();
        menu(live, 4);
        assertEquals(320, android.graphics.BitmapFactory.decodeFile(live.snapshotPath).getWidth());
    }

    @Test
    public void liveMenuRecordsTheStreamToAFile() throws Exception {
        TuyaCameraActivity live = liveView();
        menu(live, 3);
        for (int i = 0; i < 2000 && live.recordIndicator.getVisibility() != android.view.View.VISIBLE; i++) {
            Thread.sleep(5);
            idle();
        }
        menu(live, 3);
        java.io.File[] files = new java.io.File(live.recordDir).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(1, files.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8").contains("end of"));
    }

    @Test
    public void qualityButtonSwitchesTheCamerasClarity() {
        TuyaCameraActivity live = liveView();
        android.widget.TextView quality = live.findViewById(ViewIds.quality);
        assertEquals("高清", quality.getText().toString());
        quality.performClick();
        idle();
        assertEquals("标清", quality.getText().toString());
    }

    @Test
    public void liveViewTurnsTheCameraWithPtz() {
        login();
        DeviceBean camera = TuyaHomeSdk.addCamera(home(), "door camera");
        TuyaCameraActivity live = liveView(camera);
        live.findViewById(ViewIds.ptz_up).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertTrue(camera.dps.containsKey("119"));
    }

    @Test
    public void playbackListsTheRecordedPiecesOfADay() {
        login();
        DeviceBean camera = TuyaHomeSdk.addCamera(home(), "door camera");
        // A piece recorded yesterday at noon (so that the day holds it at any hour the test runs).
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 12);
        long noon = c.getTimeInMillis();
        P2PCameraDevice.record("P2P-" + camera.devId, noon, noon + 1800_000L);
        TuyaCameraActivity live = liveView(camera);
        live.camera.queryRecordTimeSliceByDay(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
        idle();
        assertEquals(1, live.pieceMap.values().iterator().next().size());
    }

    /** The page of the add wizard's pager that holds the view with this id. */
    private static android.view.View page(TuyaAddCameraActivity wizard, int id, int... notIds) {
        for (int i = 0; i < wizard.viewPager.getChildCount(); i++) {
            android.view.View child = wizard.viewPager.getChildAt(i);
            boolean other = false;
            for (int n : notIds) other |= child.findViewById(n) != null;
            if (child.findViewById(id) != null && !other) return child;
        }
        throw new AssertionError("no page with " + id);
    }

    @Test
    public void addACameraThroughTheWizard() {
        login();
        long homeId = home();
        TuyaAddCameraActivity wizard = open(TuyaAddCameraActivity.class, null);
        page(wizard, ViewIds.addCameraButton).findViewById(ViewIds.addCameraButton).performClick();
        idle();
        android.view.View wifi = page(wizard, ViewIds.ssidInput);
        ((LeEditText) wifi.findViewById(ViewIds.ssidInput)).setText("home-wifi");
        ((LeEditText) wifi.findViewById(ViewIds.passwordInput)).setText("wifipass1");
        wifi.findViewById(ViewIds.nextButton).performClick();
        idle();
        page(wizard, ViewIds.nextButton, ViewIds.ssidInput, ViewIds.qrCodeImage, ViewIds.deviceNameText).findViewById(ViewIds.nextButton).performClick();
        idle();
        page(wizard, ViewIds.qrCodeImage).findViewById(ViewIds.nextButton).performClick();
        idle();
        assertEquals(5, wizard.viewPager.getCurrentItem());
        assertEquals(1, TuyaHomeSdk.findHome(homeId).getDeviceList().size());
    }

    private static android.widget.EditText editText(android.view.View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText t = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void renameACameraInItsSettings() {
        login();
        DeviceBean camera = TuyaHomeSdk.addCamera(home(), "door camera");
        TuyaCameraDetailedActivity settings = open(TuyaCameraDetailedActivity.class, new Intent().putExtra("device_id", camera.devId));
        settings.findViewById(ViewIds.renameItem).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("porch");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("porch", TuyaHomeSdk.getDataInstance().getDeviceBean(camera.devId).name);
    }

    @Test
    public void floatingWindowShowsTheOnlineCamera() {
        TuyaCameraListActivity list = login();
        TuyaHomeSdk.addCamera(home(), "door camera");
        cn.calvito.lskj.utils.TuyaCameraProxy.showCamera(list); // the home header's camera icon: loads the account's cameras
        idle();
        cn.calvito.lskj.utils.TuyaCameraProxy.showCamera(list);
        idle();
        assertTrue(com.yhao.floatwindow.e.a("tuya_camera").c());
    }

    @Test
    public void theAppStartsTheCameraSdksAndItsPlusMenuOpensTheWizard() {
        assertTrue(cn.calvito.lskj.MyApplication.tuyaReady);
        assertTrue(cn.calvito.lskj.MyApplication.cameraSdkReady);
        assertTrue(com.tuya.smart.sdk.TuyaSdk.application != null);
        android.app.Activity home = open(android.app.Activity.class, null);
        android.net.ConnectivityManager cm = home.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        cn.calvito.lskj.utils.PopupHelper.addPopup = null; // a popup of an earlier test's screen
        cn.calvito.lskj.utils.PopupHelper.showAddPopup(home.getWindow().getDecorView(), home, false, null);
        cn.calvito.lskj.StartJobsTest.tap(cn.calvito.lskj.utils.PopupHelper.addPopup.getContentView().findViewById(com.deng.zndj.R.id.pop_add_tuya_camera_txt));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TuyaAddCameraActivity.class.getName(), started.getComponent().getClassName());
    }
}
