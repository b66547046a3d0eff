package cn.calvito.lskj.utils;

import android.app.Activity;
import android.media.MediaPlayer;

import com.deng.zndj.R;

/**
 * Wraps one static MediaPlayer for the warning sound.
 */
public class AlarmUtil {

    public static MediaPlayer mediaPlayer;
    private static AlarmUtil instance;

    private AlarmUtil(Activity activity){
        AlarmUtil.mediaPlayer = MediaPlayer.create(activity, R.raw.warming);
    }

    public static AlarmUtil init(Activity activity) {
        // The player is created only when there is no instance, so later calls ignore their
        // activity.
        if (instance == null) {
            instance = new AlarmUtil(activity);
        }
        return instance;
    }

    public static void start(){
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
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        instance = null;
    }

}
