/*
 * Click handler for one preset time button: stores times[i] as the activity's pending time,
 * displays it, and schedules the same debounced message 0 send.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import android.view.View;

class PresetTimeClickListener implements View.OnClickListener {

    final BleSensorActivity activity;
    int i;

    public PresetTimeClickListener(BleSensorActivity activity, int i) {
        this.activity = activity;
        this.i = i;
    }

    @Override
    public void onClick(View v) {

        activity.timeSeconds = activity.times[i];
        activity.handler.removeMessages(0);
        activity.handler.sendEmptyMessageDelayed(0, 200);
        activity.timeText.setText(activity.timeSeconds + "");
    }
}
