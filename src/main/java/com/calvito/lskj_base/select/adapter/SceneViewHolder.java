/*
 * Row view cache that SceneListAdapter stores in each row's tag; title shows the scene name and
 * subtitle is left empty.
 */
package com.calvito.lskj_base.select.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SceneViewHolder {
    LinearLayout root;
    ImageView icon;
    ImageView topDivider;
    ImageView bottomDivider;
    TextView title;
    TextView subtitle;
    CheckBox checkBox;
}
