/*
 * Holds one icon and two text views of a list row for reuse.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SceneRecomHolder {
    ImageView iconImg;
    TextView nameTxt;
    TextView contentTxt;
}
