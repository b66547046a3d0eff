/*
 * Backs the voice list. Each VoiceCommandInfo is shown as a row with a checked or unchecked icon,
 * its key as the title, its hint as the description, and a speak button that plays a sample
 * through SpeakUtils. The selection is kept in two places that must agree: the selected flag on
 * each voice and the selectedVoice field. The constructor sets both from the saved preference. A
 * row click clears every flag, marks the new voice and calls notifyDataSetChanged so the icons
 * redraw. VoiceSelectDialog reads getSelectedVoice when confirm is pressed.
 */
package cn.calvito.voice.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.DrawableRes;
import cn.calvito.voice.IdRes2;
import cn.calvito.voice.LayoutRes3;
import cn.calvito.voice.model.VoiceCommandInfo;
import cn.calvito.voice.utils.SpeakUtils;

import java.util.List;

class VoiceListAdapter extends BaseAdapter
{
    /**
     * The list is held by reference, and the adapter sets the selected flag on these same objects,
     * so the caller's list sees those changes.
     */
    private List<VoiceCommandInfo> voices;
    /**
     * Stays null when the saved name matches no voice's value; confirming then passes null to the
     * listener.
     */
    VoiceCommandInfo selectedVoice;
    final VoiceSelectDialog dialog;
    
    public VoiceListAdapter(VoiceSelectDialog dialog, List<VoiceCommandInfo> voices)
    {
        this.dialog = dialog;
        this.voices = voices;
        
        
        String voiceName = PrefsUtil.getInstance().getString("VOICE_PLAYER_NAME");
        // When the stored name is the literal "unKown", the default "xiaoqi" is used instead.
        if (voiceName.equals("unKown"))
            voiceName = "xiaoqi";
        // Only the first voice whose value equals the name is marked, because break stops the
        // scan. If none match, no flag is set.
        for (VoiceCommandInfo voice : voices)
        {
            if (voice.getValue().equals(voiceName))
            {
                voice.setSelected(true);
                this.selectedVoice = voice;
                break;
            }
        }
    }
    
    public VoiceCommandInfo getVoice(int position)
    {
        return voices.get(position);
    }
    
    /**
     * Clears the flags only and leaves selectedVoice untouched, so a caller must assign it
     * afterwards, as the row click does.
     */
    public void clearSelection()
    {
        for (VoiceCommandInfo voice : voices)
        {
            voice.setSelected(false);
        }
    }
    
    public VoiceCommandInfo getSelectedVoice()
    {
        return selectedVoice;
    }
    
    @Override
    public int getCount()
    {
        return voices.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return getVoice(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row inflates the item layout and keeps its holder in the view tag; a recycled row
        // takes the holder back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder(this);
            convertView = View.inflate(dialog.getContext(), LayoutRes3.voiceListItem, null);
            holder.container = (LinearLayout) convertView.findViewById(IdRes2.itemContainer);
            holder.icon = (ImageView) convertView.findViewById(IdRes2.itemIcon);
            holder.title = (TextView) convertView.findViewById(IdRes2.itemTitle);
            holder.speakButton = (TextView) convertView.findViewById(IdRes2.itemSpeak);
            holder.description = (TextView) convertView.findViewById(IdRes2.itemDescription);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The listener is replaced on every bind so it captures this row's current position; a
        // recycled view would otherwise act on the position it was first bound to.
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // ignore a click on the voice that is already selected
                if (selectedVoice != null && selectedVoice.getKey().equals(getVoice(position).getKey()))
                    return;
                // The already-selected check above compares keys, not identity. Past it, every
                // flag is cleared before the new voice is marked, so at most one row shows as
                // checked.
                clearSelection();
                selectedVoice = getVoice(position);
                getVoice(position).setSelected(true);
                // Makes the list call getView again for the visible rows, which redraws each icon
                // from its flag.
                notifyDataSetChanged();
            }
        });
        holder.icon.setImageResource(getVoice(position).isSelected() ? DrawableRes.voiceChecked : DrawableRes.voiceUnchecked);
        holder.title.setText(getVoice(position).getKey());
        holder.description.setText(getVoice(position).getHint());
        holder.speakButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SpeakUtils.getInstance().speakTestWithReporterName(getVoice(position));
            }
        });
        return convertView;
    }
}
