package com.tuya.tutk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tutk.IOTC.MonitorClickListener;

/** Stand-in for the P2P camera library's video view (not served): a view that reports taps. */
public class TutkMoniterHardVideoView extends View {
    public TutkMoniterHardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetOnMonitorClickListener(final MonitorClickListener listener) {
        setOnClickListener(v -> listener.OnClick());
    }
}
