/*
 * Playback screen for the track list given to setAlbum_id, which must run before the view is
 * created. The buttons call MainActivity's player manager for previous, next and play/pause. A
 * listener registered with the activity updates the screen from player events. Buffering disables
 * the controls and shows a dialog. Progress moves the seek bar and time labels. A start loads the
 * cover into the round image and animates it. A sound switch finds the new track in list to update
 * play_id. onResume redraws the title and cover if the player is already playing.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FMCloassifyFourFragment extends Fragment implements View.OnClickListener{

    private ImageView previousImage,nextImage;
    ImageView playImage;
    SeekBar mSeekBar;
    TextView currtime,totlatime,musicName;
    MainActivity mainActivity;
    ProgressDialog progressDialog;
    CircleImageView im_Album;

    private Animation operatingAnim;
    /**
     * The track list shared with the previous screen and the player; play_id is an index into it.
     */
    List<Track> list= null;
    /**
     * Index in list of the track being shown. setAlbum_id sets it, and every sound switch updates
     * it.
     */
    int play_id;

    public FMCloassifyFourFragment() {
    }


    /**
     * The controls are disabled while buffering, so taps cannot send player commands until
     * onBufferingStop or onSoundPrepared enables them again.
     */
    final void setBnEnable(boolean enabled){
        nextImage.setEnabled(enabled);
        playImage.setEnabled(enabled);
        previousImage.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
    }


    /**
     * The dialog is created once and reused for each buffering period.
     */
    final void showDialogMothed() {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(mainActivity.getResources().getString(StringIds.card_music_loading));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /**
     * The animation is loaded once and kept. The linear interpolator gives it a constant speed,
     * and setFillAfter keeps its final state. Clearing the old animation first makes each call
     * start it again from the beginning.
     */
    final  void startRotateAnimation(){
        if (operatingAnim == null) {
            operatingAnim = AnimationUtils.loadAnimation(mainActivity, AnimResources.tips);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);

            operatingAnim.setFillAfter(true);
        }

        im_Album.clearAnimation();
        im_Album.startAnimation(operatingAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.music_rewind){
            // Previous and next do nothing when the manager reports no sound before or after the
            // current one.
            if (mainActivity.mPlayerManager.hasPreSound()){
                mainActivity.mPlayerManager.playPre();
            }
        }else if (v.getId() == ViewIds.music_foward){
            if (mainActivity.mPlayerManager.hasNextSound()){
                mainActivity.mPlayerManager.playNext();
            }
        }else if (v.getId() == ViewIds.music_play){
            // The toggle follows the player's real state, not the image on the button.
            if (mainActivity.mPlayerManager.isPlaying()) {
                mainActivity.mPlayerManager.pause();
            }else {
                mainActivity.mPlayerManager.play();
            }
        }else if (v.getId() == ViewIds.img_back){
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_fm_play_copy,container,false);
        view.findViewById(ViewIds.img_back).setOnClickListener(this);

        mainActivity = (MainActivity) getActivity();

        musicName = (TextView) view.findViewById(ViewIds.main_music_musicName);
        currtime = (TextView) view.findViewById(ViewIds.play_current_time);
        totlatime = (TextView) view.findViewById(ViewIds.play_total_time);
        nextImage = (ImageView) view.findViewById(ViewIds.music_foward);
        nextImage.setOnClickListener(this);
        previousImage = (ImageView) view.findViewById(ViewIds.music_rewind);
        previousImage.setOnClickListener(this);
        im_Album = (CircleImageView) view.findViewById(ViewIds.im_amble);
        playImage = (ImageView) view.findViewById(ViewIds.music_play);
        playImage.setOnClickListener(this);
        mSeekBar =(SeekBar) view.findViewById(ViewIds.play_seekbar);


        // Registers with the activity, which passes player events on to here. These callbacks use
        // this fragment's views.
        mainActivity.setOnmPlayerStatusListener(new PlayerListenerAdapter(){
            @Override
            public void onBufferProgress(int percent) {
                mSeekBar.setSecondaryProgress(percent);
            }

            @Override
            public void onBufferingStart() {
                setBnEnable(false);
                showDialogMothed();
            }

            @Override
            public void onBufferingStop() {
                setBnEnable(true);
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean onError(XmPlayerException e) {
                return false;
            }

            @Override
            public void onPlayPause() {
                im_Album.clearAnimation();
                playImage.setBackgroundResource(DrawableIds.btn_pause_dark);
            }

            @Override
            public void onPlayProgress(int current, int duration) {
                // Percent of duration. Example: current = 30000 and duration = 120000 give 25.
                // Float division keeps a duration of 0 from throwing; the cast then yields 0 or
                // Integer.MAX_VALUE.
                mSeekBar.setProgress((int) ((float)(current*100) / duration));
                currtime.setText(MusicInfo.showTime(current));
                totlatime.setText(MusicInfo.showTime(duration));
            }

            @Override
            public void onPlayStart() {
                // The cover is read from list at play_id, so play_id must already point at the
                // track that started. The border and the animation are only added once the image
                // has loaded.
                Picasso.get().load(list.get(play_id).getCoverUrlLarge()).placeholder(DrawableResources.ic_empty_music).error(DrawableResources.ic_empty_music).into(im_Album, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError(Exception e) {

                    }

                    @Override
                    public void onSuccess() {

                        im_Album.setBorderWidth(2);

                        startRotateAnimation();
                    }
                });

                musicName.setText(list.get(play_id).getTrackTitle() + " - " + list.get(play_id).getAnnouncer().getNickname());
                playImage.setBackgroundResource(DrawableIds.btn_play_dark);
                // Copies the static current index into mXimaplayed_id, which the track list
                // compares against when it is opened again.
                mainActivity.mXimaplayed_id = MainActivity.mXimaplay_id;
            }

            @Override
            public void onPlayStop() {

                im_Album.clearAnimation();
                playImage.setBackgroundResource(DrawableIds.btn_pause_dark);
            }

            @Override
            public void onSoundPlayComplete() {

            }

            @Override
            public void onSoundPrepared() {
                // Being prepared ends buffering in the same way as onBufferingStop: the controls
                // come back on and the dialog closes.
                setBnEnable(true);
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
                // Reads the current sound from the manager instead of using the arguments. indexOf
                // depends on Track equality and returns -1 if the track is not in list.
                PlayableModel model = mainActivity.mPlayerManager.getCurrSound();
                if (model != null && model instanceof Track) {
                    Track track = (Track) model;
                    MainActivity.mXimaplay_id = list.indexOf(track);
                    play_id = list.indexOf(track);
                }
            }

        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Remembers whether the progress has been changed by touch since the last release.
            // Updates from onPlayProgress arrive with fromUser false, so only a user drag seeks.
            boolean isFromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    isFromUser = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is a fraction of the length, so a progress of 40 on a max of 100 seeks
                // to 0.4 of the track.
                if (isFromUser)
                    mainActivity.mPlayerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
                // Cleared on every release, so the next release only seeks if it follows a new
                // drag.
                isFromUser = false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mMediaPlayer is a second player on the activity. playMusic(1) is called whenever that
        // player is playing as this screen resumes.
        if (mainActivity.mMediaPlayer!=null && mainActivity.mMediaPlayer.isPlaying()){
            mainActivity.playMusic(1);
        }


        // This if has no braces, so the nested if is its whole body, and nothing is redrawn when
        // list is empty or the manager is not playing.
        if (!list.isEmpty())
        if (mainActivity.mPlayerManager!= null && mainActivity.mPlayerManager.isPlaying()) {

            // Unlike onPlayStart, this load resizes the image to a set dimension and adds the
            // border even when loading fails. The animation also starts right away instead of
            // waiting for the image.
            Picasso.get().load(list.get(play_id).getCoverUrlLarge()).placeholder(DrawableResources.ic_empty_music).resizeDimen(DimensionsId.fm_image_four_image, DimensionsId.fm_image_four_image).error(DrawableResources.ic_empty_music).into(im_Album, new com.squareup.picasso.Callback() {
                @Override
                public void onError(Exception e) {

                    im_Album.setBorderWidth(2);
                }

                @Override
                public void onSuccess() {

                    im_Album.setBorderWidth(2);

                }
            });

            musicName.setText(list.get(play_id).getTrackTitle() + " - " + list.get(play_id).getAnnouncer().getNickname());

            playImage.setBackgroundResource(DrawableIds.btn_play_dark);
            startRotateAnimation();
        }
    }

    /**
     * Keeps a reference to the given list, not a copy, along with the index of the track to show
     * first.
     */
    public void setAlbum_id (List<Track> lists,int id){
        this.list=lists;
        play_id = id;
    }
}
