package com.jalbebex.jbsmartpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Fragment;
import android.widget.SeekBar;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.example.administrator.btencryption.BTEncryption;
import com.jalbebex.myswitch.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The music lamp's jobs, from where the app opens it (MainActivity by class name, as Home's
 * MusicItem does), with the stand-in speaker lamp on Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLampJobsTest {
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        BluzManager.resetSpeaker();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice speaker = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(speaker).setName("Lamp");
        shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName("com.jalbebex.jbsmartpro.MainActivity");
        controller = Robolectric.buildActivity(main).setup();
        activity = (MainActivity) controller.get();
    }

    @After
    public void tearDown() {
        System.clearProperty("speaker.number");
        MainActivity.mBluzManager = null;
    }

    private void connect() {
        activity.findViewById(R.id.main_tv_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_content).getView();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensFromTheAppAndConnectsToTheSpeaker() {
        connect();
        assertEquals("已连接：Lamp", ((TextView) activity.findViewById(R.id.tv_link_bluz_name)).getText().toString());
        assertNotNull(MainActivity.mBluzManager);
        assertEquals(0x424C3034, activity.mDeviceNumber);
        assertTrue(activity.mainFragment.isAdded());
    }

    @Test
    public void aSpeakerOfAnotherModelIsDisconnected() {
        System.setProperty("speaker.number", "XY09");
        connect();
        assertEquals(activity.getString(StringIds.verification_fail), ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.mBluzManager);
        assertEquals("未连接设备", ((TextView) activity.findViewById(R.id.tv_link_bluz_name)).getText().toString());
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lightPageSendsTheWhiteLevelToTheLamp() {
        connect();
        tap(R.id.main_tv_light);
        assertTrue(top() instanceof LightFragment);
        SeekBar white = (SeekBar) activity.findViewById(R.id.yellow_seekbar);
        shadowOf(white).getOnSeekBarChangeListener().onProgressChanged(white, 40, true);
        BluzManager.Speaker lamp = BluzManager.speaker();
        assertEquals(102, activity.color_white);
        BTEncryption expected = new BTEncryption(0, 0x50 | 102 << 8, new byte[4]);
        assertEquals(expected.sendData[1], lamp.lastLightArg1);
        assertEquals(expected.sendData[2], lamp.lastLightArg2);
    }

    @Test
    public void alarmPageListsSetsAndSwitchesOffTheSpeakersAlarms() {
        BluzManagerData.AlarmEntry second = new BluzManagerData.AlarmEntry();
        second.index = 2;
        second.hour = 7;
        second.minute = 5;
        second.state = true;
        BluzManager.speaker().alarms.put(2, second);
        connect();
        tap(R.id.main_tv_fm); // outside CN/TW this button asks the speaker for its alarm mode
        assertTrue(top() instanceof AlarmFragment);
        assertEquals("07:05", ((TextView) activity.findViewById(R.id.setting_time_alarm_02_time_textView)).getText().toString());

        tap(R.id.setting_time_alarm_01_layout);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluzManager.speaker().alarms.get(1).state);

        tap(R.id.setting_time_alarm_02_toggleButton);
        assertTrue(!BluzManager.speaker().alarms.get(2).state);
        assertTrue(((ToggleButton) activity.findViewById(R.id.setting_time_alarm_01_toggleButton)).isToggleOn());
    }

    @Test
    public void settingPageSwitchSetsTheLampsAutoClose() {
        connect();
        tap(R.id.main_tv_setting); // outside CN/TW this button opens the settings page
        assertTrue(top() instanceof SettingFragment);
        ToggleButton autoClose = (ToggleButton) activity.findViewById(ViewIds.connection_state_toggleButton);
        autoClose.setToggleOff();
        autoClose.performClick();
        assertEquals(89 | 1 << 24, BluzManager.speaker().lastLightArg2);
        assertEquals(1, activity.isAutoClose);
        autoClose.performClick();
        assertEquals(89, BluzManager.speaker().lastLightArg2);
        assertEquals(0, activity.isAutoClose);
    }

    @Test
    public void musicPageSetsTheSpeakersVolume() {
        connect();
        tap(R.id.main_tv_music);
        assertTrue(top() instanceof MusicPlayStateFragment);
        SeekBar volume = (SeekBar) activity.findViewById(R.id.pop_sound_seekbar);
        volume.setProgress(12);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(12, BluzManager.speaker().volume);
        assertEquals(12, activity.currentSound);
    }
}
