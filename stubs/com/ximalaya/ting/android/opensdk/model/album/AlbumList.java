/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private List<Album> albums;
    private int totalPage;

    public AlbumList(List<Album> albums, int totalPage) {
        this.albums = albums;
        this.totalPage = totalPage;
    }

    public List<Album> getAlbums() { return albums; }

    public int getTotalPage() { return totalPage; }
}
