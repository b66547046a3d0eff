/*
 * Single-method callback interface that receives one boolean flag when playback state changes.
 */
package com.jalbebex.jbsmartpro;

public interface PlaybackStateListener {
	void onSateChange(boolean playOrPause);
}
