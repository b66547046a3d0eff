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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The camera jobs from the camera list, against the stand-in camera cloud and camera device. */
@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        TuyaHomeSdk.reset();
        P2PCameraDevice.card.clear();
        TuyaHomeSdk.UserManager.registerAccount(PHONE, "secret1");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in from the list's login button; returns the list with the account's home made. */
    private TuyaCameraListActivity login() {
        TuyaCameraListActivity list = Robolectric.buildActivity(TuyaCameraListActivity.class).setup().get();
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
        TuyaCameraListActivity list = Robolectric.buildActivity(TuyaCameraListActivity.class).setup().get();
        list.findViewById(ViewIds.btn_login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LeEditText) dialog.findViewById(ViewIds.phoneEdit)).setText(PHONE);
        ((LeEditText) dialog.findViewById(ViewIds.passwordEdit)).setText("wrong");
        dialog.findViewById(ViewIds.confirmButton).performClick();
        idle();
        assertTrue(!TuyaHomeSdk.getUserInstance().isLogin());
    }

    private ActivityController<TuyaCameraActivity> liveView(DeviceBean camera) {
        Intent intent = new Intent().putExtra("p2pId", "P2P-" + camera.devId).putExtra("p2pWd", "pw-" + camera.devId)
                .putExtra("localKey", camera.localKey).putExtra("device_id", camera.devId);
        ActivityController<TuyaCameraActivity> live = Robolectric.buildActivity(TuyaCameraActivity.class, intent).setup();
        idle();
        return live;
    }

    @Test
    public void liveViewTurnsTheCameraWithPtz() {
        login();
        DeviceBean camera = TuyaHomeSdk.addCamera(home(), "door camera");
        TuyaCameraActivity live = liveView(camera).get();
        live.findViewById(ViewIds.ptz_up).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertTrue(camera.dps.containsKey("119"));
    }

    @Test
    public void playbackListsTheRecordedPiecesOfADay() {
        login();
        DeviceBean camera = TuyaHomeSdk.addCamera(home(), "door camera");
        long now = System.currentTimeMillis();
        P2PCameraDevice.record("P2P-" + camera.devId, now - 3600_000L, now - 1800_000L);
        TuyaCameraActivity live = liveView(camera).get();
        java.util.Calendar c = java.util.Calendar.getInstance();
        live.camera.queryRecordTimeSliceByDay(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
        idle();
        assertEquals(1, live.pieceMap.values().iterator().next().size());
    }
}
