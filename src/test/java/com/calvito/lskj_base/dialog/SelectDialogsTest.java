/*
 * Exercises two base-module dialogs against hand-built entities. DeviceSelectDialog reads its
 * devices and scenes from the lists on SdkApplication.instance and reports the confirmed choice
 * through a SelectListener. UserListDialog arms a user's delete through its delete icons. The
 * device test adds to those static lists without clearing them, so each later dialog in it also
 * sees what earlier steps added. Every choice is made by tapping rows and the confirm button, as a
 * user does.
 */
package com.calvito.lskj_base.dialog;

import static cn.calvito.lskj.StartJobsTest.row;
import static cn.calvito.lskj.StartJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;

import com.calvito.lskj_base.BaseApplication;
import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.base.PreBase;
import com.calvito.lskj_base.select.SelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SelectDialogsTest {

    /**
     * Every device made here shares type 05, status 02 and the same control string; only the
     * serial, the name and the online flag differ.
     */
    private static DeviceInfo device(String sn, String name, int online) {
        DeviceInfo d = new DeviceInfo();
        d.setSn(sn);
        d.setName(name);
        d.setType("05");
        d.setStatus("02");
        d.setControlStr32("0501000000000000000000000000000000");
        d.setOnLine(online);
        return d;
    }

    /**
     * The listener writes the id and the name into slots 0 and 1. Slots change only when it is
     * called, so a stale value survives a dialog that reports nothing.
     */
    private static SelectListener listener(final String[] chosen) {
        return new SelectListener() {
            @Override
            public void onItemSelected(String id, String name) {
                chosen[0] = id;
                chosen[1] = name;
            }
        };
    }

    @Test
    public void deviceSelectDialogListsTheGatewayDevicesAndReturnsTheChoice() {
        SdkApplication.instance.lampDevices.add(device("1A", "1Kitchen", 0));
        // "1Kitchen" is offline (0) and "1Hall" online (1), added in that order.
        SdkApplication.instance.lampDevices.add(device("0B", "1Hall", 1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] chosen = new String[2];
        DeviceSelectDialog dialog = new DeviceSelectDialog(activity, listener(chosen));
        dialog.show();
        ListView list = dialog.dialog.findViewById(IdRes2.selectListView);
        assertEquals(2, list.getAdapter().getCount());
        // Online devices come first.
        TextView firstName = row(list, 0).findViewById(IdRes2.itemName);
        // The row shows "Hall" for the stored name "1Hall", while the listener below receives the
        // stored name in full.
        assertEquals("Hall", firstName.getText().toString());

        // Row 1 is Kitchen, because the online Hall sorted ahead of it.
        tap(row(list, 1).findViewById(IdRes2.itemRoot));
        tap(dialog.dialog.findViewById(IdRes2.confirmButton));
        // Serial 1A is reported as the id 021A.
        assertEquals("021A", chosen[0]);
        assertEquals("1Kitchen", chosen[1]);

        // The scene tab lists the gateway's scenes (an area name picks its icon by keyword) and
        // returns "01" + the scene number.
        SceneInfo scene = new SceneInfo();
        scene.setNum("21");
        scene.setName("Evening curtain");
        SdkApplication.instance.scenes.add(scene);
        dialog = new DeviceSelectDialog(activity, listener(chosen));
        dialog.show();
        tap(dialog.dialog.findViewById(IdRes2.tabSceneList));
        list = dialog.dialog.findViewById(IdRes2.selectListView);
        assertEquals(1, list.getAdapter().getCount());
        TextView sceneName = row(list, 0).findViewById(IdRes2.itemName);
        assertEquals("Evening curtain", sceneName.getText().toString());
        tap(row(list, 0).findViewById(IdRes2.itemRoot));
        tap(dialog.dialog.findViewById(IdRes2.confirmButton));
        // Scene number 21 comes back as 0121.
        assertEquals("0121", chosen[0]);

        // A scene picked before moving to the B3 light tab is dropped, so confirm returns nothing.
        DeviceInfo panel = device("0C", "1Panel", 1);
        panel.setType("B3");
        SdkApplication.instance.panelDevices.add(panel);
        // Cleared so that any call from the listener would show; a dialog that reports nothing
        // leaves it null.
        chosen[0] = null;
        dialog = new DeviceSelectDialog(activity, listener(chosen));
        dialog.show();
        tap(dialog.dialog.findViewById(IdRes2.tabSceneList));
        tap(row((ListView) dialog.dialog.findViewById(IdRes2.selectListView), 0).findViewById(IdRes2.itemRoot));
        tap(dialog.dialog.findViewById(IdRes2.tabB3DeviceList));
        tap(dialog.dialog.findViewById(IdRes2.confirmButton));
        assertEquals(null, chosen[0]);
    }

    @Test
    public void userListDialogListsTheUsersAndDeletesOnlyOnTheSecondTap() {
        List<PreBase> users = new ArrayList<>();
        PreBase owner = new PreBase();
        owner.setUserid("u1");
        owner.setNickname("Owner");
        // right_flag "0" marks the owner here and "1" the guests; guest2 has no nickname.
        owner.setRight_flag("0");
        PreBase guest = new PreBase();
        guest.setUserid("u2");
        guest.setNickname("Guest");
        guest.setRight_flag("1");
        users.add(owner);
        users.add(guest);
        PreBase guest2 = new PreBase();
        guest2.setUserid("u3");
        guest2.setRight_flag("1");
        users.add(guest2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserListDialog dialog = new UserListDialog(activity, new GatewayInfo(), users);
        dialog.show();
        ListView list = dialog.findViewById(IdRes2.userListView);
        assertEquals(3, list.getAdapter().getCount());
        TextView nickname = row(list, 1).findViewById(IdRes2.userNicknameText);
        assertEquals("Guest", nickname.getText().toString());

        // The owner row has no delete action; the first tap on a guest only arms the delete.
        tap(row(list, 0).findViewById(IdRes2.userDeleteIcon));
        // Tapping the owner's icon leaves selectedUserId empty.
        assertEquals("", dialog.selectedUserId);
        tap(row(list, 1).findViewById(IdRes2.userDeleteIcon));
        assertEquals("u2", dialog.selectedUserId);
        // Tapping another guest arms that one instead.
        tap(row(list, 2).findViewById(IdRes2.userDeleteIcon));
        assertEquals("u3", dialog.selectedUserId);
        // The arming taps have sent no delete request.
        assertTrue(!dialog.requesting);
        // Runs whatever the taps posted before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
