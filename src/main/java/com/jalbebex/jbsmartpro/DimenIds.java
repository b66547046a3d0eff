/*
 * Re-exports dimension ids from R under the same names, so the values always follow R.
 */
package com.jalbebex.jbsmartpro;

/**
 * Dimension resource ids of the album art.
 */
public final class DimenIds {
    public static final int color_view_width = R.dimen.color_view_width;
    public static final int color_round_stroke = R.dimen.color_round_stroke;
    public static final int music_album_width = R.dimen.music_album_width;
}
