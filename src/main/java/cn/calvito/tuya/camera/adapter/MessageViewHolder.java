/*
 * Caches a message row's two images, two labels and checkbox so that a recycled row can be bound
 * again without looking them up.
 */
package cn.calvito.tuya.camera.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {

    final MessageAdapter owner;
    ImageView icon;
    ImageView attachmentIcon;
    TextView contentLabel;
    TextView timeLabel;
    CheckBox checkBox;


    MessageViewHolder(MessageAdapter owner) {
        this.owner = owner;
    }
}
