/*
 * Runs the app's home screen: it shows whether a device is connected, the current track's name,
 * artist and progress, and routes taps to other screens or sends light on/off commands through the
 * Bluz manager. Almost all shared state (media player, net player manager, colors, brightness,
 * mode, track list) lives on MainActivity and is read or written here. Local playback progress
 * comes from a Handler loop that polls the media player every second, while net playback progress
 * arrives through a player listener. onViewCreated binds the views and registers the listeners,
 * onResume re-syncs the switch icon, the connection label and the play button, and onDestroyView
 * stops the polling loop.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.ibluz.manager.BluzManager;
import com.example.administrator.btencryption.BTEncryption;
import com.popup.dialog.ContentViewHolder;
import com.popup.dialog.OnDialogClickListener;
import com.popup.dialog.PopupDialog;

/**
 * Every clickable view on the screen uses this fragment as its listener, so onClick sorts the taps
 * by view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate and dereferenced by nearly every other method, so the hosting activity must
     * be a MainActivity.
     */
    MainActivity mainActivity;

    private TextView mFmTV;
    private TextView mTinmerTV;

    private TextView tv_music_name;
    private TextView tv_music_palyer;
    private ImageView tv_back_button_image;
    private RelativeLayout main_music_bg;

    ImageView play_station;

    TextView playCurrentTime;
    TextView playTotalTime;
    SeekBar seekBarView;
    private ConnectionFragment connectionFragment;
    /**
     * True when the locale's country is neither CN nor TW; it swaps the roles of the FM and
     * settings tabs both in the labels and in onClick.
     */
    private boolean isUS;

    /**
     * Built in onViewCreated, then handed to the activity there and again in onResume whenever net
     * music is active.
     */
    private PlayerListenerAdapter playerStatusListener;

    public TextView tv_link_bluz_name;
    private ImageButton onOrOff;
    /**
     * Tracks whether the light counts as on: it is true when any of the activity's mColor,
     * color_white or color_yellow is nonzero, and the home switch flips it after each command it
     * sends.
     */
    private boolean isLight;

    /**
     * Created when the field is initialized, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Polls the local media player and refreshes the time labels, the seek bar and the track text
     * only while it is playing; net playback is updated by playerStatusListener instead.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (mainActivity.mMediaPlayer != null
                    && mainActivity.mMediaPlayer.isPlaying()) {

                int current = mainActivity.mMediaPlayer.getCurrentPosition();
                int duration = mainActivity.mMediaPlayer.getDuration();
                // The seek bar is handled as a percentage, and the multiplication comes before the
                // division so integer math keeps the value, e.g. 30000 ms of 120000 ms gives 25.
                int progress = current * 100 / duration;

                String currentTime = MusicInfo.showTime(current);
                String totalTime = MusicInfo.showTime(duration);
                playCurrentTime.setText(currentTime);
                playTotalTime.setText(totalTime);
                seekBarView.setProgress(progress);

                showMusicNameAndPlayer();
            }

            // Reposts even when nothing is playing, so once started the loop keeps running through
            // pauses until onDestroyView removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainFragmentView = inflater.inflate(
                R.layout.fragment_main_copy, container, false);

        String country = mainActivity.getResources().getConfiguration().locale.getCountry();      //判断手机语音 中文
        if (country.equals("CN") || country.equals("TW")) {
               isUS = false;
        } else {
            isUS = true;
        }
        return mainFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the one-second loop so it stops touching views that no longer exist.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity.mColor != 0 || mainActivity.color_white != 0|| mainActivity.color_yellow != 0) {
            isLight = true;
        }else {
            isLight = false;
        }
        // Same on/off rule as in onViewCreated, evaluated again because the light fragments may
        // have changed the activity's color fields while this screen was hidden.
        if(isLight)
            onOrOff.setImageResource(R.mipmap.btn_switch_a);      // 开
        else
            onOrOff.setImageResource(R.mipmap.btn_switch_b);
        // The label depends only on whether the static mBluzManager exists: a connected prefix
        // with the device name, or the not-connected text.
        if (MainActivity.mBluzManager != null) {
            tv_link_bluz_name.setText("已连接：" + mainActivity.Device_name);
        } else {
            tv_link_bluz_name.setText("未连接设备");
        }

        showMusicNameAndPlayer();

        if (mainActivity.mMediaPlayer != null) {

            // Removing before posting keeps a single copy of the runnable queued; posting twice
            // would double the refresh rate.
            if(mainActivity.mMediaPlayer.isPlaying()) {
                play_station.setImageResource(R.drawable.pause1);
                handler.removeCallbacks(runnable);
                handler.post(runnable);
            }else{
                play_station.setImageResource(R.drawable.play1);
            }
        }
        // The net player's state overrides the icon chosen above, and the listener is registered
        // again so net progress keeps reaching this screen after a return.
        if (mainActivity.isNetMusic && mainActivity.mPlayerManager != null) {
            if (mainActivity.mPlayerManager.isPlaying()) {
                play_station.setImageResource(R.drawable.pause1);
            } else {
                play_station.setImageResource(R.drawable.play1);
            }
            mainActivity.setOnmPlayerStatusListener(playerStatusListener);
        } else {
            if (mainActivity.mMediaPlayer != null
                    && mainActivity.mMediaPlayer.isPlaying()) {
                play_station.setImageResource(R.drawable.pause1);
            } else {
                play_station.setImageResource(R.drawable.play1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before onResume, so the views that onResume touches are already bound.
        tv_back_button_image = (ImageView) view.findViewById(R.id.tv_back_Button_Image);
        tv_link_bluz_name=(TextView) view.findViewById(R.id.tv_link_bluz_name);
        main_music_bg=(RelativeLayout)view.findViewById(R.id.main_music_bg);

        view.findViewById(R.id.music_rewind).setOnClickListener(this);
        view.findViewById(R.id.music_foward).setOnClickListener(this);

        playCurrentTime = (TextView) view.findViewById(R.id.play_current_time);
        playTotalTime = (TextView) view.findViewById(R.id.play_total_time);
        seekBarView = (SeekBar) view.findViewById(R.id.play_seekbar);
        seekBarView.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            // Set once the user touches or drags the bar, so only a user drag seeks the net
            // player.
            boolean isFromUser = false;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In net mode, a user drag seeks by fraction, e.g. progress 40 with a max of 100
                // seeks to 0.4 of the track; the return keeps the local player out of it.
                if (mainActivity != null && mainActivity.isNetMusic
                        && mainActivity.mPlayerManager != null && isFromUser) {
                    mainActivity.mPlayerManager
                            .seekToByPercent((float) seekBar.getProgress()
                                    / (float) (seekBar.getMax()));
                    return;
                } else {
                    seekBarView.setProgress((seekBar.getProgress()));
                }
                if (mainActivity.mMediaPlayer != null) {
                    // The local player maps the percentage back to milliseconds, e.g. 50 of a
                    // 200000 ms track seeks to 100000, and start() resumes playback even if it was
                    // paused.
                    mainActivity.mMediaPlayer.seekTo(seekBar.getProgress()
                            * mainActivity.mMediaPlayer.getDuration() / 100);
                    mainActivity.mMediaPlayer.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isFromUser = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Once set, the flag stays true for the life of this listener.
                isFromUser = isFromUser || fromUser;
            }
        });
        tv_back_button_image.setOnClickListener(this);
        view.findViewById(R.id.main_tv_link).setOnClickListener(this);
        view.findViewById(R.id.main_tv_light).setOnClickListener(this);
        view.findViewById(R.id.main_tv_music).setOnClickListener(this);
        view.findViewById(R.id.main_tv_scene).setOnClickListener(this);
        onOrOff = (ImageButton) view.findViewById(R.id.home_sitch);
        onOrOff.setOnClickListener(this);
        tv_music_name = (TextView) view.findViewById(R.id.tv_music_name);
        tv_music_palyer = (TextView) view.findViewById(R.id.tv_music_palyer);
        play_station = (ImageView) view.findViewById(R.id.music_play);
        play_station.setOnClickListener(this);

        mFmTV = (TextView) view.findViewById(R.id.main_tv_fm);
        mFmTV.setOnClickListener(this);
        mTinmerTV = (TextView) view.findViewById(R.id.main_tv_setting);
        mTinmerTV.setOnClickListener(this);
        // Same on/off rule as onResume, so the switch starts out in step with the activity's color
        // state.
        isLight = false;
        if (mainActivity.mColor != 0 || mainActivity.color_white != 0|| mainActivity.color_yellow != 0) {
            isLight = true;
        }
        // In the US layout mFmTV acts as the settings tab and mTinmerTV as the about tab;
        // otherwise they are the FM and settings tabs, matching the branches in onClick.
        if (isUS) {
            mFmTV.setText(R.string.set_title);
            mTinmerTV.setText(R.string.action_settings);
            mFmTV.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            R.drawable.main_set), null, null);

            mTinmerTV.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            R.drawable.home_about_image), null, null);

        } else {
            mFmTV.setText(R.string.fm_title);
            mTinmerTV.setText(R.string.set_title);
            mFmTV.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            R.drawable.main_fm), null, null);

            mTinmerTV.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(
                            R.drawable.main_set), null, null);


        }
        // Created once per fragment instance and reused on every tap of the link tab.
        if(connectionFragment==null) {
            connectionFragment = new ConnectionFragment();
        }
        // The activity reports local play and pause changes through this callback, which only
        // swaps the play/pause icon.
        mainActivity.setMainMusicPlayerSateChangleListener(new PlaybackStateListener() {

            @Override
            public void onSateChange(boolean isPlay) {
                if (isPlay) {
                    play_station.setImageResource(R.drawable.pause1);
                } else {
                    play_station.setImageResource(R.drawable.play1);
                }
            }
        });

        // Receives net player events; stop and pause both show the play icon, and progress updates
        // the bar, the times and the track text.
        playerStatusListener = new PlayerListenerAdapter() {

            @Override
            public void onPlayStop() {
                play_station.setImageResource(R.drawable.play1);
            }

            @Override
            public void onPlayStart() {
                play_station.setImageResource(R.drawable.pause1);
            }

            @Override
            public void onPlayPause() {
                play_station.setImageResource(R.drawable.play1);
            }

            @Override
            public void onPlayProgress(int position, int length) {

                // The position is converted to a percentage with float division and then
                // truncated, e.g. 45000 of 180000 gives 25.
                int pos = (int) ((float) (position * 100) / length);
                seekBarView.setProgress(pos);

                String currentTime = MusicInfo.showTime(position);

                String totalTime = MusicInfo.showTime(length);

                playCurrentTime.setText(currentTime);

                playTotalTime.setText(totalTime);

                showMusicNameAndPlayer();
            }

        };

        mainActivity.setOnmPlayerStatusListener(playerStatusListener);
        // Checks the connection label again 2500 ms later so a connection completed in that time
        // shows up without waiting for onResume.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (MainActivity.mBluzManager != null) {
                    tv_link_bluz_name.setText("已连接："
                            + mainActivity.Device_name);
                } else {
                    tv_link_bluz_name.setText("未连接设备");
                }
            }
        }, 2500);
    }

    /**
     * Turns the light on with the yellow and white channels at 255 scaled by brightness; the icon
     * and isLight change before the connection check, so they update even when no device is
     * connected.
     */
    public void openLight() {
        isLight = true;
        onOrOff.setImageResource(R.mipmap.btn_switch_a);      // 开
        mainActivity.color_type = 0x50;
        int msgType = BluzManager.buildKey(4, 0x83);
        if (MainActivity.mBluzManager == null) {
            Toast.makeText(mainActivity,
                    "Bluz didn't connect ...",
                    Toast.LENGTH_SHORT).show();
            return;
        }else{
            mainActivity.color_yellow = 255;
            mainActivity.color_white = 255;
            mainActivity.isWY=true;
            // Packs yellow into bits 16 to 23, white into bits 8 to 15 and color_type into bits 0
            // to 7, e.g. brightness 0.5 gives 127 per channel and 0x7F7F50.
            int brightColor = (((int) (mainActivity.color_yellow * mainActivity.brightness)) << 8 * 2)
                    | (mainActivity.color_type << 8 * 0)
                    | (((int) (mainActivity.color_white * mainActivity.brightness)) << 8 * 1);
            byte[] dataBuf = new byte[4];
            // BTEncryption fills dataBuf and sendData from these values; bytes 1 and 2 of sendData
            // go out as command parameters together with the buffer.
            BTEncryption btObject = new BTEncryption(0, brightColor, dataBuf);
            MainActivity.mBluzManager.sendCustomCommand(msgType, btObject.sendData[1],
                    btObject.sendData[2], dataBuf);
        }
    }
    @Override
    public void onClick(View v) {
        // A transaction is begun on every tap but committed only in the branches that open another
        // screen.
        FragmentTransaction fmTransaction = mainActivity.getFragmentManager()
                .beginTransaction();
        fmTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        switch (v.getId()) {
            case R.id.music_foward:
                // Next track goes to the net player only in mode 0 or 8 with net music on, a
                // manager present and a next sound available; in every other case the activity's
                // playMusic(5) handles it.
                if ((mainActivity.currentMode == 0
                        || mainActivity.currentMode == 8)
                        && mainActivity.isNetMusic
                        && mainActivity.mPlayerManager != null
                        && mainActivity.mPlayerManager.hasNextSound()) {
                    mainActivity.mPlayerManager.playNext();
                    showMusicNameAndPlayer();
                } else {
                    mainActivity.playMusic(5);
                    showMusicNameAndPlayer();
                }
                break;
            case R.id.music_rewind:
                // Mirrors the forward branch, using hasPreSound and playPre, with playMusic(6) as
                // the fallback.
                if ((mainActivity.currentMode == 0
                        || mainActivity.currentMode == 8)
                        && mainActivity.isNetMusic
                        && mainActivity.mPlayerManager != null
                        && mainActivity.mPlayerManager.hasPreSound()) {
                    mainActivity.mPlayerManager.playPre();
                    showMusicNameAndPlayer();
                } else {
                    mainActivity.playMusic(6);
                    showMusicNameAndPlayer();
                }
                break;
            case R.id.music_play:
                // A play_id of -1 means no local track has been picked.
                if (mainActivity.play_id != -1) {
                    showMusicNameAndPlayer();
                }
                if (mainActivity.isNetMusic
                        && mainActivity.mPlayerManager != null) {

                    // Pausing returns early, so only the start paths refresh the track text and
                    // restart the polling loop below.
                    if (mainActivity.mPlayerManager.isPlaying()) {
                        mainActivity.mPlayerManager.pause();
                        return;
                    } else {
                        mainActivity.mPlayerManager.play();
                    }
                } else if (mainActivity.mMediaPlayer != null
                        && mainActivity.mMediaPlayer.isPlaying()) {
                    // Codes 1 and 0 are passed to the activity's playMusic, which decides what
                    // each does to the local player.
                    mainActivity.playMusic(1);
                    return;
                } else {
                    mainActivity.playMusic(0);
                }

                showMusicNameAndPlayer();
                handler.removeCallbacks(runnable);
                handler.post(runnable);

                break;
            case R.id.main_tv_light:
                // This device number gets WhiteFragment instead of LightFragment, and the scene
                // tab below shows a no-support toast for it.
                if(mainActivity.mDeviceNumber == 1112289329){
                    fmTransaction.replace(R.id.fragment_content, new WhiteFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                }else{
                    fmTransaction.replace(R.id.fragment_content, new LightFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                }

                break;

            case R.id.main_tv_scene:
                if(mainActivity.mDeviceNumber == 1112289329){
                    Toast.makeText(mainActivity,R.string.no_support,Toast.LENGTH_SHORT).show();
                }else {
                    fmTransaction.replace(R.id.fragment_content, new SceneFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                break;
            case R.id.main_tv_music:
                // Switches the device to mode 0 first if it is in another mode, then opens the
                // music screen either way.
                if (MainActivity.mBluzManager != null
                        && mainActivity.currentMode != 0) {
                    MainActivity.mBluzManager.setMode(0);
                }

                fmTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.fragment_content, new MusicPlayStateFragment())
                        .addToBackStack(null).commitAllowingStateLoss();;

                break;
            // Off to on sends either mColor or the packed yellow and white channels, depending on
            // isWY; on to off sends only color_type with zeroed channels. If no device is
            // connected the method returns early, so isLight is not flipped.
            case R.id.home_sitch:
                mainActivity.color_type = 0x50;
                int msgType = BluzManager.buildKey(4, 0x83);
                if (MainActivity.mBluzManager == null) {
                    Toast.makeText(mainActivity,
                            "Bluz didn't connect ...",
                            Toast.LENGTH_SHORT).show();
                    return;
                }else if(!isLight) {
                    onOrOff.setImageResource(R.mipmap.btn_switch_a);      // 开
                    if (!mainActivity.isWY) {
                        // 保留高 16 位，交换低 16 位的两个字节
                        int mColorRGB = (mainActivity.mColor & ~0xffff)
                                | (((mainActivity.mColor >> 8 * 1) & 0xff) << 8 * 0)
                                | (((mainActivity.mColor >> 8 * 0) & 0xff) << 8 * 1);
                        byte[] dataBuf = new byte[4];
                        BTEncryption btObject = new BTEncryption(mColorRGB
                                , mainActivity.color_type, dataBuf);
                        MainActivity.mBluzManager.sendCustomCommand(msgType, btObject.sendData[1],
                                btObject.sendData[2], dataBuf);
                    } else {
                        int brightColor = (((int) (mainActivity.color_yellow * mainActivity.brightness)) << 8 * 2)
                                | (mainActivity.color_type << 8 * 0)
                                | (((int) (mainActivity.color_white * mainActivity.brightness)) << 8 * 1);
                        byte[] dataBuf = new byte[4];
                        BTEncryption btObject = new BTEncryption(0, brightColor, dataBuf);
                        MainActivity.mBluzManager.sendCustomCommand(msgType, btObject.sendData[1],
                                btObject.sendData[2], dataBuf);
                    }
                }else{
                    onOrOff.setImageResource(R.mipmap.btn_switch_b);
                    // Both color channels are zero and only the low byte holds color_type, e.g.
                    // 0x50.
                    int brightColor = 0x00000000 | mainActivity.color_type;
                    byte[] dataBuf = new byte[4];
                    BTEncryption btObject = new BTEncryption(0, brightColor, dataBuf);
                    MainActivity.mBluzManager.sendCustomCommand(msgType, btObject.sendData[1],
                            btObject.sendData[2], dataBuf);
                }
                isLight=!isLight;
                break;
            case R.id.im_ablout:
                fmTransaction.replace(R.id.fragment_content, new SettingFragment())
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case R.id.main_tv_link:
                fmTransaction.replace(R.id.fragment_content, connectionFragment)
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case R.id.main_tv_setting:
                // Outside the US layout, the alarm screen needs a connection and mode 8; a tap in
                // another mode only asks the device to switch to mode 8 and returns, so a later
                // tap opens AlarmFragment once the activity reports mode 8.
                if (isUS) {
                    fmTransaction.replace(R.id.fragment_content, new SettingFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                } else {
                    if (MainActivity.mBluzManager == null) {
                        Toast.makeText(getActivity(), R.string.nolink,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mainActivity.currentMode != 8) {
                        MainActivity.mBluzManager.setMode(8);
                        return;
                    }
                    fmTransaction.replace(R.id.fragment_content, new AlarmFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                break;

            case R.id.main_tv_fm:
                // The reverse of the settings tab: FM outside the US layout, and inside it the
                // same connection and mode 8 gate before AlarmFragment.
                if (!isUS) {
                    fmTransaction.replace(R.id.fragment_content, new FMFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                } else {
                    if (MainActivity.mBluzManager == null) {
                        Toast.makeText(getActivity(), R.string.nolink,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mainActivity.currentMode != 8) {
                        MainActivity.mBluzManager.setMode(8);
                        return;
                    }
                    fmTransaction.replace(R.id.fragment_content, new AlarmFragment())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
                break;

            case R.id.tv_back_Button_Image:
                mainActivity.backToHomeActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the local music list unless the mode is 0 or 8, a net player manager exists and net
     * music is on; only in that case are the title and announcer read from the net player's
     * current track.
     */
    final void showMusicNameAndPlayer () {
        if ((mainActivity.currentMode != 0 && mainActivity.currentMode!= 8 )
                || mainActivity.mPlayerManager == null || !mainActivity.isNetMusic) {
            // With an empty list or no selection, placeholder text is shown in place of a name and
            // artist.
            if (mainActivity.musicList.size() > 0
                    && mainActivity.play_id != -1) {
                tv_music_name
                        .setText(mainActivity.musicList
                                .get(mainActivity.play_id).getMusicName());
                tv_music_palyer
                        .setText(mainActivity.musicList
                                .get(mainActivity.play_id)
                                .getMusicArtist());
            } else {
                tv_music_name.setText("未选择歌曲");
                tv_music_palyer.setText("可以点击播放键播放音乐");
            }
        } else {
            // The title comes from the net track at the player's current index, and the second
            // line shows the announcer's nickname.
            tv_music_name.setText(mainActivity.mPlayerManager.getTrack(
                    mainActivity.mPlayerManager.getCurrentIndex())
                    .getTrackTitle());
            tv_music_palyer.setText(mainActivity.mPlayerManager
                    .getTrack(mainActivity.mPlayerManager.getCurrentIndex())
                    .getAnnouncer().getNickname());
        }
    }

    /**
     * Shows a volume popup whose bar starts at the activity's currentSound; the device volume is
     * set only when the drag ends, while the label follows every step.
     */
    private void showSoundPopWind() {
        View v = LayoutInflater.from(mainActivity).inflate(
                R.layout.sound_pop_windows, null);
        final TextView soundText = (TextView) v.findViewById(R.id.current_sound_text);
        SeekBar mBar=(SeekBar) v.findViewById(R.id.pop_sound_seekbar);
        // A max of 31 gives 32 steps from 0 to 31.
        mBar.setMax(31);
        mBar.setProgress(mainActivity.currentSound);
        // The volume is padded to two digits after the label text, e.g. 7 shows as 07.
        soundText.setText(getString(R.string.main_volm) + String.format("%02d",mainActivity.currentSound));
        mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (MainActivity.mBluzManager != null)
                    MainActivity.mBluzManager.setVolume(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                soundText.setText(getString(R.string.main_volm) + String.format("%02d", progress));
            }
        });
        // A centered, cancelable white dialog that slides in and out from the bottom; its click
        // callback does nothing.
        PopupDialog.newDialog(mainActivity)
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setContentHolder(new ContentViewHolder(v))
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setBackgroundColor(Color.WHITE)

                .setOnClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClick(PopupDialog dialog, View view) {
                    }
                }).create().show();
    }
}
