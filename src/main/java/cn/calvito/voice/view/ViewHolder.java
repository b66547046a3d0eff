/*
 * Caches the child views of one voice list row, so VoiceListAdapter.getView can rebind a recycled
 * row without looking the views up again.
 */
package cn.calvito.voice.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder
{
    final VoiceListAdapter adapter;
    LinearLayout container;
    ImageView icon;
    TextView title;
    TextView speakButton;
    TextView description;
    
    ViewHolder(VoiceListAdapter adapter) {
        this.adapter = adapter;
    }
}
