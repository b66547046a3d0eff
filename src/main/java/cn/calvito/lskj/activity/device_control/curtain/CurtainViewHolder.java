/*
 * Holds one list row's child views, found once when the row is inflated, so CurtainAdapter.getView
 * can fill them again through the view tag without searching the layout.
 */
package cn.calvito.lskj.activity.device_control.curtain;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CurtainViewHolder {
    RelativeLayout rootLayout;
    LinearLayout iconLayout;
    ImageView iconImage;
    TextView nameText;
    TextView statusText;
    TextView onlineText;
}
