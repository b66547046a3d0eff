/*
 * Resolves a colour resource once, then on each click clears the owner dialog's light status
 * selection, stores the colour as its RGB value and sends it.
 */
package cn.calvito.lskj.dialog;

import android.support.annotation.ColorRes;
import android.view.View;

class ColorCheckListener implements View.OnClickListener {
    final DeviceControlDialog owner;
    int color;

    public ColorCheckListener(DeviceControlDialog owner, @ColorRes int colorDes) {
        this.owner = owner;
        color = owner.context.getResources().getColor(colorDes);
    }

    @Override
    public void onClick(View v) {
        owner.lightStatusGroup.clearCheck();
        owner.rgbValue = color;
        owner.sendRgbValue();
    }
}
