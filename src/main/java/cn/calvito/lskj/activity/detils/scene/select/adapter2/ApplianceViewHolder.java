/*
 * Holds the child-row views that ApplianceAdapter.getDeviceView finds once per inflated row and
 * keeps in the view's tag for reuse on recycled rows.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ApplianceViewHolder {
    RelativeLayout rootLayout;
    LinearLayout iconLayout;
    ImageView icon;
    TextView nameText;
    TextView statusText;
    ImageView divider;
    RadioGroup switchGroup;
    RadioButton switchOne;
    RadioButton switchTwo;
    RadioButton switchThree;
}
