/*
 * Gives do-nothing versions of player status callbacks, so a subclass overrides only the events it
 * needs. The error callback returns false unless a subclass overrides it.
 */
package com.jalbebex.jbsmartpro;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 * Desc: 播放器状态回调的空实现
 */
public class PlayerListenerAdapter {
    public void onPlayStart() {

    }

    public void onPlayPause() {

    }

    public void onPlayStop() {

    }

    public void onSoundPlayComplete() {

    }

    public void onSoundPrepared() {

    }

    public void onSoundSwitch(PlayableModel last, PlayableModel current) {

    }

    public void onBufferingStart() {

    }

    public void onBufferingStop() {

    }

    public void onBufferProgress(int percent) {

    }

    public void onPlayProgress(int currPos, int duration) {

    }

    public boolean onError(XmPlayerException exception) {

        return false;
    }


}
