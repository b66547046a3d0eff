/*
 * Caches one device row's child views as the row's tag, so recycled rows skip repeated
 * findViewById lookups.
 */
package cn.calvito.lskj.fragment.device;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
    LinearLayout rowLayout;
    TextView nameView;
    TextView brightnessView;
    TextView statusView;
    ImageView iconView;
    ImageView lineUpView;
    ImageView lineDownView;
    ImageView cctView;
}
