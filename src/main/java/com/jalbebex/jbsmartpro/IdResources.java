/*
 * Re-exports the view ids of a playlist row from R, so row-binding code can pass them to
 * findViewById. The values always follow R.
 */
package com.jalbebex.jbsmartpro;

/**
 * View ids of a playlist row.
 */
public final class IdResources {
    public static final int music_list_index = R.id.music_list_index;
    public static final int music_list_musicName = R.id.music_list_musicName;
    public static final int music_list_author = R.id.music_list_author;
    public static final int music_item_log = R.id.music_item_log;
    public static final int music_list_time = R.id.music_list_time;
}
