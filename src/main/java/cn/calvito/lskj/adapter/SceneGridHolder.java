/*
 * Caches one scene tile's views so recycled grid cells skip repeated view lookups.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SceneGridHolder {
    LinearLayout layout;
    ImageView iconImg;
    ImageView timeIconImg;
    TextView nameTxt;

}
