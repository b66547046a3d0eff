/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class GussLikeAlbumList {
    private List<Album> albumList;

    public GussLikeAlbumList(List<Album> albumList) { this.albumList = albumList; }

    public List<Album> getAlbumList() { return albumList; }
}
