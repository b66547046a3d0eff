/*
 * Keeps SetTimeView.weekMask in step with one weekday check box by adding or removing that box's
 * bit.
 */
package cn.calvito.lskj.activity.detils.settime;

import android.widget.CompoundButton;

class WeekBoxListener implements CompoundButton.OnCheckedChangeListener {

    private int index;
    final SetTimeView view;
    public WeekBoxListener(SetTimeView view,int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Index 0 to 6 gives bit values 1 to 64.
        int i = (int) Math.pow(2, index);
        if (b) {
            view.weekMask +=i;
        }else {
            view.weekMask-=i;
        }
    }
}
