/*
 * Binds Announcer entries to TextListAdapter's rows: the base class builds and highlights each
 * row, and this subclass supplies only the announcer's nickname.
 */
package com.jalbebex.jbsmartpro;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;

import java.util.List;

/**
 * Online announcers, by name.
 */
public class AnnouncerAdapter extends TextListAdapter<Announcer> {
    public AnnouncerAdapter(MainActivity activity, List<Announcer> list) {
        super(activity, list);
    }

    @Override
    String text(Announcer item) {
        return item.getNickname();
    }
}
