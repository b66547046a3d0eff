/*
 * Holds the views of one item_yk_scene_show row for SceneSelectAdapter, which fills them after
 * inflation and reads the holder back from the view's tag.
 */
package cn.calvito.lskj.activity.appliance;

import android.widget.ImageView;
import android.widget.TextView;

class SceneViewHolder {

    final SceneSelectAdapter adapter;

    SceneViewHolder(SceneSelectAdapter adapter) {
        this.adapter = adapter;
        positionText = null;
        nameText = null;
        detailsText = null;
        setButton = null;
    }

    TextView positionText;
    TextView nameText;
    TextView detailsText;
    ImageView setButton;

}
