/*
 * Plain holder for the views of one device row, including the three key images of a multi-way
 * switch.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DeviceViewHolder2 {
    RelativeLayout rootLayout;
    LinearLayout iconLayout;
    ImageView iconImage;
    TextView nameText;
    TextView statusText;
    TextView onlineText;
    //多路开关的按键
    ImageView switchOne, switchTwo, switchThree;

}
