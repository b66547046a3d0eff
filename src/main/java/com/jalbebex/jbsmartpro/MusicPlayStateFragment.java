/*
 * Drives a now-playing screen from state held by the hosting MainActivity: its mMediaPlayer,
 * musicList, static play_id, isRandom and currentSound. Playback commands go back through
 * mMainActivity.playMusic with integer codes, and volume goes to the static mBluzManager. A
 * Handler runnable refreshes time labels and the progress bar once a second. It is restarted
 * whenever playback is seen running and removed when the state listener reports a stop or the view
 * is destroyed. The album listener is registered in onViewCreated, cleared in onPause and restored
 * in onResume, so album changes reach this fragment only while it is resumed.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbebex.jbsmartpro.playlist.PlaylistDialog;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MusicPlayStateFragment extends Fragment implements View.OnClickListener {
    private TextView playCurrentTime;

    private TextView playTotalTime;

    CircleImageView im_Album;

    FrameLayout im_Album2;

    TextView musicName;

    SeekBar seekBarView;
    MainActivity mMainActivity;
    ImageButton playImageButton;

    private TextView modeView;

    /**
     * Loaded on the first call to startRotateAnimation and then reused for every later rotation.
     */
    private Animation operatingAnim;
    /**
     * Counts mode-button taps and starts at 0 whatever isRandom holds, so the first tap always
     * selects isRandom 1.
     */
    private int loopID = 0;

    /**
     * Kept in a field so onResume can register the same instance again after onPause has set the
     * activity's listener to null.
     */
    private AlbumChangeListener albumChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResources.fragment_music_play_copy, container, false);
        // Casting here makes hosting by MainActivity a precondition; any other host throws
        // ClassCastException.
        mMainActivity = (MainActivity) getActivity();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the self-reposting runnable would keep running and writing to views of a
        // destroyed layout.
        handler.removeCallbacks(runnable);
        System.out.println("测试onDestroyView：销毁");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The album listener is cleared so the activity stops calling into this fragment while it
        // is paused. It is registered in onViewCreated and again in onResume.
        mMainActivity.setAlbumBitMapChangeListener(null);
        System.out.println("测试onPause：暂停");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("测试onResume：恢复");
        mMainActivity.setAlbumBitMapChangeListener(albumChangeListener);
        // A null player leaves the title, times and button as onViewCreated set them.
        if (mMainActivity.mMediaPlayer != null) {
            musicName.setText(mMainActivity.musicList.get(MainActivity.play_id).getMusicName() + " - " + mMainActivity.musicList.get(MainActivity.play_id).getMusicArtist());
            if (mMainActivity.mMediaPlayer.isPlaying()) {
                playImageButton.setBackgroundResource(DrawableIds.btn_play_dark);
                System.out.println("测试onResume：播放");
                // Removing first keeps a single tick chain alive; posting twice would double the
                // refresh rate.
                handler.removeCallbacks(runnable);
                // 重新安排定时器
                handler.post(runnable);
                startRotateAnimation();
            } else {
                playImageButton.setBackgroundResource(DrawableIds.btn_pause_dark);
                System.out.println("测试onResume：暂停");
                // Paused playback gets one refresh here, because the runnable only updates the
                // labels while the player is playing.
                setMusicProgress();
            }
        }
        // isRandom maps 0 to loop, 1 to random and 2 to single; any other value leaves modeView's
        // text and icon unchanged.
        if (mMainActivity.isRandom == 1) {
            modeView.setText("随机播放");
            modeView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds.btn_listing), null, null);
        } else if (mMainActivity.isRandom == 0) {
            modeView.setText("循环播放");
            modeView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds.btn_circle), null, null);
        } else if (mMainActivity.isRandom == 2) {
            modeView.setText("单曲播放");
            modeView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds.btn_repeatone), null, null);
        }
    }

    Handler handler = new Handler();

    /**
     * Reposts itself every 1000 ms even when nothing is playing, so it stops only through
     * removeCallbacks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mMainActivity.mMediaPlayer != null) {
                if (mMainActivity.mMediaPlayer.isPlaying()) {
                    setMusicProgress();
                }
            }
            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Requires a non-null player. Progress is a whole percentage truncated by integer division:
     * 45000 ms of 180000 gives 4500000 / 180000 = 25. onStopTrackingTouch converts back on the
     * same 0–100 scale.
     */
    final void setMusicProgress() {
        int time = mMainActivity.mMediaPlayer.getCurrentPosition();
        int textAll = mMainActivity.mMediaPlayer.getDuration();
        int progress = time * 100 / textAll;
        String currentTime = MusicInfo.showTime(time);
        String totalTime = MusicInfo.showTime(textAll);
        playCurrentTime.setText(currentTime);
        playTotalTime.setText(totalTime);
        seekBarView.setProgress(progress);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        System.out.println("测试onViewCreated：创建view");
        view.findViewById(ViewIds.tv_music_list).setOnClickListener(this);
        view.findViewById(ViewIds.img_back).setOnClickListener(this);
        // Returns early with a toast when mBluzManager is null, leaving the volume bar without its
        // range or listener.
        showSoundPopWind(view);
        playImageButton = (ImageButton) view.findViewById(ViewIds.music_play);
        playImageButton.setOnClickListener(this);
        musicName = (TextView) view.findViewById(ViewIds.main_music_musicName);

        playCurrentTime = (TextView) view.findViewById(ViewIds.play_current_time);
        playTotalTime = (TextView) view.findViewById(ViewIds.play_total_time);
        im_Album = (CircleImageView) view.findViewById(ViewIds.im_amble);
        im_Album2 = (FrameLayout) view.findViewById(ViewIds.im_amble2);

        modeView = (TextView) view.findViewById(ViewIds.play_mode_ieView);
        modeView.setOnClickListener(this);
        view.findViewById(ViewIds.music_rewind).setOnClickListener(this);
        view.findViewById(ViewIds.music_foward).setOnClickListener(this);
        seekBarView = (SeekBar) view.findViewById(ViewIds.play_seekbar);

        // play_id is not read here; the first list entry fills the title until onResume or the
        // state listener shows the current track.
        if (mMainActivity.musicList.size() != 0) {
            musicName.setText(mMainActivity.musicList.get(0).getMusicName() + " - " + mMainActivity.musicList.get(0).getMusicArtist());
        }
        // 设置专辑图片
        mMainActivity.setAlbumBitMapChangeListener(albumChangeListener = new AlbumChangeListener() {
            @Override
            public void onAlbumChangle(long albumId) {
                // The placeholder and error image are the same default. The border width is set on
                // both success and error, so the frame appears once loading ends either way.
                Picasso.get().load(MusicInfo.getAlbumArtUri(albumId)).placeholder(DrawableResources.ic_empty_music).error(DrawableResources.ic_empty_music).into(im_Album, new Callback() {
                    @Override
                    public void onSuccess() {
                        im_Album.setBorderWidth((int) getResources().getDimension(DimenIds.color_view_width));
                    }

                    @Override
                    public void onError(Exception e) {
                        im_Album.setBorderWidth((int) getResources().getDimension(DimenIds.color_view_width));
                    }
                });
            }
        });

        //  改变拖动条的进度
        seekBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The drag is applied to the player only while it is playing. Otherwise the bar
                // keeps the dragged value until setMusicProgress next runs.
                if (mMainActivity.mMediaPlayer != null) {
                    if (mMainActivity.mMediaPlayer.isPlaying()) {
                        seekBarView.setProgress(seekBar.getProgress());
                        // Maps the percentage back to milliseconds: progress 25 with a 200000 ms
                        // duration seeks to 50000 ms.
                        mMainActivity.mMediaPlayer.seekTo(seekBar.getProgress() * mMainActivity.mMediaPlayer.getDuration() / 100);
                        mMainActivity.mMediaPlayer.start();
                    }
                }
            }
        });


        // Branches on the player's own isPlaying rather than on the flag alone. The flag only
        // decides whether the title is refreshed from play_id.
        mMainActivity.setMainMusicPlayerSateChangleListener(new PlaybackStateListener() {
            @Override
            public void onSateChange(boolean isPlay) {
                if (mMainActivity.mMediaPlayer != null && mMainActivity.mMediaPlayer.isPlaying()) {
                    if (isPlay) {
                        musicName.setText(mMainActivity.musicList.get(MainActivity.play_id).getMusicName() + " - " + mMainActivity.musicList.get(MainActivity.play_id).getMusicArtist());
                    }
                    playImageButton.setBackgroundResource(DrawableIds.btn_play_dark);
                    System.out.println("测试setMainMusicPlayerSateChangleListener：播放");
                    handler.removeCallbacks(runnable);
                    // 重新安排定时器
                    handler.post(runnable);
                    startRotateAnimation();
                } else {
                    // Stopping the tick freezes the shown position until playback resumes or
                    // onResume refreshes it.
                    handler.removeCallbacks(runnable);
                    playImageButton.setBackgroundResource(DrawableIds.btn_pause_dark);
                    System.out.println("测试setMainMusicPlayerSateChangleListener：暂停");
                    im_Album2.clearAnimation();
                }
            }
        });

        // Album art is loaded here only if playback is already running; otherwise it waits for the
        // album listener.
        if (mMainActivity.mMediaPlayer != null) {
            if (mMainActivity.mMediaPlayer.isPlaying()) {
                // 设置专辑图片
                Picasso.get().load(MusicInfo.getAlbumArtUri(mMainActivity.musicList.get(MainActivity.play_id).getAlbumID())).placeholder(DrawableResources.ic_empty_music).error(DrawableResources.ic_empty_music).into(im_Album, new Callback() {
                    @Override
                    public void onSuccess() {
                        im_Album.setBorderWidth((int) getResources().getDimension(DimenIds.color_view_width));
                    }

                    @Override
                    public void onError(Exception e) {
                        im_Album.setBorderWidth((int) getResources().getDimension(DimenIds.color_view_width));
                    }
                });
            }
        }
    }

    private SeekBar mSeekBar;

    /**
     * 设置声音的popwind窗体
     */
    private void showSoundPopWind(View contentView) {
        // 音量调节的拖动条
        if (MainActivity.mBluzManager == null) {
            // The mBluzManager check comes first, before mSeekBar is looked up, so a missing
            // manager leaves mSeekBar null.
            Toast.makeText(mMainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
            return;
        }
        mSeekBar = (SeekBar) contentView.findViewById(ViewIds.pop_sound_seekbar);
        // The bar spans 0 to 31, and the progress is passed unchanged to setVolume.
        mSeekBar.setMax(31);
        mSeekBar.setProgress(mMainActivity.currentSound);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * 在停止滑动seekBar后，再修改音量的大小
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Checked again because mBluzManager is static and may have become null after the
                // bar was set up.
                if (MainActivity.mBluzManager == null) {
                    return;
                }
                // Sent only when the drag ends, so one setVolume call is made per gesture rather
                // than one per step.
                MainActivity.mBluzManager.setVolume(seekBar.getProgress());
            }
        });
        
    }

    final void startRotateAnimation() {
        if (operatingAnim == null) {
            operatingAnim = AnimationUtils.loadAnimation(getActivity(), AnimResources.tips);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            operatingAnim.setFillAfter(true);
        }
        // Clearing before starting restarts the shared animation object from its beginning instead
        // of leaving the earlier run attached.
        im_Album2.clearAnimation();
        im_Album2.startAnimation(operatingAnim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.music_play) {
            // The branch follows the player's real state, not the button icon, and sets the icon
            // right after issuing the command.
            if (mMainActivity.mMediaPlayer != null && mMainActivity.mMediaPlayer.isPlaying()) {
                mMainActivity.playMusic(1);
                playImageButton.setBackgroundResource(DrawableIds.btn_pause_dark);
                System.out.println("测试：暂停");
            } else {
                mMainActivity.playMusic(0);
                playImageButton.setBackgroundResource(DrawableIds.btn_play_dark);
                System.out.println("测试：播放");
            }
        } else if (id == ViewIds.music_foward) {
            mMainActivity.playMusic(5);
        } else if (id == ViewIds.music_rewind) {
            mMainActivity.playMusic(6);

            // 播放模式：循环播放，随机播放，单曲播放
        } else if (id == ViewIds.play_mode_ieView) {
            // Taps cycle through loopID % 3: loopID 1, 2, 3 give random, single and loop, writing
            // isRandom 1, 2, 0 for the activity to read.
            loopID++;
            switch (loopID % 3) {
                case 0:
                    modeView.setText("循环播放");
                    modeView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds.btn_circle), null, null);
                    mMainActivity.isRandom = 0;
                    break;
                case 1:
                    modeView.setText("随机播放");
                    modeView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds.btn_listing), null, null);
                    mMainActivity.isRandom = 1;
                    break;
                case 2:
                    modeView.setText("单曲播放");
                    modeView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(DrawableIds.btn_repeatone), null, null);
                    mMainActivity.isRandom = 2;
                    break;
            }
        } else if (id == ViewIds.tv_music_list) {
            // The dialog gets the activity's own musicList object.
            new PlaylistDialog(mMainActivity, mMainActivity.musicList).show();
        } else if (id == ViewIds.img_back) {
            // Pops this fragment's transaction off the back stack, returning to whatever was shown
            // before it was added.
            getFragmentManager().popBackStack();//出栈
        }
    }

}
