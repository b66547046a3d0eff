/*
 * Click listener for one B9 delay radio. It holds that radio's index, 0 to 4, and on a click
 * copies timeSceneValues[index] into the activity's timeSceneValue, which the OK button later
 * encodes, and logs it.
 */
package cn.calvito.lskj.activity.security.infrared;

import android.view.View;

import cn.calvito.le_android_sdk.protocol.Logger2;

class TimeSceneClickListener implements View.OnClickListener {
    final InfraredActivity activity;
    int index;

    public TimeSceneClickListener(InfraredActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        activity.timeSceneValue = activity.timeSceneValues[index];
        Logger2.error("[InfraredActivity] timeSce2:" + activity.timeSceneValue);
    }
}
