/*
 * Callback that MediaController.pause forwards to, so a player can react by pausing.
 */
package com.calvito.lskj_base.event;

public interface PlaybackListener {
    void onPause();
}
