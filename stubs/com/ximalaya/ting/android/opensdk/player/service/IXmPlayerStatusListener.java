/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {
    void onBufferProgress(int percent);

    void onBufferingStart();

    void onBufferingStop();

    boolean onError(XmPlayerException exception);

    void onPlayPause();

    void onPlayProgress(int current, int duration);

    void onPlayStart();

    void onPlayStop();

    void onSoundPlayComplete();

    void onSoundPrepared();

    void onSoundSwitch(PlayableModel last, PlayableModel current);
}
