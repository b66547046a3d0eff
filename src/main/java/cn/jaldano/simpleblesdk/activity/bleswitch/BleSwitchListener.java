/*
 * Connects one SimbleOnOffButton to a fixed channel index. An on press or off press sends
 * changeSwitchState for that index with true or false to the activity's current device, then plays
 * the click sound.
 */
package cn.jaldano.simpleblesdk.activity.bleswitch;

import cn.jaldano.simpleblesdk.view.OnOffClickListener;

import com.calvito.lskj_base.BaseApplication;

class BleSwitchListener implements OnOffClickListener {
    int index;
    final BleSwitchActivity activity;
    public BleSwitchListener(BleSwitchActivity activity,int index){
        this.activity=activity;
        this.index=index;
    }
    @Override
    public void onOnClick() {
        activity.device.changeSwitchState(index, true);
        BaseApplication.appHelper.play();
    }

    @Override
    public void onOffClick() {
        activity.device.changeSwitchState(index, false);
        BaseApplication.appHelper.play();
    }
}
