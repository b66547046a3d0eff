/*
 * Turns broadcast media commands into player actions on the owning MainActivity. Each broadcast's
 * command extra is read, then MainActivity.isNetMusic chooses the target: the streaming player in
 * mPlayerManager, or the local path through mMediaPlayer and playMusic. The flag is read per
 * broadcast, so switching sources needs no new receiver.
 */
package com.jalbebex.jbsmartpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaControlReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    MediaControlReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which matches none of the branches below, so such a
        // broadcast does nothing.
        String action = intent.getStringExtra("command");

        if(mainActivity.isNetMusic) {
            // All three commands toggle, so play while already playing pauses.
            if ("play-pause".equals(action) || "play".equals(action) || "pause".equals(action)) {
                if (mainActivity.mPlayerManager.isPlaying()) {
                    mainActivity.mPlayerManager.pause();
                } else {
                    mainActivity.mPlayerManager.play();
                }
            } else if ("next".equals(action)) {
                // Skipping forward or back only happens while playing and when a neighbouring
                // sound exists; otherwise the command is dropped.
                if (mainActivity.mPlayerManager.isPlaying()) {
                    if (mainActivity.mPlayerManager.hasNextSound()) {
                        mainActivity.mPlayerManager.playNext();
                    }
                }
            }  else if ("pre".equals(action)) {
                if (mainActivity.mPlayerManager.isPlaying()) {
                    if (mainActivity.mPlayerManager.hasPreSound()) {
                        mainActivity.mPlayerManager.playPre();
                    }
                }
            }
        }else{
            if ("play-pause".equals(action) || "play".equals(action) || "pause".equals(action)) {//播放/暂停
                // The null check sends a toggle made before any local player exists to
                // playMusic(0).
                if (mainActivity.mMediaPlayer != null && mainActivity.mMediaPlayer.isPlaying()) {//当前为播放状态,就暂停
                    mainActivity.playMusic(1);
                } else {
                    mainActivity.playMusic(0);
                }
                // 下一首按钮
            } else if ("next".equals(action)) {
                mainActivity.playMusic(5);
            } else if ("pre".equals(action)) {
                mainActivity.playMusic(6);
            }
        }
    }

}
