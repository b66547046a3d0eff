/*
 * Toggles one channel when its icon is tapped: it reads that channel's bit from the device's
 * getSub() value, sends the opposite state for that index, then plays the click sound.
 */
package cn.jaldano.simpleblesdk.activity.bleswitch;

import android.view.View;

import com.calvito.lskj_base.BaseApplication;

class SwitchClickListener implements View.OnClickListener {
    int index;
    final BleSwitchActivity activity;

    public SwitchClickListener(BleSwitchActivity activity,int index){
    this.activity=activity;
        this.index=index;
    }

    @Override
    public void onClick(View v) {
        // Example: index 2 gives a mask of 4. With a sub value of 6 (binary 0110) that bit is set,
        // so the tap sends false.
        int bss = (int) Math.pow(2D, (double) index);
        if ((activity.device.getSub() & bss) == bss) {
            // 开变关
            activity.device.changeSwitchState(index, false);
        } else {
            // 关变开
            activity.device.changeSwitchState(index, true);
        }
        BaseApplication.appHelper.play();
    }
}
