/*
 * Maps the camera screens' drawable names to the app's generated resource ids, so screen code can
 * refer to them without the app's R class. Each field is a compile-time constant copied from
 * R.drawable, so its value changes only when the app is rebuilt. Several names point at the same
 * drawable.
 */
package cn.calvito.tuya.camera;

/** Drawables of the camera screens. */
public final class DrawableIds {
    /**
     * Each value is resolved at build time; renaming or removing a drawable breaks the build here
     * rather than failing at run time.
     */
    public static final int alarmIcon = com.deng.zndj.R.drawable.tuya_alarm_icon;
    public static final int cameraIcon = com.deng.zndj.R.drawable.tuya_camera_icon;
    public static final int dateIcon = com.deng.zndj.R.drawable.tuya_date_icon;
    public static final int directionIcon = com.deng.zndj.R.drawable.tuya_direction_icon;
    public static final int ic_mute = com.deng.zndj.R.drawable.tuya_ic_mute;
    public static final int ic_pause = com.deng.zndj.R.drawable.tuya_ic_pause;
    public static final int ic_play = com.deng.zndj.R.drawable.tuya_ic_play;
    public static final int ic_record = com.deng.zndj.R.drawable.tuya_ic_record;
    public static final int ic_recording = com.deng.zndj.R.drawable.tuya_ic_recording;
    public static final int ic_sound = com.deng.zndj.R.drawable.tuya_ic_sound;
    public static final int ic_talk = com.deng.zndj.R.drawable.tuya_ic_talk;
    public static final int ic_talking = com.deng.zndj.R.drawable.tuya_ic_talking;
    /**
     * Same drawable as ic_talk, so replacing that resource changes both icons.
     */
    public static final int intercomIcon = com.deng.zndj.R.drawable.tuya_ic_talk;
    public static final int loadingAnimation = com.deng.zndj.R.drawable.tuya_loading_animation;
    /**
     * Same drawable as ic_pause.
     */
    public static final int pauseIcon = com.deng.zndj.R.drawable.tuya_ic_pause;
    public static final int photoIcon = com.deng.zndj.R.drawable.tuya_photo_icon;
    /**
     * Same drawable as ic_record.
     */
    public static final int recordIcon = com.deng.zndj.R.drawable.tuya_ic_record;
    public static final int slt_play_video = com.deng.zndj.R.drawable.tuya_slt_play_video;
    public static final int slt_stop_video = com.deng.zndj.R.drawable.tuya_slt_stop_video;
    public static final int slt_tysdk_camera_mute = com.deng.zndj.R.drawable.tuya_slt_tysdk_camera_mute;
    public static final int slt_tysdk_camera_speak = com.deng.zndj.R.drawable.tuya_slt_tysdk_camera_speak;
    public static final int slt_tysdk_camera_speaking = com.deng.zndj.R.drawable.tuya_slt_tysdk_camera_speaking;
    public static final int slt_tysdk_camera_voice = com.deng.zndj.R.drawable.tuya_slt_tysdk_camera_voice;
}
