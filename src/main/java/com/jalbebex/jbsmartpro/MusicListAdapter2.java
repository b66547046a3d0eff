/*
 * Fills an AdapterView with PListEntry rows, showing each entry's name, its artist and a one-based
 * position number. Row views are inflated once and then reused, with a MusicListHolder kept in the
 * view tag so the three text views are looked up only when a row is first built. The row at
 * CardMusicFragment.currID minus one gets the theme color background, and every other row gets
 * opaque white.
 */
package com.jalbebex.jbsmartpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData.PListEntry;

import java.util.List;

public class MusicListAdapter2 extends BaseAdapter
{
    private Context context;
    private List<PListEntry> list;
    /**
     * Keeps the given list reference itself, so later changes to that list show up only after
     * notifyDataSetChanged.
     */
    public MusicListAdapter2(Context context, List<PListEntry> mList)
    {
        this.context = context;
        this.list = mList;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicListHolder holder;
        if (convertView == null) {
            holder = new MusicListHolder(this);
            // Inflating with a null parent drops the layout params declared on the item's root
            // view.
            convertView = LayoutInflater.from(context).inflate(LayoutResources.music_list_item,null);
            holder.name = (TextView) convertView.findViewById(ViewIds.music_list_musicName);
            holder.author = (TextView) convertView.findViewById(ViewIds.music_list_author);
            holder.index = (TextView) convertView.findViewById(ViewIds.music_list_index);
            convertView.setTag(holder);
        }else {
            holder = (MusicListHolder) convertView.getTag();
        }
        PListEntry mylist = list.get(position);
        // Every field, including the background below, is set on each call because a recycled view
        // still shows the previous row's values.
        holder.name.setText(mylist.name);
        holder.author.setText(mylist.artist);
        // Position 0 is shown as 1.
        holder.index.setText((position + 1) + "");
        // highlight the track that is currently playing
        convertView.setBackgroundColor(position == com.jalbebex.jbsmartpro.CardMusicFragment.currID-1 ?
                parent.getContext().getResources().getColor(ColorIdRes.theme_color) : 0xFFFFFFFF);

        return convertView;
    }
}
