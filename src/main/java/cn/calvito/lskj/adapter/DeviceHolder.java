/*
 * Caches the views of one device-layout row in SecurityListAdapter so a recycled row is refilled
 * without new view lookups.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeviceHolder {
    final SecurityListAdapter adapter;
    LinearLayout iconLayout;
    ImageView iconImg;
    TextView nameTxt;
    TextView statusTxt;
    TextView brightnessTxt;
    TextView modeTxt;

    DeviceHolder(SecurityListAdapter adapter) {
        this.adapter = adapter;
    }
}
