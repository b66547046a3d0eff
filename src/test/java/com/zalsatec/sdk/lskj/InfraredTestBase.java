/*
 * Shared Robolectric setup for the infrared tests. Before each test it closes the last database,
 * clears the cached singletons of the SDK, the Gizwits layer, the database and the controllers,
 * registers one blaster under MAC, and waits until WifiDeviceManager lists it. Subclasses then use
 * the helpers to wait on the main looper, save a remote from the code server, read saved details
 * back, tap list rows and dialog buttons, and feed learned frames into the blaster. The app's
 * output is read from blaster.sent, and input is pushed in through blaster.receive on the same
 * object.
 */
package com.zalsatec.sdk.lskj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.tap;
import static cn.calvito.ttlock.LockModuleTest.tapRow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;
import com.calvirio.sdk.wifi.CryptUtils;
import com.calvito.lskj_base.BaseApplication;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;
import com.zalsatec.sdk.lskj.act.YKAddTypeActivity;
import com.zalsatec.sdk.lskj.act.YKBrandListActivity;
import com.zalsatec.sdk.lskj.act.YKControlAirActivity;
import com.zalsatec.sdk.lskj.act.YKControlAirerActivity;
import com.zalsatec.sdk.lskj.act.YKControlCurtainActivity;
import com.zalsatec.sdk.lskj.act.YKControlFanActivity;
import com.zalsatec.sdk.lskj.act.YKControlStudyActivity;
import com.zalsatec.sdk.lskj.act.YKControlTvActivity;
import com.zalsatec.sdk.lskj.act.YKMatchActivity;
import com.zalsatec.sdk.lskj.act.YKSelectInfoListActivity;
import com.zalsatec.sdk.lskj.service.YKService;
import com.zalsatec.sdk.lskj.act.YKInfoListActivity;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.gen.DaoSession;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YkanSdkInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each test starts with one online blaster (Gizwits stand-in), the infrared SDK initialised and
 * an empty remotes database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public abstract class InfraredTestBase {
    /**
     * The MAC is upper case; the rules test also looks the blaster up by the lower-case form.
     */
    static final String MAC = "ACCF23A0B1C2";
    Application app;
    /**
     * This is the device registered in setUp; tests read the frames it was sent and feed frames in
     * through receive.
     */
    GizWifiDevice blaster;

    @Before
    public void setUp() throws Exception {
        // The DaoSession is static, so a session left over from an earlier test would still hold
        // its database open; that connection is closed before the caches are cleared.
        Field session = DatabaseManager.class.getDeclaredField("daoSession");
        session.setAccessible(true);
        if (session.get(null) != null) ((DaoSession) session.get(null)).getDatabase().close();
        // Each pair names a class and its static cache field. Setting them to null makes every
        // getInstance or init call in this test build a new object, so no state carries over from
        // the previous test.
        for (String[] f : new String[][]{{"com.calvirio.sdk.api.YkanSDKManager", "yKanSDKManager"},
                {"com.calvirio.sdk.wifi.DeviceManager", "wifiConfigManager"}, {"com.zalsatec.sdk.lskj.service.WifiDeviceManager", "instance"},
                {"com.zalsatec.sdk.lskj.database.DatabaseManager", "instance"}, {"com.gizwits.gizwifisdk.api.GizWifiSDK", "instance"},
                {"com.zalsatec.sdk.lskj.control.AirRemoteControl", "instance"}, {"com.zalsatec.sdk.lskj.control.TvController", "instance"},
                {"com.zalsatec.sdk.lskj.control.FanController", "instance"}, {"com.zalsatec.sdk.lskj.control.ControlDispatcher", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Resetting the flag lets the initializer below run its setup again.
        YkanSdkInitializer.initialized = false;
        app = RuntimeEnvironment.getApplication();
        // The product name comes from blasterProduct, so a subclass can start with a different
        // kind of blaster.
        blaster = new GizWifiDevice(MAC, "did1", "pk", blasterProduct());
        GizWifiSDK.sharedInstance().addDevice(blaster);
        WifiDeviceManager.getInstance(app);
        // The result callback is ignored; readiness is judged by the await below instead.
        new YkanSdkInitializer(app, result -> { });
        // setUp returns only once the blaster is known by MAC, so tests can use it at once.
        await(() -> WifiDeviceManager.getInstance(app).devicesByMac.containsKey(MAC));
    }

    /** The blaster's product name: a "小苹果2" also learns 433 and 315 MHz keys; an older one only infrared. */
    String blasterProduct() {
        return "IR";
    }

    /**
     * Polls the condition up to 500 times. Each round moves the main looper clock on by 100 ms and
     * sleeps 5 ms so background threads can post their results. That allows up to 50 s of looper
     * time and about 2.5 s of real sleep before the final assert fails.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(condition.call());
    }

    DaoSession db() {
        return DatabaseManager.getInstance(app).getDaoSession();
    }

    /** A remote the code server knows, saved as the match screen saves it. */
    MyRemoteControlEntry saveRemote(String rid, String name) throws Exception {
        final RemoteControl[] rc = new RemoteControl[1];
        // The result is read straight after the call, so this relies on the listener having run
        // before getRemoteDetails returns. If onFail runs instead, rc[0] stays null and gettId
        // below throws NullPointerException.
        new YkanIRInterfaceImpl(app).getRemoteDetails(MAC, rid, new YKanHttpListener() {
            public void onSuccess(BaseResult result) { rc[0] = (RemoteControl) result; }
            public void onFail(YKError error) { }
        });
        // The server's answer is stored as JSON under the rid, which details() later parses back.
        db().getRemoteDetailsEntryDao().insertOrReplace(new RemoteControlBean(rid, new Gson().toJson(rc[0])));
        // A null id lets the DAO assign the key on insert.
        MyRemoteControlEntry entry = new MyRemoteControlEntry(null, name, MAC, rid, null, rc[0].gettId(), null);
        db().getMyRemoteControlEntryDao().insert(entry);
        return entry;
    }

    /** The frame the blaster gets for a key: the code's hex digits as bytes. */
    static byte[] frameOf(RemoteControl rc, String key) {
        // The first two characters of the source code are skipped before Base64 decoding; the
        // decoded text is a hex string, which string2Byte turns into bytes.
        String src = rc.getRcCommand().get(key).getSrcCode();
        return CryptUtils.string2Byte(new String(Base64.decode(src.substring(2), Base64.DEFAULT)));
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up from the runtime class so that private fields declared in a superclass are
        // found too; the nearest declaration wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // This is reached only after Object has been searched without a match.
        throw new NoSuchFieldException(name);
    }

    static void clickDialogButton(int which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getButton is looked up by reflection so any dialog class that has it works; which is a
        // DialogInterface button constant such as BUTTON_POSITIVE.
        tap((android.view.View) dialog.getClass().getMethod("getButton", int.class).invoke(dialog, which));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickItem(AdapterView<?> view, int position) {
        tapRow(view, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    byte[] lastSent() {
        // Fails the test with an assertion when nothing has been sent, rather than with an index
        // error.
        assertTrue(blaster.sent.size() > 0);
        return blaster.sent.get(blaster.sent.size() - 1);
    }

    RemoteControl details(String rid) {
        // Parses the JSON that saveRemote stored; for a rid that was never saved, load returns
        // null and getValue throws.
        return new Gson().fromJson(db().getRemoteDetailsEntryDao().load(rid).getValue(), RemoteControl.class);
    }

    /** A learned-code frame as the blaster reports it; kind 0x14 is infrared, 0x18 315 MHz, 0x19 433 MHz. */
    void blasterLearns(int kind) throws Exception {
        // Both frames are twelve bytes long and share the six bytes before the last one. Only
        // bytes 2 to 4 differ: kind goes into byte 2 of the second frame.
        byte[] frame = kind == 0x14 ? new byte[]{0x59, 0x4B, 0x14, 0x20, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x4E}
                : new byte[]{0x59, 0x4B, (byte) kind, 0x26, 0x02, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x4E};
        blaster.receive(frame);
        // Idling lets the app handle the frame on the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
