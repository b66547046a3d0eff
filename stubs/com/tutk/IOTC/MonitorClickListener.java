package com.tutk.IOTC;

/** Stand-in for the P2P camera library (not served): a tap on the video view. */
public interface MonitorClickListener {
    void OnClick();
}
