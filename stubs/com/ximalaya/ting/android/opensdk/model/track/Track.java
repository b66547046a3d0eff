/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;

public class Track extends PlayableModel {
    private String trackTitle;
    private long albumId;
    private int duration;
    private Announcer announcer;

    public Track(long id, String trackTitle, long albumId, int duration, Announcer announcer) {
        setDataId(id);
        this.trackTitle = trackTitle;
        this.albumId = albumId;
        this.duration = duration;
        this.announcer = announcer;
    }

    public String getTrackTitle() { return trackTitle; }

    public long getAlbumId() { return albumId; }

    public int getDuration() { return duration; }

    public Announcer getAnnouncer() { return announcer; }

    /**
     * Cover URLs are always null here, while the SDK's tracks carry image URLs.
     */
    public String getCoverUrlMiddle() { return null; }

    public String getCoverUrlLarge() { return null; }
}
