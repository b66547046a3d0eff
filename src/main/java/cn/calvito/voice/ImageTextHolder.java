/*
 * Caches a query row's icon and text views so ResultAdapter can reuse them.
 */
package cn.calvito.voice;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextHolder {
    ImageView icon;
    TextView label;

}
