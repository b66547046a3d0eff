package cn.calvito.lskj.utils;

import android.app.Activity;
import android.media.MediaPlayer;

import com.deng.zndj.R;

/**
 * Wraps one static MediaPlayer for the warning sound.
 */
public class WarningSoundPlayer {

    public static MediaPlayer mediaPlayer;
    private static WarningSoundPlayer instance;

    private WarningSoundPlayer(Activity activity){
        WarningSoundPlayer.mediaPlayer = MediaPlayer.create(activity, R.raw.warming);
    }

    public static WarningSoundPlayer getInstance(Activity activity) {
        // The player is created only when there is no instance, so later calls ignore their
        // activity.
        if (instance == null) {
            instance = new WarningSoundPlayer(activity);
        }
        return instance;
    }

    public static void play(){
        if(null != mediaPlayer) {
            mediaPlayer.start();
        }
    }

    public static void stop() {
        if(null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // stop always releases the player and clears the instance. getInstance must be called
        // again before the next play.
        release();
    }

    public static void release() {
        mediaPlayer.release();
        instance = null;
    }

}
