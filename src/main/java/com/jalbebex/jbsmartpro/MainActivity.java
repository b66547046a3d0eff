/*
 * Runs the screen that links the phone to a Bluetooth device and plays audio, either local files
 * from the media store through a MediaPlayer or online audio through XmPlayerManager. A connection
 * listener creates the device manager on connect, registers the media-control receiver and audio
 * focus, and updates the main fragment's device label. On disconnect it pauses both players and
 * clears the fragment back stack. getMusicList fills musicList on a worker thread, and playMusic
 * walks that list using the static play_id index, while online-player events are passed on to one
 * listener and pause local playback. Shutdown goes through releaseAll and then finish, triggered
 * either by an event-bus key in update or by a "finish" extra read in onRestart.
 */
package com.jalbebex.jbsmartpro;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.a.notice.Notice;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.KeyValue;
import com.prinetix.StatusBarTint;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener, Observer {
    /**
     * Static, so it is shared by every instance of this activity; createBluzManager assigns it on
     * each connect, and setBluzDeviceDisconnected and releaseManager release it and set it back to
     * null.
     */
    public static com.actions.ibluz.manager.a_2 mBluzManager;
    /**
     * Static index into musicList; -1 means no track has been chosen yet, so the first play, next
     * or previous request picks index 0, or a random index when isRandom is 1.
     */
    public static int mXimaplay_id = -1;
    public static int play_id = -1;
    public int mColor;
    /**
     * Holds the pid from the device's vid 0x4181 custom-command reply; the code here never reads
     * it back.
     */
    public int xulieNumber;
    /**
     * Stays -1 until the first lamp-status reply arrives, then holds the top byte of that reply's
     * value.
     */
    public int isAutoClose = -1;
    public String Device_name;
    public boolean hasCard;
    public MediaPlayer mMediaPlayer;
    public XmPlayerManager mPlayerManager;
    public int color_speed;
    public int color_white;
    public int color_yellow;
    public int color_type;
    /**
     * Becomes true when online playback starts and false when local playback starts; onRestart and
     * update use it to choose which player to pause before shutting down.
     */
    public boolean isNetMusic;
    public boolean isOpenDea;
    /**
     * Eight flags copied from the DAE option mask in reversed order by onDAEOptionChanged.
     */
    public boolean[] mDaeChoose = new boolean[8];
    public int mXimaplayed_id = -1;
    /**
     * currentMode holds the last mode reported by the device, where mode 8 opens the alarm screen;
     * currentSound holds the last volume reported by the device.
     */
    public int currentMode = -1, currentSound = 0;
    /**
     * A value of 1 means shuffle and 0 means play in order; with any other value, actions 2 and 3
     * leave play_id unchanged while actions 5 and 6 still step it.
     */
    public int isRandom;
    AlbumChangeListener albumBitMapChangeListener;
    com.actions.ibluz.d.b_2 mBluzConnector;
    MediaControlReceiver mMusicControlBroadcast;
    SoundChangeListener volueChangleListener;
    PlaybackStateListener changleListener;
    AudioManager mAudioManager;
    int phonestate;
    /**
     * True between onConnected and onDisconnected; it is passed to the home activity as the
     * "BleConnect" extra.
     */
    boolean bleConnect;
    MainFragment mainFragment;
    public int mDeviceNumber;
    /**
     * The single receiver of forwarded online-player events; while it is null, those events are
     * dropped.
     */
    PlayerListenerAdapter mOnmPlayerStatusListener;
    public boolean isWY = true;
    public float brightness = 0.5f;
    /**
     * Rebuilt on a worker thread by getMusicList and kept sorted; playMusic only indexes into it
     * after checking it is non-empty.
     */
    public List<MusicInfo> musicList = new ArrayList<>();
    /**
     * The media-button component that stopBackgroundMusic registers and releaseReceiver
     * unregisters.
     */
    private ComponentName mBluetoothBoxControl;
    private CommonRequest mXimalaya;
    private String mAppSecret = "YOUR_XIMALAYA_APP_SECRET";
    public long mXimasecplay_id = -1;
    /**
     * Set from the current intent's "finish" extra in onRestart; when true, onRestart releases
     * everything and closes the activity.
     */
    private boolean finish = false;
    /**
     * Added to the online player in getmPlayerManager and removed in releaseXmlyPlay; each
     * callback forwards the event to mOnmPlayerStatusListener when one is set.
     */
    private IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onBufferProgress(int percent) {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onBufferProgress(percent);

        }

        @Override
        public void onBufferingStart() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onBufferingStart();

        }

        @Override
        public void onBufferingStop() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onBufferingStop();

        }

        @Override
        public boolean onError(XmPlayerException exception) {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onError(exception);

            return false;
        }

        @Override
        public void onPlayPause() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onPlayPause();
        }

        @Override
        public void onPlayProgress(int current, int duration) {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onPlayProgress(current, duration);
        }

        @Override
        public void onPlayStart() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onPlayStart();
            // Starting online playback pauses a playing local MediaPlayer so the two sources do
            // not overlap, and tells the playback-state listener that local play has stopped.
            if (mMediaPlayer != null) {
                boolean flag = mMediaPlayer.isPlaying();
                if (flag) {
                    mMediaPlayer.pause();
                    if (changleListener != null) {
                        changleListener.onSateChange(false);
                    }
                }
            }
            // Marks the online player as the active source; every path in playMusic that starts
            // local playback sets this back to false.
            isNetMusic = true;
        }

        @Override
        public void onPlayStop() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onPlayStop();
        }

        @Override
        public void onSoundPlayComplete() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onSoundPlayComplete();
        }

        @Override
        public void onSoundPrepared() {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onSoundPrepared();

        }

        @Override
        public void onSoundSwitch(PlayableModel last, PlayableModel current) {
            if (mOnmPlayerStatusListener != null)
                mOnmPlayerStatusListener.onSoundSwitch(last, current);

        }

    };
    /**
     * Set on the connector in onCreate; it drives all setup and teardown that depends on the
     * device link.
     */
    private com.actions.ibluz.d.c mOnConnectionListener = new com.actions.ibluz.d.c() {

        @Override
        public void onConnected(BluetoothDevice device) {

            // Only the topmost back-stack entry is popped on connect, while disconnect pops every
            // entry.
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                getFragmentManager().popBackStack();
            }
            bleConnect = true;
            // Replaces the static manager with a fresh one for this link; if mBluzConnector is
            // null, the manager becomes null.
            createBluzManager();
            if (mMusicControlBroadcast != null) {
                unregisterReceiver(mMusicControlBroadcast);
            }
            mMusicControlBroadcast = new MediaControlReceiver(MainActivity.this);
            IntentFilter ff = new IntentFilter();
            // Broadcasts carrying this action are delivered to MediaControlReceiver for this
            // activity.
            ff.addAction("com.house.lamp.musicservicecommand");
            // The receiver is registered on each connect, after the previous one is unregistered.
            // releaseReceiver unregisters only the latest instance.
            registerReceiver(mMusicControlBroadcast, ff);
            // Requests audio focus, which makes other apps' players pause or duck, and routes
            // media-button presses to BluetoothBoxControl.
            stopBackgroundMusic();
            Device_name = device.getName();
            // The label shows the connected device's name after the fixed prefix, and openLight is
            // called on the fragment once the link is up.
            mainFragment.tv_link_bluz_name.setText("已连接：" + Device_name);
            mainFragment.openLight();
        }


        @Override
        public void onDisconnected(BluetoothDevice device) {

            boolean playing = false;
            if (mMediaPlayer != null) {
                playing = mMediaPlayer.isPlaying();
                if (playing) {
                    // Action 1 only pauses local playback; playMusic also pauses the online player
                    // first if it is playing.
                    playMusic(1);
                }
            }
            if (mPlayerManager != null) {
                playing = mPlayerManager.isPlaying();
                if (playing) {
                    mPlayerManager.pause();
                }
            }
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                // The entry count is read once, so the loop pops exactly that many entries even as
                // the stack shrinks; popBackStackImmediate applies each pop right away.
                for (int i = 0, n = getFragmentManager().getBackStackEntryCount(); i < n; i++) {
                    FragmentManager fm = getFragmentManager();
                    fm.popBackStackImmediate();
                }
            }
            bleConnect = false;
            // Releases the manager and sets it to null, as releaseManager does, just without the
            // log line.
            setBluzDeviceDisconnected();
            mainFragment.tv_link_bluz_name.setText("未连接设备");
        }
    };
    private long exitTime = 0;

    /**
     * Asks for storage-write and coarse-location permissions under request code 1, but only when
     * external storage is mounted; onRequestPermissionsResult decides from the first result alone
     * whether to load the music list.
     */
    private void checkPermiess() {
        if (isExternalStorageWritable()) {
            String[] permissionInfos = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            ActivityCompat.requestPermissions(this, permissionInfos, 1);
        }

    }

    /**
     * Builds the manager around the current connector. When it reports ready, it sets the device
     * clock and foreground state, installs the hotplug, UI, DAE and custom-command listeners, and
     * only then sends the 0x03/0x81 command. Because the listeners are installed first, the
     * custom-command listener is already in place before the exchange begins.
     */
    final void createBluzManager() {
        mBluzManager = mBluzConnector != null ? new com.actions.ibluz.manager.a_2(this, mBluzConnector, new com.actions.ibluz.manager.r() {

            @Override
            public void onReady() {
                mBluzManager.setSystemTime();
                mBluzManager.setForeground(true);
                mBluzManager.setOnHotplugChangedListener(new com.actions.ibluz.manager.p() {

                    @Override
                    public void onCardChanged(boolean pluggedIn) {
                        // Records whether a card is plugged into the device; the other hotplug
                        // events are ignored.
                        hasCard = pluggedIn;
                    }

                    @Override
                    public void onUhostChanged(boolean pluggedIn) {

                    }

                    @Override
                    public void onLineinChanged(boolean pluggedIn) {

                    }

                    @Override
                    public void onUSBSoundChanged(boolean pluggedIn) {
                    }
                });
                mBluzManager.setOnGlobalUIChangedListener(new com.actions.ibluz.manager.o() {

                    @Override
                    public void onModeChanged(int mode) {
                        Log.v("test", "模式回调：" + mode);
                        currentMode = mode;
                        // Mode 8 swaps in AlarmFragment and adds it to the back stack, so Back or
                        // a disconnect returns to the main fragment; commitAllowingStateLoss lets
                        // the commit go through even after the state has been saved.
                        if (mode == 8) {
                            getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(ViewIds.fragment_content, new AlarmFragment()).addToBackStack(null).commitAllowingStateLoss();
                        }

                    }

                    @Override
                    public void onVolumeChanged(int volume, boolean online) {
                        currentSound = volume;
                        if (volueChangleListener != null) {
                            volueChangleListener.soundChangle(volume);
                        }
                    }

                    @Override
                    public void onBatteryChanged(int percent, boolean charging) {

                    }

                    @Override
                    public void onEQChanged(int eq) {
                        Log.v("test", "============>>" + eq);
                    }

                });

                mBluzManager.setOnDAEChangedListener(new com.actions.ibluz.manager.n() {

                    @Override
                    public void onDAEOptionChanged(byte optionMask) {
                        Log.v("test", "========" + optionMask);
                        // The converted array is read back to front, so mDaeChoose[0] takes the
                        // last entry and, with eight entries, mDaeChoose[7] takes the first.
                        boolean[] mDaeChooseTemp = BitByteConverter.getBooleanArray(optionMask);
                        for (int i = 0; i < mDaeChoose.length; i++) {
                            mDaeChoose[i] = mDaeChooseTemp[mDaeChooseTemp.length - 1 - i];
                        }
                    }

                    @Override
                    public void onDAEModeChanged(int mid) {
                        Log.v("test", "DEA onDAEModeChanged" + mid);
                        // Only mode id 2 changes isOpenDea; every other id leaves it as it was.
                        if (mid == 2) {
                            isOpenDea = true;
                        }
                    }
                });

                mBluzManager.setOnCustomCommandListener(new com.actions.ibluz.manager.m() {

                    @Override
                    public void onReady(int vid, int pid, int value, byte[] data) {
                        // A vid of 0x4181 carries the device check: value becomes mDeviceNumber
                        // and must match one of three accepted values, or else a toast is shown
                        // and the link is dropped. In either case pid is stored and the 0x03/0x82
                        // command is sent next.
                        if (vid == 0x4181) {
                            mDeviceNumber = value;
                            if (value == 0x424C3034 || value == 0x424C3031 || value == 0x424C3035) {
                            } else {
                                // 设备校验失败则断开连接
                                Toast.makeText(getApplicationContext(), StringIds.verification_fail, Toast.LENGTH_SHORT).show();
                                mBluzConnector.disconnect(mBluzConnector.getConnectedDevice());
                            }
                            xulieNumber = pid;
                            mBluzManager.sendCustomCommand(com.actions.ibluz.manager.a_2.buildKey(0x03, 0x82), 0, 0, new byte[0]);
                        } else {
                            // Any other reply is lamp status packed into two ints. For pid
                            // 0x0A112233 the speed is 0x0A, red 0x11, green 0x33 and blue 0x22,
                            // since the low byte is green and bits 8 to 15 are blue. The 0xff
                            // masks also drop the sign bits that >> copies for negative values.
                            color_speed = pid >> 24 & 0xff;
                            // For value 0x01203040 this gives white 0x30, yellow 0x20, type 0x40
                            // and isAutoClose 1.
                            color_white = value >> 8 & 0xff;
                            color_yellow = value >> 16 & 0xff;
                            color_type = value & 0xff;
                            isAutoClose = value >> 24 & 0xff;
                            mColor = Color.rgb(pid >> 16 & 0xff, pid & 0xff, pid >> 8 & 0xff);
                            Log.e("MainActivity", "灯光状态 ");
                            Log.e("MainActivity", "color_white " + color_white);
                            Log.e("MainActivity", "color_yellow " + color_yellow);
                        }
                    }

                });
                // Sent last, after every listener is in place, so the reply handled in onReady
                // above cannot arrive before the handler exists.
                mBluzManager.sendCustomCommand(com.actions.ibluz.manager.a_2.buildKey(0x03, 0x81), 0, 0, new byte[0]);
            }
        }) : null;
    }

    /**
     * Clears and rebuilds musicList from the media store, keeping only files that still exist and
     * are at least 2 MiB, then sorts the list using MusicInfo's own ordering. It is called from
     * worker threads that have prepared a Looper, so the Toast below can be created there.
     */
    final void getMusicList() {
        musicList.clear();
        ContentResolver mContentResolver = getContentResolver();
        Cursor cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{AudioColumns._ID, AudioColumns.DISPLAY_NAME, AudioColumns.TITLE,
                        AudioColumns.DURATION, AudioColumns.ARTIST, AudioColumns.YEAR,
                        AudioColumns.MIME_TYPE, AudioColumns.SIZE, AudioColumns.DATA, AudioColumns.ALBUM_ID}, null, null, null);
        if (cursor == null) {
            // 手机没有读到音频文件内容
            Toast.makeText(this, "No Music", Toast.LENGTH_SHORT).show();
            return;
        }
        // Moving the cursor once per counted row visits each row exactly once, starting from the
        // position before the first row.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            long id = cursor.getLong(cursor.getColumnIndex(AudioColumns._ID)); // 歌曲在数据库中的ID号
            String title = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE)); // 歌曲名称
            String singer = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST)); // 歌曲歌手
            long duration = cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION)); // 歌曲时间
            long size = cursor.getLong(cursor.getColumnIndex(AudioColumns.SIZE)); // 歌曲占用存储量
            String path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA)); // 歌曲路径
            long albumID = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID)); // 歌曲ALBUM_ID

            // Media-store rows can point to files that have since been deleted; those rows are
            // skipped.
            File temp = new File(path);
            if (!temp.exists()) {
                continue;
            }
            // Integer division truncates, so 2,097,152 bytes gives 2 and is kept, while 2,000,000
            // bytes gives 1 and is dropped.
            if (size / 1024 / 1024 > 1) { // 不小于2MB
                MusicInfo music = new MusicInfo();
                music.setMusicID(id);
                music.setMusicName(title);
                music.setMusicArtist(singer);
                music.setFilePath(path);
                music.setMusicDuration(duration);
                music.setAlbumID(albumID);
                // The title is converted to pinyin with its spaces removed; the first character
                // becomes nameChar, and an empty result falls back to 65, which is 'A'.
                String test = MusicInfo.hanzi2Pinyin.getStringPinYin(title.replaceAll(" ", ""));

                music.setNameChar(test.length() > 0 ? test.charAt(0) : 65);
                musicList.add(music);
            }
        }
        // Sorting happens once, after every row has been added, so playMusic's indices refer to
        // the sorted order.
        Collections.sort(musicList);
        cursor.close();
        System.gc();

    }

    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Detaches the connection listener before releasing the connector so no callbacks arrive
     * during teardown; setting the field to null lets getBluzConnector fetch a new one later.
     */
    private void releaseDevice() {
        if (mBluzConnector != null) {
            Log.e("MainActivity", "releaseDevice");
            mBluzConnector.setOnConnectionListener(null);
            mBluzConnector.release();
            mBluzConnector = null;
        }
    }

    private void releaseManager() {
        if (mBluzManager != null) {
            Log.e("MainActivity", "releaseManager");
            mBluzManager.setOnGlobalUIChangedListener(null);
            mBluzManager.release();
            mBluzManager = null;
        }
    }

    /**
     * Gives up audio focus, unregisters the media-button component, and unregisters the most
     * recently registered control receiver.
     */
    private void releaseReceiver() {
        mAudioManager.abandonAudioFocus(this);
        Log.e("MainActivity", "releaseReceiver");
        if (mAudioManager != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mBluetoothBoxControl);
        }
        if (mMusicControlBroadcast != null) {
            unregisterReceiver(mMusicControlBroadcast);
        }
    }

    /**
     * Clears the online player's cache, releases the player through the static
     * XmPlayerManager.release call, and detaches this activity's status listener; it does nothing
     * if the player was never created.
     */
    private void releaseXmlyPlay() {
        Log.e("MainActivity", "releaseXmlyPlay 1");
        if (mPlayerManager != null) {
            Log.e("MainActivity", "releaseXmlyPlay 2");
            mPlayerManager.clearPlayCache();
            XmPlayerManager.release();
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        }
    }

    final void setBluzDeviceDisconnected() {
        if (mBluzManager != null) {

            mBluzManager.setOnGlobalUIChangedListener(null);
            mBluzManager.release();
            mBluzManager = null;
        }

    }

    /**
     * Turns the window's translucent-status flag on or off, then tints the status bar with the
     * theme colour.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
        StatusBarTint tintManager = new StatusBarTint(this);
        tintManager.setTintVisible(true);
        int color = ColorIdRes.theme_color;
        tintManager.setTintResource(color);
    }

    /**
     * Shown when no connector can be obtained; the dialog's button dismisses it and ends the whole
     * process with System.exit(0).
     */
    private void showNotSupportedDialog() {
        cn.pedant.SweetAlert.m sweetAlertDialog = new cn.pedant.SweetAlert.m(this, 1);
        sweetAlertDialog.a(getString(StringIds.dialog_title_warning));
        sweetAlertDialog.b(getString(StringIds.no_exsit));
        sweetAlertDialog.d(getString(StringIds.ok));
        sweetAlertDialog.b(new cn.pedant.SweetAlert.n() {
            @Override
            public void onClick(cn.pedant.SweetAlert.m dialog) {
                dialog.dismiss();
                System.exit(0);
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Requests transient focus and then full focus on the music stream, both reporting to
     * onAudioFocusChange, and registers BluetoothBoxControl as the media-button receiver.
     */
    final void stopBackgroundMusic() {
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mBluetoothBoxControl = new ComponentName(getPackageName(),
                BluetoothBoxControl.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mBluetoothBoxControl);
    }

    /**
     * Looks up the home activity by class name at run time and starts it without an animation,
     * passing the link state. If the class cannot be found, it only prints the stack trace, and
     * this activity is not finished in either case.
     */
    public void backToHomeActivity() {
        try {
            Class<?> ownClass = Class.forName("cn.calvito.lskj.activity.home.HomeActivity");
            Intent intent = new Intent(this, ownClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("BleConnect", bleConnect);
            startActivity(intent);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Creates the connector on first use and caches it; onCreate treats a null result as an
     * unsupported device.
     */
    public com.actions.ibluz.d.b_2 getBluzConnector() {
        if (mBluzConnector == null) {

            mBluzConnector = com.actions.ibluz.d.a_2.getDevice(this);

        }

        return mBluzConnector;
    }

    /**
     * Gets the player singleton, initialises it and attaches the status listener only while the
     * field is null, so repeated calls do not add the listener twice.
     */
    public void getmPlayerManager() {
        if (mPlayerManager == null) {
            mPlayerManager = XmPlayerManager.getInstance(this);
            mPlayerManager.init();
            mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every kind of focus loss pauses local playback through playMusic(1), which also pauses
        // the online player if it is playing; regaining focus is not handled, so playback does not
        // resume on its own.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                playMusic(1);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                playMusic(1);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                playMusic(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for event-bus messages, which update handles; onDestroy removes the
        // registration.
        EventNotifier.getInstance().addObserver(this);
        if (finish) {
            finish();
        }
        Log.e("MainActivity", "onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        mainFragment = new MainFragment();
        // The content view and the main fragment are in place before the connector is looked up,
        // so the connection callbacks can reach the fragment's label.
        setContentView(LayoutResources.ble_activity_main);
        getFragmentManager().beginTransaction().replace(ViewIds.fragment_content, mainFragment).commitAllowingStateLoss();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (mBluzConnector == null) {
            mBluzConnector = getBluzConnector();
        }
        // Without a connector, setup stops here, so the call listener, online SDK setup and music
        // loading never run.
        if (mBluzConnector == null) {
            showNotSupportedDialog();
            return;
        }
        mBluzConnector.setOnConnectionListener(mOnConnectionListener);
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        int events = PhoneStateListener.LISTEN_CALL_STATE;
        // PhoneCallListener receives call-state changes for this activity.
        telMgr.listen(new PhoneCallListener(this), events);
        mXimalaya = CommonRequest.getInstanse();
        // The online SDK client is initialised with the app secret, and requests then default to
        // 20 items per page.
        mXimalaya.init(this, mAppSecret);
        mXimalaya.setDefaultPagesize(20);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permissions are requested while reading storage, which the music query needs, is not
            // granted. In every other case the music list is loaded directly.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                checkPermiess();
            } else {
                // Looper.prepare gives this worker thread a looper so the Toast in getMusicList
                // can be created off the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        getMusicList();
                    }
                }.start();
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    getMusicList();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops receiving event-bus messages; releasing the device and players is left to
        // releaseAll.
        EventNotifier.getInstance().deleteObserver(this);
        Log.e("MainActivity", "退出成功");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an empty back stack, Back opens the home activity without finishing this one;
        // otherwise it pops the top fragment. In both cases it returns false, and the Menu key is
        // consumed with true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                backToHomeActivity();
            } else {
                getFragmentManager().popBackStack();
            }

            System.out.println("测试：返回键");
            return false;

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets onRestart read the "finish" extra from the latest launch
        // rather than the first one.
        setIntent(intent);

    }

    @Override
    protected void onPause() {
        Log.e("MainActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from checkPermiess, and only the first result, storage write,
        // decides between loading the list on a worker thread and showing an alert notice over the
        // content area.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        getMusicList();
                    }
                }.start();
            } else {
                Notice notice = Notice.make(this, this.getString(StringIds.permess_text), Notice.STYLE_ALERT);
                notice.attachTo(ViewIds.fragment_content);
                notice.show();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A relaunch carrying finish=true stops whichever source is active, releases the device,
        // receivers and players, and closes the activity.
        finish = getIntent().getBooleanExtra("finish", false);
        Log.e("MainActivity", "onRestart finish:" + finish);
        if (finish) {
            if (isNetMusic && mPlayerManager != null) {
                mPlayerManager.pause();
            } else {
                playMusic(1);
            }
            releaseAll();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("MainActivity", "onResume");
    }

    /**
     * 0 播放
     * 1 暂停
     * 2 上一首
     * 3 下一首
     * 5 播放出错后下一首
     * 6 上一首
     */
    public synchronized void playMusic(int action) {
        // Every action, including pause, first pauses the online player if it is playing, so the
        // two sources never play at once.
        if (mPlayerManager != null && mPlayerManager.isPlaying()) {
            mPlayerManager.pause();
        }
        String path;
        Uri uri;
        int num = musicList.size();
        MusicInfo music;
        // With an empty list every action, even pause, only shows the no-music dialog.
        if (num == 0) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("未找到音乐").setCancelable(true).setPositiveButton("确定", null).create().show();
        } else {
            switch (action) {
                // If a track is already loaded but paused, it resumes without being prepared
                // again; if it is still playing, or there is no player, the code falls through and
                // reloads the current index from the start.
                case 0:
                    //如果是第一次启动，播放第一首   否则 播放暂停的那一首
                    if (play_id == -1) {
                        //随机播放
                        if (isRandom == 1) {
                            Random random = new Random();
                            play_id = random.nextInt(musicList.size());
                        } else {
                            play_id = 0;
                        }
                    } else if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        mMediaPlayer.start();
                        isNetMusic = false;
                        if (changleListener != null) {
                            changleListener.onSateChange(true);
                        }
                        return;
                    }
                    break;

                // Pause never changes play_id, and it returns whether or not anything was playing.
                case 1:
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause(); // 暂停播放
                        if (changleListener != null) {
                            changleListener.onSateChange(false);
                        }
                        return;
                    }
                    return;

                // Previous: it steps back only when isRandom is 0, while shuffle picks any index,
                // including the current one.
                case 2:
                    //如果是第一次启动，播放第一首
                    if (play_id == -1) {
                        //随机播放
                        if (isRandom == 1) {
                            Random random = new Random();
                            play_id = random.nextInt(musicList.size());
                        } else {
                            play_id = 0;
                        }
                    } else if (isRandom == 1) {
                        Random random = new Random();
                        play_id = random.nextInt(musicList.size());
                    } else if (isRandom == 0) {

                        play_id--;
                    }
                    break;

                // Next, also used on completion: it steps forward only when isRandom is 0, and
                // shuffle picks a random index.
                case 3:
                    if (play_id == -1) {
                        if (isRandom == 1) {
                            Random random = new Random();
                            play_id = random.nextInt(musicList.size());
                        } else {
                            play_id = 0;
                        }

                    } else if (isRandom == 1) {
                        Random random = new Random();
                        play_id = random.nextInt(musicList.size());
                    } else if (isRandom == 0) {
                        play_id++;
                    }
                    break;

                // Used after a playback error; unlike action 3, it steps forward in every mode
                // except shuffle.
                case 5:
                    if (play_id == -1) {
                        if (isRandom == 1) {
                            Random random = new Random();
                            play_id = random.nextInt(musicList.size());
                        } else {
                            play_id = 0;
                        }
                    } else if (isRandom == 1) {
                        Random random = new Random();
                        play_id = random.nextInt(musicList.size());
                    } else {
                        play_id++;
                    }
                    break;
                case 6:
                    if (play_id == -1) {
                        if (isRandom == 1) {
                            Random random = new Random();
                            play_id = random.nextInt(musicList.size());
                        } else {
                            play_id = 0;
                        }
                    } else if (isRandom == 1) {
                        Random random = new Random();
                        play_id = random.nextInt(musicList.size());
                    } else {
                        play_id--;
                    }
                    break;
            }

            // Wraps the index in sequential mode: with 5 tracks, next from 4 gives 5 and becomes
            // 0, and previous from 0 gives -1 and becomes 4. In shuffle mode an out-of-range index
            // is picked again at random.
            if (play_id > musicList.size() - 1) {
                if (isRandom == 1) {
                    Random random = new Random();
                    play_id = random.nextInt(musicList.size());
                } else {
                    //顺序列表循环
                    play_id = 0;

                }
            } else if (play_id < 0) {
                if (isRandom == 1) {
                    Random random = new Random();
                    play_id = random.nextInt(musicList.size());
                } else {
                    play_id = musicList.size() - 1;
                    //倒序列表循环
                }
            }

            // The old player is released before a new one is built, so at most one local
            // MediaPlayer is held at a time.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            music = musicList.get(play_id);
            path = music.getFilePath(); // 获取歌曲路径
            uri = Uri.parse(path);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(this, uri);
                // Starting happens in this callback, which also requests focus, marks local audio
                // as active, and reports the new state and the album id to the listeners.
                mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        mAudioManager.requestAudioFocus(MainActivity.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        mMediaPlayer.start();
                        isNetMusic = false;
                        if (changleListener != null) {
                            changleListener.onSateChange(true);
                        }
                        if (albumBitMapChangeListener != null) {
                            albumBitMapChangeListener.onAlbumChangle(music.getAlbumID());
                        }
                        // Completion listeners are attached only after a successful start, and a
                        // finished track moves on with action 3.
                        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playMusic(3);

                            }
                        });
                        mMediaPlayer.setOnErrorListener(new OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // A playback error moves on with action 5, which steps forward
                                // even when isRandom is neither 0 nor 1.
                                playMusic(5);
                                return false;
                            }
                        });

                    }
                });
                // prepare blocks the calling thread until the file is ready; any exception here is
                // only printed, leaving the new player unstarted.
                mMediaPlayer.prepare(); // 准备播放
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from releasing the connector are ignored so that focus, receivers, the manager
     * and the online player are still released afterwards.
     */
    public void releaseAll() {
        try {
            releaseDevice();
        } catch (Exception e) {

        }
        releaseReceiver();
        releaseManager();
        releaseXmlyPlay();
    }

    /**
     * Each setter fills a single slot, so a new listener replaces the previous one, and null turns
     * the callbacks off.
     */
    public void setAlbumBitMapChangeListener(AlbumChangeListener albumBitMapChangeListener) {
        this.albumBitMapChangeListener = albumBitMapChangeListener;
    }

    public void setMainMusicPlayerSateChangleListener(PlaybackStateListener changleListener) {
        this.changleListener = changleListener;
    }

    public void setMainSoundVolueChangleListener(SoundChangeListener volueChangleListener) {
        this.volueChangleListener = volueChangleListener;
    }

    /**
     * 喜马拉雅监听
     */
    public void setOnmPlayerStatusListener(PlayerListenerAdapter mOnmPlayerStatusListener) {
        this.mOnmPlayerStatusListener = mOnmPlayerStatusListener;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only a KeyValue with the key "finish_ble_mainact" is acted on: it pauses the active
        // source, releases everything and closes the activity, while any other argument is
        // ignored.
        if (arg instanceof KeyValue) {
            KeyValue keyValue = (KeyValue) arg;
            if (keyValue.key.equals("finish_ble_mainact")) {
                if (isNetMusic && mPlayerManager != null) {
                    mPlayerManager.pause();
                } else {
                    playMusic(1);
                }
                releaseAll();
                Log.e("MainActivity", "准备退出");
                finish();
            }
        }
    }
}
