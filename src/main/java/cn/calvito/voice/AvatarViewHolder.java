/*
 * Caches the four child views of a reply row so ResultAdapter skips repeated lookups.
 */
package cn.calvito.voice;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class AvatarViewHolder {
    CircleImageView avatar;
    TextView title;
    ImageView icon;
    TextView subtitle;

}
