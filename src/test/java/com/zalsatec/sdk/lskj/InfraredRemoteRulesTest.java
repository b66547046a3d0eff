/*
 * Robolectric tests for edge cases of the infrared remote code: a version 1 remotes database
 * reopened through DatabaseManager, matching that steps past the last candidate, a brand the code
 * server rejects, a learn that ends in a bad frame, renaming a key inside a saved scene, and
 * naming a blaster. Each test inherits a fresh database, fresh singletons and one online blaster
 * from InfraredTestBase. It then drives an activity, a service or a store directly and checks the
 * screen text, the latest toast, the frames in blaster.sent or the DAO rows.
 */
package com.zalsatec.sdk.lskj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.calvito.lskj.StartJobsTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;
import com.zalsatec.sdk.lskj.act.YKControlStudyActivity;
import com.zalsatec.sdk.lskj.act.YKMatchActivity;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.scene.DeviceNameFormatter;
import com.zalsatec.sdk.lskj.service.YKService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The rules and error paths the infrared jobs rest on.
 */
public class InfraredRemoteRulesTest extends InfraredTestBase {

    @Test
    public void upgradeKeepsTheSavedRemotes() throws Exception {
        // Clearing the cached DatabaseManager makes the next db() call open the file again, so it
        // meets the old schema written below instead of reusing a session that is already open.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Deleting first makes the version 1 helper below run onCreate on an empty file.
        app.deleteDatabase("contacts-db");
        // A version 1 helper writes the old table with only NAME, MAC and RID; its onUpgrade stays
        // empty because this helper never asks for a later version.
        SQLiteDatabase old = new SQLiteOpenHelper(app, "contacts-db", null, 1) {
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"MY_REMOTE_CONTROL_ENTRY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"NAME\" TEXT, \"MAC\" TEXT, \"RID\" TEXT)");
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        old.execSQL("INSERT INTO MY_REMOTE_CONTROL_ENTRY (NAME, MAC, RID) VALUES (?, ?, ?)", new Object[]{"Old TV", MAC, "2-201-1"});
        // The connection is closed so that DatabaseManager can open the same file at its own
        // version.
        old.close();
        // db() reopens the file through DatabaseManager, and the row written under the old schema
        // must still be there afterwards.
        MyRemoteControlEntry kept = db().getMyRemoteControlEntryDao().loadAll().get(0);
        assertEquals("Old TV", kept.getName());
        // A column that the old table lacked reads as null for the old row.
        assertNull(kept.getAirState());
        // count() + 1 equals 1 only when the scene table can be queried and holds no rows, so this
        // checks that the table exists and is empty after the reopen.
        assertEquals(1, db().getSceneDao().count() + 1);
    }

    @Test
    public void matchingPastTheLastCandidateStartsOver() throws Exception {
        // The test expects brand 201 of device type 2 to give two candidate codes, so the counter
        // first reads 0/2.
        YKMatchActivity match = Robolectric.buildActivity(YKMatchActivity.class, new Intent(app, YKMatchActivity.class)
                .putExtra("GizWifiDevice", MAC).putExtra("currBrand", 201).putExtra("currDeviceType", 2)).setup().get();
        final TextView count = match.findViewById(ViewIds.countText);
        await(() -> "0/2".equals(count.getText().toString()));
        // Three taps step one past the two candidates; a counter back at 0/2 with exactly two
        // frames in blaster.sent means the tap that wraps around sends nothing and starts over.
        for (int i = 0; i < 3; i++) {
            tap(match.findViewById(ViewIds.nextButton));
            // Idling after each tap lets posted main-thread work finish before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0/2", count.getText().toString());
        assertEquals(2, blaster.sent.size());
    }

    @Test
    public void aBrandTheServerDoesNotKnowMatchesNothing() throws Exception {
        // Brand 999 is one the code server does not know, so matching fails before any candidate
        // is tried.
        YKMatchActivity match = Robolectric.buildActivity(YKMatchActivity.class, new Intent(app, YKMatchActivity.class)
                .putExtra("GizWifiDevice", MAC).putExtra("currBrand", 999).putExtra("currDeviceType", 2)).setup().get();
        // The failure shows only as a toast, so the test waits until one appears.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(StringIds.label_match_failed), ShadowToast.getTextOfLatestToast());
        // A failed match leaves no remote saved.
        assertEquals(0, db().getMyRemoteControlEntryDao().count());
    }

    @Test
    public void aFailedLearnStoresNoKey() throws Exception {
        YKControlStudyActivity study = Robolectric.buildActivity(YKControlStudyActivity.class, new Intent(app, YKControlStudyActivity.class)
                .putExtra("GizWifiDevice", MAC).putExtra("study", true).putExtra("add", "Learned")).setup().get();
        GridView grid = study.findViewById(ViewIds.studyGrid);
        // The last grid cell is clicked to start a learn.
        clickItem(grid, grid.getAdapter().getCount() - 1);
        // This frame has only four bytes, far fewer than the twelve-byte frames blasterLearns
        // builds, and the test treats it as a failed learn.
        blaster.receive(new byte[]{0x59, 0x4B, 0x33, 0x4E});
        shadowOf(Looper.getMainLooper()).idle();
        // The grid still holds one cell, so no learned key was added.
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void renamingAKeyRenamesItInScenesOfThatRemoteOnly() throws Exception {
        saveRemote("2-201-1", "TV");
        Robolectric.buildService(YKService.class).create();
        YKinfo tv = new YKinfo();
        tv.setName("TV");
        tv.setSaveAction("power");
        YKinfo fan = new YKinfo();
        fan.setName("Fan");
        fan.setSaveAction("power");
        // Fan and TV both hold a key named power in the same scene, with Fan first, so the two
        // asserts can tell them apart by index.
        SceneCodeStore.getInstance().saveScene("1-gw", Arrays.asList(fan, tv));
        // Only the entry named TV should change; the Fan entry at index 0 must keep power.
        SceneCodeStore.getInstance().renameKey("TV", "power", "on/off");
        assertEquals("power", SceneCodeStore.getInstance().getScene("1-gw").get(0).getSaveAction());
        assertEquals("on/off", SceneCodeStore.getInstance().getScene("1-gw").get(1).getSaveAction());
    }

    @Test
    public void aBlasterIsNamedByItsAliasElseByItsMac() {
        // With no alias set, the name is the MAC itself.
        assertEquals(MAC, DeviceNameFormatter.formatName(MAC));
        blaster.setCustomInfo(null, "Hall blaster");
        // The alias is found from the lower-case MAC, so the lookup is expected to ignore letter
        // case.
        assertEquals("Hall blaster", DeviceNameFormatter.formatName(MAC.toLowerCase()));
        // This test saves no scene, so no scenes refer to the MAC.
        assertTrue(DeviceNameFormatter.getScenesByMac(MAC).isEmpty());
    }
}
