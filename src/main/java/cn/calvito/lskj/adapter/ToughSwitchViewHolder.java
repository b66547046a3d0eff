/*
 * Plain holder for the views of one tough-switch row: icon, name, state text and four key images.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ToughSwitchViewHolder {
    RelativeLayout rootLayout;
    LinearLayout iconLayout;
    ImageView iconImage;
    TextView nameText;
    TextView stateText;
    ImageView toughOne, toughTwo, toughThree, toughFour;
}
