/*
 * Plain package-private container of six view references, with no methods or logic of its own.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class DeviceViewHolder {
    RelativeLayout rootLayout;
    TextView offlineText;
    ImageView iconImage;
    TextView nameText;
    ImageView selectCheck;
    ImageView iconLine;
}
