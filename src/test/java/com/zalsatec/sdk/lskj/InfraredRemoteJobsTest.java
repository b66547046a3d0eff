package com.zalsatec.sdk.lskj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.tap;
import static cn.calvito.ttlock.LockModuleTest.row;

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
import com.zalsatec.sdk.lskj.act.YKDeviceListActivity;
import com.zalsatec.sdk.lskj.act.YKDeviceListManageActivity;
import com.zalsatec.sdk.lskj.act.YKMatchActivity;
import com.zalsatec.sdk.lskj.act.YKSelectInfoListActivity;
import com.zalsatec.sdk.lskj.act.YKSetSceneActivity;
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
 * The infrared-remote jobs as the app joins them: a blaster from the Gizwits stand-in, remotes
 * from the code-server stand-in, the remotes database and the remote screens.
 */
public class InfraredRemoteJobsTest extends InfraredTestBase {
    @Test
    public void listsMyRemotes() throws Exception {
        saveRemote("2-201-1", "Living room TV");
        saveRemote("6-601-2", "Fan");
        Activity activity = Robolectric.buildActivity(YKInfoListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(ViewIds.remoteList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Living room TV", ((MyRemoteControlEntry) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void tvKeySendsItsCodeToTheBlaster() throws Exception {
        MyRemoteControlEntry tv = saveRemote("2-201-1", "TV");
        Intent intent = new Intent(app, YKControlTvActivity.class).putExtra("GizWifiDevice", blaster)
                .putExtra("MyRemoteControlEntry", tv.getId());
        Activity activity = Robolectric.buildActivity(YKControlTvActivity.class, intent).setup().get();
        tap(activity.findViewById(ViewIds.power));
        shadowOf(Looper.getMainLooper()).idle();
        RemoteControl rc = new Gson().fromJson(db().getRemoteDetailsEntryDao().load("2-201-1").getValue(), RemoteControl.class);
        assertNotNull(blaster.sent.isEmpty() ? null : blaster.sent.get(blaster.sent.size() - 1));
        assertEquals(new String(frameOf(rc, "power")), new String(blaster.sent.get(blaster.sent.size() - 1)));
    }

    @Test
    public void addsARemoteOnABlasterByTypeAndBrandAndMatchesIt() throws Exception {
        YKDeviceListActivity blasters = Robolectric.buildActivity(YKDeviceListActivity.class).setup().get();
        final ListView blasterList = blasters.findViewById(ViewIds.deviceListView);
        await(() -> blasterList.getAdapter().getCount() == 1);
        clickItem(blasterList, 0);
        tap(blasters.findViewById(ViewIds.nextButton));
        Intent next = shadowOf(blasters).getNextStartedActivity();
        YKAddTypeActivity add = Robolectric.buildActivity(YKAddTypeActivity.class, next).setup().get();
        final List<?> types = (List<?>) field(add, "deviceTypes");
        await(() -> types.size() > 6);
        int tv = 0;
        while (types.get(tv) == null || ((com.calvirio.sdk.model.DeviceType) types.get(tv)).getTid() != 2) tv++;
        clickItem((GridView) add.findViewById(ViewIds.typeGrid), tv);
        next = shadowOf(add).getNextStartedActivity();
        assertEquals(YKBrandListActivity.class.getName(), next.getComponent().getClassName());

        YKBrandListActivity brands = Robolectric.buildActivity(YKBrandListActivity.class, next).setup().get();
        final ListView brandList = brands.findViewById(ViewIds.brandList);
        await(() -> brandList.getAdapter().getCount() == 3);
        clickItem(brandList, 1);
        next = shadowOf(brands).getNextStartedActivity();
        assertEquals(202, next.getIntExtra("currBrand", -1));

        YKMatchActivity match = Robolectric.buildActivity(YKMatchActivity.class, next).setup().get();
        final TextView count = match.findViewById(ViewIds.countText);
        await(() -> "0/2".equals(count.getText().toString()));
        tap(match.findViewById(ViewIds.nextButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", count.getText().toString());
        int tried = blaster.sent.size();
        assertTrue(tried > 0);
        tap(match.findViewById(ViewIds.confirmButton));
        await(() -> db().getMyRemoteControlEntryDao().count() == 1);
        MyRemoteControlEntry saved = db().getMyRemoteControlEntryDao().loadAll().get(0);
        assertEquals("2-202-1", saved.getRid());
        assertEquals(MAC, saved.getMac());
        await(() -> shadowOf(match).getNextStartedActivity() != null || match.isFinishing());
    }

    @Test
    public void fanAirConditionerAndCurtainKeysReachTheBlaster() throws Exception {
        MyRemoteControlEntry fan = saveRemote("6-601-1", "Fan");
        Activity fanScreen = Robolectric.buildActivity(YKControlFanActivity.class, new Intent(app, YKControlFanActivity.class)
                .putExtra("GizWifiDevice", blaster).putExtra("MyRemoteControlEntry", fan.getId())).setup().get();
        tap(fanScreen.findViewById(ViewIds.powerButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new String(frameOf(details("6-601-1"), "power")), new String(lastSent()));

        MyRemoteControlEntry air = saveRemote("7-701-1", "Air");
        Activity airScreen = Robolectric.buildActivity(YKControlAirActivity.class, new Intent(app, YKControlAirActivity.class)
                .putExtra("GizWifiDevice", MAC).putExtra("MyRemoteControlEntry", air.getId())).setup().get();
        int before = blaster.sent.size();
        tap(airScreen.findViewById(ViewIds.airOnButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, blaster.sent.size());
        tap(airScreen.findViewById(ViewIds.tempUpButton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, blaster.sent.size());
    }

    /** From Home's drawer to the saved air conditioner: each key sends the code of the state its screen then shows. */
    @Test
    @Config(application = cn.calvito.lskj.MyApplication.class)
    public void airConditionerKeysFromHomeSendTheCodesOfTheStatesShown() throws Exception {
        saveRemote("7-701-1", "Air");
        cn.calvito.lskj.activity.home.HomeActivity home = Robolectric.buildActivity(cn.calvito.lskj.activity.home.HomeActivity.class).setup().get();
        try {
            cn.calvito.lskj.StartJobsTest.openDrawer(home);
            tap(home.findViewById(com.deng.zndj.R.id.left_btn_yk_llayout));
            Intent next = shadowOf(home).getNextStartedActivity();
            while (!next.getComponent().getClassName().equals(YKInfoListActivity.class.getName())) next = shadowOf(home).getNextStartedActivity();
            YKInfoListActivity list = Robolectric.buildActivity(YKInfoListActivity.class, next).setup().get();
            clickItem((ListView) list.findViewById(ViewIds.remoteList), 0);
            Activity air = Robolectric.buildActivity(YKControlAirActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            TextView status = air.findViewById(ViewIds.statusText);
            String[] shown = {"r 24 s0", "h 16 s0", "h 16 s1", "h 17 s1", "h 18 s1", "h 17 s1"};
            int[] keys = {ViewIds.airOnButton, ViewIds.modeButton, ViewIds.speedButton, ViewIds.tempUpButton, ViewIds.tempUpButton, ViewIds.tempDownButton};
            for (int i = 0; i < keys.length; i++) {
                tap(air.findViewById(keys[i]));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(shown[i], status.getText().toString());
                String[] state = shown[i].split(" ");
                assertEquals(new String(frameOf(details("7-701-1"), state[0] + "_" + state[2] + "_" + state[1] + "_u0_l0_p0")), new String(lastSent()));
            }
        } finally {
            home.stopLanService(); // a finished Home stays a LAN listener
            home.finish();
        }
    }

    @Test
    public void learnsAnInfraredKeyAndSavesIt() throws Exception {
        YKControlStudyActivity study = Robolectric.buildActivity(YKControlStudyActivity.class, new Intent(app, YKControlStudyActivity.class)
                .putExtra("GizWifiDevice", MAC).putExtra("study", true).putExtra("add", "Learned")).setup().get();
        GridView grid = study.findViewById(ViewIds.studyGrid);
        clickItem(grid, grid.getAdapter().getCount() - 1);
        blasterLearns(0x14);
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        study.finish();
        shadowOf(Looper.getMainLooper()).idle();
        MyRemoteControlEntry entry = db().getMyRemoteControlEntryDao().loadAll().get(0);
        assertEquals("Learned", entry.getName());
        assertTrue(entry.getStudyKey(), entry.getStudyKey().contains("\"02"));
    }

    @Test
    public void curtainAndAirerLearn433And315KeysAndSendThem() throws Exception {
        for (Object[] kind : new Object[][]{{YKControlCurtainActivity.class, 18, 0x19, ViewIds.keyGrid}, {YKControlAirerActivity.class, 19, 0x18, ViewIds.key_grid}}) {
            Class<? extends Activity> screen = (Class<? extends Activity>) kind[0];
            Activity activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("GizWifiDevice", MAC)
                    .putExtra("study", true).putExtra("add", "RF " + kind[1]).putExtra("type", (int) kind[1])).setup().get();
            GridView grid = activity.findViewById((int) kind[3]);
            clickItem(grid, grid.getAdapter().getCount() - 1);
            blasterLearns((int) kind[2]);
            clickDialogButton(Dialog.BUTTON_POSITIVE);
            int before = blaster.sent.size();
            clickItem(grid, 0);
            assertEquals(before + 1, blaster.sent.size());
            assertEquals((byte) (int) kind[2], lastSent()[2]);
        }
    }

    @Test
    public void renamesAndDeletesARemote() throws Exception {
        saveRemote("2-201-1", "TV");
        saveRemote("6-601-2", "Fan");
        YKInfoListActivity list = Robolectric.buildActivity(YKInfoListActivity.class).setup().get();
        ListView rows = list.findViewById(ViewIds.remoteList);
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
        clickItem(rows, 0);
        tap(list.findViewById(ViewIds.renameButton));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(ViewIds.etName)).setText("Bedroom TV");
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals("Bedroom TV", db().getMyRemoteControlEntryDao().load(1L).getName());

        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 1), 1, 1);
        clickItem(rows, 1);
        tap(list.findViewById(ViewIds.deleteButton));
        shadowOf(Looper.getMainLooper()).idle();
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals(1, db().getMyRemoteControlEntryDao().count());
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void savesTvAndAirConditionerActionsAsABlasterScene() throws Exception {
        saveRemote("2-201-1", "TV");
        saveRemote("7-701-1", "Air");
        YKSelectInfoListActivity scene = Robolectric.buildActivity(YKSelectInfoListActivity.class, new Intent(app, YKSelectInfoListActivity.class)
                .putExtra("room", 3).putExtra("mac", MAC)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickItem((ListView) scene.findViewById(ViewIds.remoteList), 0);
        clickItem((GridView) ShadowDialog.getLatestDialog().findViewById(ViewIds.keyGrid), 0);
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        clickItem((ListView) scene.findViewById(ViewIds.remoteList), 1);
        Activity air = Robolectric.buildActivity(YKSetSceneActivity.class, shadowOf(scene).getNextStartedActivity()).setup().get();
        tap(air.findViewById(ViewIds.confirmButton));
        tap(scene.findViewById(ViewIds.saveButton));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0x27, lastSent()[2]);
        String saved = BaseApplication.getInstance().preferences.getString(MAC + "-scene", "");
        assertTrue(saved, saved.contains("TV-") && saved.contains("Air-"));
    }

    @Test
    public void serviceAnswersTheSceneCodeLookups() throws Exception {
        MyRemoteControlEntry tv = saveRemote("2-201-1", "TV");
        Robolectric.buildService(YKService.class).create();
        List<YKinfo> remotes = SceneCodeStore.getInstance().getRemoteInfoList();
        assertEquals("TV", remotes.get(0).getName());
        YKinfo action = remotes.get(0);
        action.setSaveAction("power");
        SceneCodeStore.getInstance().saveScene("3-gw", Arrays.asList(action));
        SceneCodeStore.getInstance().rename(null, "TV", "Bedroom TV");
        assertEquals("Bedroom TV", SceneCodeStore.getInstance().getScene("3-gw").get(0).getName());
        SceneCodeStore.getInstance().deleteScene("3-gw");
        assertEquals(null, SceneCodeStore.getInstance().getScene("3-gw"));
    }

    @Test
    public void renamesABlasterFromTheManageList() throws Exception {
        YKDeviceListManageActivity manage = Robolectric.buildActivity(YKDeviceListManageActivity.class).setup().get();
        final ListView rows = manage.findViewById(ViewIds.deviceListView);
        await(() -> rows.getAdapter().getCount() == 1);
        tap(row(rows, 0).findViewById(ViewIds.tv_device_name));
        shadowOf(Looper.getMainLooper()).idle();
        editTextIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Hall blaster");
        clickDialogButton(Dialog.BUTTON_POSITIVE);
        assertEquals("Hall blaster", blaster.getAlias());
    }

    static EditText editTextIn(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
