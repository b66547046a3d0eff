/*
 * Pauses whichever player in MainActivity is playing when a call rings or is answered, and resumes
 * it when the phone goes idle again. The activity's phonestate field records what was paused: 1
 * for mMediaPlayer, 2 for mPlayerManager, 0 for nothing. On idle, only the player recorded there
 * is resumed.
 */
package com.jalbebex.jbsmartpro;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/*
 * 电话监听
 */
class PhoneCallListener extends PhoneStateListener {
    private final MainActivity activity;

    PhoneCallListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:// 来电
                if (activity.mMediaPlayer != null) {
                    if (activity.mMediaPlayer.isPlaying()) {
                        activity.mMediaPlayer.pause();
                        activity.phonestate = 1;
                    }
                }

                // This check runs after the mMediaPlayer one. If both were playing, phonestate
                // ends as 2 and only mPlayerManager is resumed on idle.
                if (activity.mPlayerManager != null) {
                    if (activity.mPlayerManager.isPlaying()) {
                        activity.mPlayerManager.pause();
                        activity.phonestate = 2;
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:

                // Clearing phonestate afterwards makes a later idle event with nothing paused do
                // nothing.
                if (activity.phonestate == 1) {
                    activity.playMusic(0);
                    activity.phonestate = 0;
                }
                if (activity.phonestate == 2) {
                    activity.mPlayerManager.play();
                    activity.phonestate = 0;
                }
                break;
        }
    }
}
