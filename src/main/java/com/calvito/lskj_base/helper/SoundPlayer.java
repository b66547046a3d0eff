/*
 * Loads one sound resource into a SoundPool at construction and plays it on demand unless the
 * stored "voice_btn_hint" preference is true.
 */
package com.calvito.lskj_base.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import cn.calvito.tools.PrefsUtil;

import com.calvito.lskj_base.AnimIds;

public class SoundPlayer {

    private int soundId;
    private SoundPool soundPool;

    public SoundPlayer(Context context) {
        soundId = AnimIds.defaultAnim;
        // API 21 and later use SoundPool.Builder with up to 2 streams; earlier versions use the
        // older constructor with 10 streams.
        if(Build.VERSION.SDK_INT>=21){
            SoundPool.Builder builder = new SoundPool.Builder();
            //传入音频数量
            builder.setMaxStreams(2);
            //AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            //设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            //加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        }else{
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        }
        // load returns the pool's own id for the sound, replacing the resource id set above; play
        // needs this id.
        soundId = soundPool.load(context, AnimIds.defaultAnim, 1);

    }


    /**
     *     播放音频
     */
    public void play() {
        // A true value suppresses the sound; if the stored value is null, unboxing it throws
        // NullPointerException.
        Boolean value = (Boolean) PrefsUtil.getInstance().getValue("voice_btn_hint", "Boolean");
        if (!value) {
            this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
