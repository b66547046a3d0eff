/*
 * Holds the views of one item_appliance row; they are found once at inflation and read back from
 * the view's tag by ApplianceAdapter.getView, which rebinds them for each device.
 */
package cn.calvito.lskj.activity.appliance;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

class ApplianceViewHolder {
    SwipeMenuLayout swipeMenu;
    RelativeLayout container;
    TextView nameText;
    TextView statusText;
    TextView onlineText;
    Button renameButton;
    Button deleteButton;
    ImageView icon;
    LinearLayout iconLayout;
    RadioGroup switchGroup;
    RadioButton switchOne;
    RadioButton switchTwo;
    RadioButton switchThree;


}
