package cn.jaldano.simpleblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.widget.GridView;

import cn.calvito.bpmodule.BpModuleSdk;
import cn.calvito.bpmodule.bean.BaseDevice;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.tools.PrefsUtil;
import cn.jaldano.lamp.BleLamp;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.ble.BleBroadcastCenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvito.lskj_base.BaseApplication;
import com.cyvoza.beacons.BeaconRegistry;
import com.cyvoza.beacons.BleService;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The shared-BLE module's jobs, from where the app opens it (by class name, as SimBleItem does),
 * with a stand-in lamp answering the phone's advertisements through Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BleModuleTest {
    private final BleLamp lamp = new BleLamp("C0:FF:EE:A1:B2:C3", 0x08);
    private AdvertiseData lastData;
    private BleService service;

    @Before
    public void setUp() throws Exception {
        // A new process: the module's singletons start empty.
        for (Class<?> c : new Class<?>[]{SimpleBleSdk.class, BleBroadcastCenter.class, DeviceManager2.class, BpModuleSdk.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BpModuleSdk.handler = null;
        BeaconRegistry.activeBeacons().clear();
        com.cyvoza.beacons.a.c.a = new byte[4];
        if (PrefsUtil.getInstance() == null) PrefsUtil.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        SimpleBleSdk.getInstance().stopUnPair();
    }

    private Activity openHome() throws Exception {
        Class<?> home = Class.forName("cn.calvito.bpmodule.activity.home.HomeActivity");
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) home, new Intent(RuntimeEnvironment.getApplication(), home)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Plays the air between phone and lamp: the phone's newest advertisement reaches the lamp, its answer the phone's scan. */
    private void exchange() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null && service == null) {
            service = Robolectric.buildService(BleService.class, started).create().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // What the phone is advertising now (the advertiser that its beacon service started).
        if (BeaconRegistry.activeBeacons().isEmpty() || BeaconRegistry.activeBeacons().get(0).getAdvertiser() == null) return;
        AdvertiseData data = BeaconRegistry.activeBeacons().get(0).getAdvertiser().getAdvertiseData();
        if (data == null || data == lastData) return;
        lastData = data;
        SparseArray<byte[]> m = data.getManufacturerSpecificData();
        if (lamp.onAdvertisement(m.keyAt(0), m.valueAt(0)) && lamp.pairedKey != null) {
            ScanResult result = new ScanResult(adapter.getRemoteDevice(lamp.address), ScanRecord.parseFromBytes(lamp.scanRecord()), -50, SystemClock.elapsedRealtimeNanos());
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            exchange();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private BaseDevice pairedDevice() {
        for (BaseDevice d : DeviceManager2.getInstance().getDeviceList()) {
            if (lamp.address.replace(":", "").endsWith(d.get_macAddress())) return d;
        }
        return null;
    }

    @Test
    public void homeOpensWithItsGroups() throws Exception {
        Activity home = openHome();
        assertEquals(8, DeviceManager2.getInstance().getGroupList().size());
        GridView groups = home.findViewById(cn.calvito.bpmodule.R.id.lv_group_pager);
        assertEquals(8, groups.getAdapter().getCount());
        assertEquals(1, BpModuleSdk.groupButtonList.size());
    }
}
