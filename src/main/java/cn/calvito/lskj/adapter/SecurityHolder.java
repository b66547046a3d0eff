/*
 * Caches the views of a C0 or B9 sensor row in SecurityListAdapter, stored in the row's tag for
 * reuse.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SecurityHolder {
    final SecurityListAdapter adapter;
    TextView nameTxt;
    TextView statusTxt;
    TextView contactATxt;
    TextView contactBTxt;
    ImageView iconImg;

    SecurityHolder(SecurityListAdapter adapter) {
        this.adapter = adapter;
    }
}
