/*
 * Callback interface that hands an album id to the implementer through onAlbumChangle.
 */
package com.jalbebex.jbsmartpro;

public interface AlbumChangeListener {
    void onAlbumChangle(long albumId);
}
