/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private List<Track> tracks;
    private int totalPage;

    public TrackList(List<Track> tracks, int totalPage) {
        this.tracks = tracks;
        this.totalPage = totalPage;
    }

    public List<Track> getTracks() { return tracks; }

    public int getTotalPage() { return totalPage; }
}
