/*
 * Binds Album entries to TextListAdapter's rows: the base class inflates and highlights each row,
 * and this subclass supplies only each album's title.
 */
package com.jalbebex.jbsmartpro;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * Online albums, by title.
 */
public class AlbumAdapter extends TextListAdapter<Album> {
    public AlbumAdapter(MainActivity activity, List<Album> list) {
        super(activity, list);
    }

    @Override
    String text(Album item) {
        return item.getAlbumTitle();
    }
}
