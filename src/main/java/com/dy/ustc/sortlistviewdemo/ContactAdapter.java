/*
 * Adapter that renders Contact rows and marks the first row of each sort-key group with a letter
 * header. A section number is the character code of a key's first letter, and getView shows the
 * header only on the first row whose key starts with that letter. This gives one header per group
 * when the list arrives grouped, as ContactGrouper returns it.
 */
package com.dy.ustc.sortlistviewdemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

/**
 * List适配器，需要实现SectionIndexer，为右侧索引栏提供支持
 *
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    private List<Contact> contacts = null;
    private Context context;
    /**
     * ARGB colors: grey names, with black header text on a grey header background.
     */
    private int nameTextColor = 0xff888888, letterTextColor = 0xff000000,
            letterBackgroundColor = 0xff888888;

    public ContactAdapter(Context context, List<Contact> data) {
        this.context = context;
        this.contacts = data;
    }

    public void setNameTextColor(int nameTextColor) {
        this.nameTextColor = nameTextColor;
    }

    /**
     * The adapter keeps the caller's list itself, and notifyDataSetChanged makes the ListView
     * redraw from it.
     */
    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public Contact getContact(int position){
        return contacts.get(position);
    }

    /**
     * 替换数据源，但却没有重新排序。
     */
    public void replaceContacts(List<Contact> data){
        contacts = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first index whose uppercased key starts with the section
        // code, or -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortKey = contacts.get(i).getSortKey();
            char firstChar = sortKey.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the first letter, so "B" gives 66; each sort key must be
        // non-empty.
        return contacts.get(position).getSortKey().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact mContent = contacts.get(position);
        ContactViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            // A new row is inflated once and its TextViews are cached in the tag, so recycled rows
            // skip findViewById.
            convertView = LayoutInflater.from(context).inflate(LayoutIds.contactItemLayout, null);
            viewHolder.nameView = (TextView) convertView.findViewById(ViewIds.nameView);
            viewHolder.letterView = (TextView) convertView.findViewById(ViewIds.letterView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        final int section = getSectionForPosition(position);
        // With keys A, A, B, rows 0 and 2 show headers and row 1 does not; the GONE branch is
        // needed because a recycled row may still show an old header.
        if (position == getPositionForSection(section)) {
            viewHolder.letterView.setVisibility(View.VISIBLE);
            viewHolder.letterView.setText(mContent.getSortKey());
            viewHolder.letterView.setTextColor(letterTextColor);
            viewHolder.letterView.setBackgroundColor(letterBackgroundColor);
        } else {
            viewHolder.letterView.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(this.contacts.get(position).getName());
        viewHolder.nameView.setTextColor(nameTextColor);
        return convertView;
    }


}
