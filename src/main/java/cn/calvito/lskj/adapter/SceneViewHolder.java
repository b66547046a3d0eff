/*
 * Caches the views of one scene row, so SceneListAdapter.getView can reuse them through the row's
 * tag instead of looking them up again.
 */
package cn.calvito.lskj.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SceneViewHolder {
    final SceneListAdapter adapter;
    ImageView icon;
    TextView nameTxt;
    TextView devicesTxt;
    TextView onlineTxt;
    LinearLayout layout;

    SceneViewHolder(SceneListAdapter sceneListAdapter) {
        this.adapter = sceneListAdapter;
    }
}
