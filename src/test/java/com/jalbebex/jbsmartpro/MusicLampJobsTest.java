/*
 * Drives the lamp's screen, MainActivity, under Robolectric. setUp writes two temporary song
 * files, serves them through a provider under the "media" authority, bonds one Bluetooth device
 * named Lamp, walks a signed-in Home to the intent its music item starts, and builds the activity
 * from it. Each test calls connect to pick that device, taps through pages, and checks
 * BluzManager.speaker(), the activity's fields and its views. Static state (FILES, mBluzManager,
 * play_id, the speaker, the speaker.number property) outlives a test, so setUp and tearDown reset
 * it; fromHome, appHome and tapRow are reused by other tests.
 */
package com.jalbebex.jbsmartpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;
import android.app.Fragment;
import android.widget.SeekBar;

import cn.calvito.lskj.StartJobsTest;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.activity.home.items.MusicItem;
import cn.calvito.lskj.adapter.DeviceTypeAdapter;
import cn.calvito.tools.PrefsUtil;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.example.administrator.btencryption.BTEncryption;
import com.jalbebex.myswitch.ToggleButton;
import com.quanofen.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.AudioColumns;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.CloudServer;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The music lamp's jobs, from the app's Home, whose music item opens MainActivity by class name,
 * with the stand-in speaker lamp on Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLampJobsTest {
    /**
     * Built in setUp and ended in tearDown through pause then destroy; every test assumes setUp
     * has built it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Kept so tests and tearDown read the activity's public fields, such as musicList,
     * mMediaPlayer and color_white, directly.
     */
    private MainActivity activity;

    /** The phone's media store: two songs of 3 MiB each, files that exist. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Paths of the temporary song files, filled by setUp before the provider is registered and
         * read by every query; its length of 2 fixes how many songs the app lists.
         */
        static final String[] FILES = new String[2];

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it keeps no state of its own beyond
            // FILES.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor songs = new MatrixCursor(columns);
            for (int i = 0; i < FILES.length; i++) {
                // MatrixCursor.addRow throws IllegalArgumentException unless the array holds one
                // value per requested column, so a query must ask for exactly ten columns, and the
                // values are positional; for i = 1 the row is 2, "s1.mp3", "Song B", 180000,
                // "Singer", 2020, "audio/mpeg", 3 << 20 = 3145728, FILES[1], 2.
                songs.addRow(new Object[]{i + 1, "s" + i + ".mp3", "Song " + (char) ('A' + i), 180000, "Singer", 2020,
                        "audio/mpeg", 3 << 20, FILES[i], i + 1});
            }
            return songs;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert, delete and update change nothing: insert returns no URI and the other two report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // One temporary file per song, so each path the cursor returns names a real file;
        // deleteOnExit removes them only when the JVM ends, so each test adds two more.
        for (int i = 0; i < MediaStoreStandIn.FILES.length; i++) {
            File song = File.createTempFile("song", ".mp3");
            song.deleteOnExit();
            MediaStoreStandIn.FILES[i] = song.getPath();
        }
        // "media" is the authority of android.provider.MediaStore, so the app's media store
        // queries reach MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // Android creates the manifest's providers at start
        // Runs before any test seeds BluzManager.speaker() with alarms, rings or a light value,
        // and before the activity connects to it.
        BluzManager.resetSpeaker();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter with the device at this address, named "Lamp", as its only bonded
        // device: connect taps it as row 0, and the connected label shows this name.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice speaker = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(speaker).setName("Lamp");
        shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
        // fromHome runs before the thread snapshot, so threads it starts count as already present
        // and are not joined below.
        Intent opened = fromHome();
        // Snapshot of live threads, so only threads started while building MainActivity are
        // joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        controller = Robolectric.buildActivity(MainActivity.class, opened).setup();
        activity = controller.get();
        // Java names a thread created without a name "Thread-" plus a number, so each such new
        // thread is joined for at most 2000 ms, leaving activity.musicList filled before a test
        // reads it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(2000); // the music list loader
        }
    }

    @After
    public void tearDown() throws Exception {
        // Picasso (a singleton) answers its loads on the main thread a little later: let them land while the pages are attached.
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of a 5 ms sleep then running the main looper give Picasso's background
            // work about 150 ms to post its results.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clears the model set by the model tests, so the next connect gets the device number
        // opensFromTheApp expects.
        System.clearProperty("speaker.number");
        // These static fields outlive the activity, so the next test starts with no manager and
        // play_id back at -1, before any song index.
        MainActivity.mBluzManager = null;
        MainActivity.play_id = -1;
        // Releases both players so their state does not reach the next test; mMediaPlayer may be
        // null, hence the check.
        com.ximalaya.ting.android.opensdk.player.XmPlayerManager.release();
        if (activity.mMediaPlayer != null) activity.mMediaPlayer.release();
        controller.pause().destroy(); // not stopped first: destroying the app's last started activity ends the process
    }

    /**
     * The app's Home as the start opens it after a sign-in, once its search for a gateway has ended: with none on
     * the LAN it says so, and the user closes that note.
     */
    public static HomeActivity appHome(CloudServer cloud) throws Exception {
        // Signs in through StartJobsTest.signedInHome against the server passed in.
        HomeActivity home = StartJobsTest.signedInHome(cloud, "13800138000");
        Dialog note = null;
        // Up to 300 rounds, each advancing the main looper's clock by 100 ms and sleeping 10 ms of
        // real time: at most 30 s of looper time and about 3 s of wall time before the assertion
        // fails.
        for (int i = 0; i < 300 && note == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a dialog that is showing and holds the dialog_hint_txt view counts, so other or
            // dismissed dialogs do not end the wait.
            note = latest != null && latest.isShowing() && latest.findViewById(R.id.dialog_hint_txt) != null ? latest : null;
        }
        assertNotNull("Home's gateway search did not end", note);
        // Back on the note closes it as the user would, leaving Home on top.
        note.onBackPressed();
        return home;
    }

    /** The lamp's screen as a user opens it: the app's Home, whose music item (a first start shows it) opens it by class name and closes Home. */
    static Intent fromHome() throws Exception {
        PrefsUtil.getInstance().putValue("device_music", true); // a first start sets it (SplashActivity)
        // The server listens on the port of the cloud.url system property, which must be set,
        // since URI.create throws on null; the finally block stops it whatever the steps inside
        // throw.
        CloudServer cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        try {
            HomeActivity home = appHome(cloud);
            GridView grid = home.findViewById(R.id.fragment_devcies_lv);
            DeviceTypeAdapter items = (DeviceTypeAdapter) grid.getAdapter();
            // Scans the grid's items from index 0 to the first MusicItem; the preference set above
            // makes Home show one.
            int music = 0;
            while (!(items.getItemAt(music) instanceof MusicItem)) music++;
            tapRow(grid, music);
            // The music item closes Home as it opens the lamp's screen.
            assertTrue(home.isFinishing());
            // Intents Home started earlier are skipped, stopping at the first whose component is
            // MainActivity.
            Intent opened;
            do opened = shadowOf(home).getNextStartedActivity(); // the sign-in's start of Home comes first
            while (!MainActivity.class.getName().equals(opened.getComponent().getClassName()));
            return opened;
        } finally {
            cloud.stop();
        }
    }

    /** Taps a list's row as a user can: the laid-out row that shows at that position. */
    static void tapRow(android.widget.AbsListView list, int position) {
        // A list's children are only its laid-out rows, so the child index is the position less
        // the first visible position: with rows from 3 shown, position 5 is child 2.
        android.view.View row = cn.calvito.lskj.StartJobsTest.shown(cn.calvito.lskj.StartJobsTest.shown(list).getChildAt(position - list.getFirstVisiblePosition()));
        // Passing the row, its position and the adapter's item id calls the list's item click
        // listener with what a touch on that row would pass.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private void connect() {
        // Opens the device list, taps its first row (the only bonded device) and runs queued
        // main-thread work, so the connection has settled before the caller checks.
        tap(R.id.main_tv_link);
        tapRow((ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_content).getView(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homesMusicItemOpensTheLampBackReturnsHomeAndHomeClosesIt() {
        // A back key on the lamp's screen starts Home again with the BleConnect extra.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasExtra("BleConnect"));

        // The finish_ble_mainact event, posted through EventNotifier, finishes the lamp's screen.
        com.calvito.lskj_base.event.EventNotifier.getInstance().notifyChanged(new com.calvito.lskj_base.event.KeyValue("finish_ble_mainact", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensFromTheAppAndConnectsToTheSpeaker() {
        connect();
        // The connected label carries the device name set in setUp.
        assertEquals("已连接：Lamp", ((TextView) activity.findViewById(R.id.tv_link_bluz_name)).getText().toString());
        assertNotNull(MainActivity.mBluzManager);
        // The device number the speaker gives when speaker.number is unset.
        assertEquals(0x424C3034, activity.mDeviceNumber);
        assertTrue(activity.mainFragment.isAdded());
    }

    @Test
    public void aSpeakerOfAnotherModelIsDisconnected() {
        // Another model number, set before connect, makes the app show verification_fail, drop the
        // manager and show the unconnected label; tearDown clears the property.
        System.setProperty("speaker.number", "XY09");
        connect();
        assertEquals(activity.getString(StringIds.verification_fail), ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.mBluzManager);
        assertEquals("未连接设备", ((TextView) activity.findViewById(R.id.tv_link_bluz_name)).getText().toString());
    }

    /**
     * Whatever fragment fills the content container, used to tell which page a tap opened.
     */
    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * Runs the main looper after the tap so work the click posts is done before any assertion.
     */
    private void tap(int id) {
        cn.calvito.lskj.StartJobsTest.tap(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lightPageSendsTheWhiteLevelToTheLamp() {
        connect();
        tap(R.id.main_tv_light);
        assertTrue(top() instanceof LightFragment);
        SeekBar white = cn.calvito.lskj.StartJobsTest.shown((SeekBar) activity.findViewById(R.id.yellow_seekbar));
        // Calls the listener as a user's drag would, with progress 40; the expected 102 is 40 ×
        // 255 / 100 in integer arithmetic.
        shadowOf(white).getOnSeekBarChangeListener().onProgressChanged(white, 40, true);
        BluzManager.Speaker lamp = BluzManager.speaker();
        assertEquals(102, activity.color_white);
        // Expected frame from colour 0 and 0x50 | 102 << 8 = 0x6650; only its sendData[1] and [2]
        // are compared with the light arguments the speaker last got.
        BTEncryption expected = new BTEncryption(0, 0x50 | 102 << 8, new byte[4]);
        assertEquals(expected.sendData[1], lamp.lastLightArg1);
        assertEquals(expected.sendData[2], lamp.lastLightArg2);
    }

    @Test
    public void lightPageColourWheelAndBrightnessSetTheLampsColour() {
        connect();
        tap(R.id.main_tv_light);
        com.view.ColorPickerView2 wheel = cn.calvito.lskj.StartJobsTest.shown((com.view.ColorPickerView2) activity.findViewById(R.id.mColorPickerView));
        int w = wheel.getMeasuredWidth(), h = wheel.getMeasuredHeight();
        // With w = 400: 200 + (int)(200 × 0.7 − 50) = 290, so the touch lands 90 px right of
        // centre.
        int ringX = w / 2 + (int) ((w / 2) * 0.7f - 50); // the middle of the ring, right of the centre: red
        // A down then an up at the same point, 25 px above the middle, picks the colour there.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, ringX, h / 2 - 25, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, ringX, h / 2 - 25, 0));
        shadowOf(Looper.getMainLooper()).idle();
        BluzManager.Speaker lamp = BluzManager.speaker();
        // Full red, 0xFF0000, with mode 0x50, the frame the wheel touch must have sent.
        BTEncryption red = new BTEncryption(0xFF0000, 0x50, new byte[4]);
        assertEquals(red.sendData[1], lamp.lastLightArg1);
        assertEquals(red.sendData[2], lamp.lastLightArg2);

        SeekBar brightness = cn.calvito.lskj.StartJobsTest.shown((SeekBar) activity.findViewById(R.id.color_seekbar));
        // Brightness 50 halves red: 255 × 50 / 100 is 127.5, so 127 or 128 depending on rounding,
        // as the next assertion allows.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 50, true);
        int darkRed = android.graphics.Color.red(activity.mColor);
        assertTrue(darkRed == 127 || darkRed == 128);
        // With darkRed = 127 the colour is 127 << 16 = 0x7F0000, same mode 0x50.
        BTEncryption dimmed = new BTEncryption(darkRed << 16, 0x50, new byte[4]);
        assertEquals(dimmed.sendData[1], lamp.lastLightArg1);
        assertEquals(dimmed.sendData[2], lamp.lastLightArg2);
    }

    @Test
    public void alarmPageListsSetsAndSwitchesOffTheSpeakersAlarms() {
        // Alarm slot 2, on at 07:05, is put on the speaker before connect so the alarm page reads
        // it; the expected "07:05" shows both fields as two digits.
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

        // Tapping unset alarm 1 opens a dialog; dismissing it still leaves alarm 1 set and on.
        tap(R.id.setting_time_alarm_01_layout);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BluzManager.speaker().alarms.get(1).state);

        // Toggling alarm 2 turns it off on the speaker while alarm 1's switch stays on.
        tap(R.id.setting_time_alarm_02_toggleButton);
        assertTrue(!BluzManager.speaker().alarms.get(2).state);
        assertTrue(((ToggleButton) activity.findViewById(R.id.setting_time_alarm_01_toggleButton)).isToggleOn());
    }

    @Test
    public void anUnsetAlarmOfALampWithoutRingTonesSaysItIsStillReading() {
        // With no ring tones on the speaker, opening unset alarm 1 shows link_error and stays on
        // the alarm page.
        BluzManager.speaker().rings.clear();
        connect();
        tap(R.id.main_tv_fm);
        tap(R.id.setting_time_alarm_01_layout);
        assertEquals(activity.getString(R.string.link_error), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof AlarmFragment);
    }

    @Test
    public void theLampGoingAwayClosesEveryPageOverTheHomePanel() {
        connect();
        tap(R.id.main_tv_fm);
        // The speaker rings and the app opens AlarmPlayFragment over the alarm page.
        BluzManager.speaker().ring();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof AlarmPlayFragment); // over the alarm page
        // Dropping the connection pops every page, leaving MainFragment with an empty back stack.
        activity.getBluzConnector().disconnect(activity.getBluzConnector().getConnectedDevice());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof MainFragment);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aRingingAlarmOpensItsPageAndTurnsOff() {
        connect();
        tap(R.id.main_tv_fm);
        BluzManager.speaker().ring();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top() instanceof AlarmPlayFragment);
        // The close button stops the ringing and returns to the alarm page.
        tap(ViewIds.alarm_close_button);
        assertTrue(!BluzManager.speaker().ringing);
        assertTrue(top() instanceof AlarmFragment);
    }

    @Test
    public void whiteLampsWheelSetsItsWhiteLevel() {
        System.setProperty("speaker.number", "BL01"); // the white-only lamp gets the wheel page
        connect();
        tap(R.id.main_tv_light);
        assertTrue(top() instanceof WhiteFragment);
        android.view.View wheel = cn.calvito.lskj.StartJobsTest.shown(activity.findViewById(ViewIds.main_color_view));
        int w = wheel.getWidth(), h = wheel.getHeight();
        // With h = 800, w = 480 and density 1.5: 400 − 75 − (int)(480 × 0.8 / 2) = 400 − 75 − 192
        // = 133, the arc's top on the centre line.
        int top = h / 2 - (int) (activity.getResources().getDisplayMetrics().density * 50) - (int) (Math.min(w, h) * 0.8 / 2);
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, w / 2, top, 0));
        assertEquals(127, activity.color_white); // the top of the arc: half white
        // color_speed sits in the colour's top byte, and the mode is 0x50 | 127 << 8 = 0x7F50.
        BTEncryption expected = new BTEncryption(activity.color_speed << 24, 0x50 | 127 << 8, new byte[4]);
        assertEquals(expected.sendData[1], BluzManager.speaker().lastLightArg1);
        assertEquals(expected.sendData[2], BluzManager.speaker().lastLightArg2);
    }

    @Test
    public void scenePagePresetColourMapAndEffectSetTheLamp() {
        connect();
        tap(R.id.main_tv_scene);
        assertTrue(top() instanceof SceneFragment);
        android.widget.GridView presets = (android.widget.GridView) activity.findViewById(ViewIds.function_gridview);
        // The fourth preset, index 3.
        tapRow(presets, 3);
        BluzManager.Speaker lamp = BluzManager.speaker();
        // Colour packs color_speed in the top byte and RGB 0xFF, 0xB4, 0x69; 80 is 0x50, the same
        // mode the light page sends.
        BTEncryption pink = new BTEncryption(activity.color_speed << 24 | 0xFF << 16 | 0xB4 << 8 | 0x69, 80, new byte[4]);
        assertEquals(pink.sendData[1], lamp.lastLightArg1);
        assertEquals(pink.sendData[2], lamp.lastLightArg2);

        tap(ViewIds.color_Button_Image);
        android.view.View map = cn.calvito.lskj.StartJobsTest.shown(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.map_color));
        // With side 400: radius (int)(400 × 0.95 / 2) = 190, so the touch is at (390, 200), the
        // map's right edge on its centre line.
        int side = map.getWidth(), radius = (int) (side * 0.95 / 2);
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, side / 2 + radius, side / 2, 0));
        assertEquals(android.graphics.Color.RED, activity.mColor); // the map's right edge: full red
        BTEncryption red = new BTEncryption(0xFF0000, 80, new byte[4]);
        assertEquals(red.sendData[1], lamp.lastLightArg1);
        assertEquals(red.sendData[2], lamp.lastLightArg2);

        tap(ViewIds.card_Button); // the effects tab
        // The effects page is found by its tag, "page1", not by the content container.
        Fragment effects = activity.getFragmentManager().findFragmentByTag("page1");
        android.widget.GridView tiles = (android.widget.GridView) effects.getView().findViewById(ViewIds.function_gridview);
        tapRow(tiles, 0);
        assertEquals(activity.getString(StringIds.effect_01_n), ShadowToast.getTextOfLatestToast());
        // Effect 0 sends red with color_speed in the top byte, and a mode of 0x52 with the top bit
        // set.
        BTEncryption effect = new BTEncryption(0xFF0000 | activity.color_speed << 24, 0x80000000 | 0x52, new byte[4]);
        assertEquals(effect.sendData[1], lamp.lastLightArg1);
        assertEquals(effect.sendData[2], lamp.lastLightArg2);
    }

    @Test
    public void musicPagesPlaylistPlaysTheChosenSong() {
        String second = activity.musicList.get(1).getFilePath();
        // Registers the second song's source with ShadowMediaPlayer, 180000 ms long with no
        // preparation delay, so preparing it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(second)), new ShadowMediaPlayer.MediaInfo(180000, 0));
        connect();
        tap(R.id.main_tv_music);
        press(top().getView(), ViewIds.tv_music_list);
        android.app.Dialog playlist = ShadowDialog.getLatestDialog();
        // The header carries the count 2, one per provider row.
        assertEquals("播放列表（2)", ((TextView) playlist.findViewById(ViewIds.tv_music_size)).getText().toString());
        ListView songs = (ListView) playlist.findViewById(ViewIds.lv_music_list);
        // Tapping the second song sets play_id to 1 and plays that file.
        tapRow(songs, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MainActivity.play_id);
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(activity, Uri.parse(second)), shadowOf(activity.mMediaPlayer).getDataSource());
    }

    @Test
    public void homePanelSwitchesTheLightAndPlaysASong() {
        BluzManager.Speaker lamp = BluzManager.speaker();
        // Seeded before connect, so the home panel's switch starts from a lit lamp.
        lamp.lightValue = 0x01008050; // white at half
        connect();
        BTEncryption off = new BTEncryption(0, 0x50, new byte[4]);
        boolean[] sentOff = new boolean[2];
        for (int i = 0; i < 2; i++) { // the switch turns the lamp off and on, in its state's order
            // Cleared before each tap, so assertNotNull proves that tap sent a light command.
            lamp.lastLightCommand = null;
            tap(R.id.home_sitch);
            assertNotNull(lamp.lastLightCommand);
            // A tap counts as off only when both arguments match colour 0 with mode 0x50.
            sentOff[i] = lamp.lastLightArg1 == off.sendData[1] && lamp.lastLightArg2 == off.sendData[2];
        }
        // Exactly one of the two taps sent off, in whichever order the lamp's state gives.
        assertTrue(sentOff[0] != sentOff[1]);

        // The first song's source is registered before the home panel's play button prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(activity.musicList.get(0).getFilePath())), new ShadowMediaPlayer.MediaInfo(180000, 0));
        tap(R.id.music_play);
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertEquals(activity.musicList.get(0).getMusicName(), ((TextView) activity.findViewById(R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void settingPageRenamesTheSpeaker() {
        connect();
        tap(R.id.main_tv_setting);
        tap(ViewIds.linear_alarm_name);
        com.afollestad.materialdialogs.MaterialDialog rename = (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        // The rename dialog opens holding the current name, "Lamp".
        assertEquals("Lamp", rename.getInputEditText().getText().toString());
        rename.getInputEditText().setText("Kitchen");
        cn.calvito.lskj.StartJobsTest.tap(rename.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        // The speaker gets 57 bytes: 0x03 first, "Kitchen" in bytes 1 to 7, and a zero in byte 8
        // right after the seven letters.
        byte[] name = BluzManager.speaker().name;
        assertEquals(57, name.length);
        assertEquals(0x03, name[0]);
        assertEquals("Kitchen", new String(name, 1, 7));
        assertEquals(0, name[8]);
        assertEquals("Kitchen", ((TextView) activity.findViewById(ViewIds.set_tv_name)).getText().toString());
    }

    @Test
    public void settingPageSwitchSetsTheLampsAutoClose() {
        connect();
        tap(R.id.main_tv_setting); // outside CN/TW this button opens the settings page
        assertTrue(top() instanceof SettingFragment);
        ToggleButton autoClose = (ToggleButton) activity.findViewById(ViewIds.connection_state_toggleButton);
        // Forced off so the first tap turns it on whatever its saved state.
        autoClose.setToggleOff();
        cn.calvito.lskj.StartJobsTest.tap(autoClose);
        // On sends 89 | 1 << 24 = 16777305 and sets isAutoClose to 1; the second tap sends plain
        // 89 and sets it to 0.
        assertEquals(89 | 1 << 24, BluzManager.speaker().lastLightArg2);
        assertEquals(1, activity.isAutoClose);
        cn.calvito.lskj.StartJobsTest.tap(autoClose);
        assertEquals(89, BluzManager.speaker().lastLightArg2);
        assertEquals(0, activity.isAutoClose);
    }

    @Test
    public void musicPageSetsTheSpeakersVolume() {
        connect();
        tap(R.id.main_tv_music);
        assertTrue(top() instanceof MusicPlayStateFragment);
        SeekBar volume = cn.calvito.lskj.StartJobsTest.shown((SeekBar) activity.findViewById(R.id.pop_sound_seekbar));
        volume.setProgress(12);
        // Progress is set first and the listener's stop-tracking call is driven after it, as at
        // the end of a drag; the speaker then holds 12.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(12, BluzManager.speaker().volume);
        assertEquals(12, activity.currentSound);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "zh-rCN") // the locales with the online radio
    public void aRadioTrackStartedOverAPhoneSongPlaysAndPausesTheSong() {
        // The first phone song plays before the radio page opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(activity.musicList.get(0).getFilePath())), new ShadowMediaPlayer.MediaInfo(180000, 0));
        tap(R.id.music_play);
        assertTrue(activity.mMediaPlayer.isPlaying());
        tap(R.id.main_tv_fm);
        // The first album, then the first track of its list.
        tapRow((GridView) activity.findViewById(ViewIds.fm_frist_classify_gridView), 0);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow((ListView) activity.findViewById(ViewIds.fm_three_listView), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The radio plays and the phone song is paused, not both.
        assertTrue(activity.mPlayerManager.isPlaying());
        assertTrue(!activity.mMediaPlayer.isPlaying());
    }

    /**
     * Finds the view within the given page rather than the whole activity.
     */
    private static void press(android.view.View page, int id) {
        cn.calvito.lskj.StartJobsTest.tap(page.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle(); // the player reports prepared through the looper
    }

    @Test
    public void musicPagePlaysPausesAndSkipsThePhonesSongs() {
        // Registers both song files, so either track the page reaches can be prepared.
        for (String file : MediaStoreStandIn.FILES) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(file)), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // The two provider rows, loaded by the thread setUp joined.
        assertEquals(2, activity.musicList.size());
        connect();
        // Speaker and activity both set to mode 3, so opening the music page must switch the
        // speaker to mode 0.
        BluzManager.speaker().mode = 3;
        activity.currentMode = 3;
        tap(R.id.main_tv_music);
        assertEquals(0, BluzManager.speaker().mode);
        android.view.View page = top().getView();
        TextView title = (TextView) page.findViewById(ViewIds.main_music_musicName);

        press(page, ViewIds.music_play);
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertEquals(0, MainActivity.play_id);
        // The title joins the song's name with "Singer", the value the provider rows carry.
        assertEquals(activity.musicList.get(0).getMusicName() + " - Singer", title.getText().toString());
        assertNotNull(page.findViewById(ViewIds.im_amble2).getAnimation()); // the record spins

        // A second press on the same button pauses.
        press(page, ViewIds.music_play);
        assertTrue(!activity.mMediaPlayer.isPlaying());

        // Forward moves to index 1 and plays it.
        press(page, ViewIds.music_foward);
        assertEquals(1, MainActivity.play_id);
        assertTrue(activity.mMediaPlayer.isPlaying());
        assertEquals(activity.musicList.get(1).getMusicName() + " - Singer", title.getText().toString());

        // Rewind returns to index 0, whose file becomes the player's source again.
        press(page, ViewIds.music_rewind);
        assertEquals(0, MainActivity.play_id);
        assertEquals(DataSource.toDataSource(activity, Uri.parse(activity.musicList.get(0).getFilePath())), shadowOf(activity.mMediaPlayer).getDataSource());
    }
}
