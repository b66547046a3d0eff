/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
    private long id;
    private String albumTitle;
    private long categoryId;
    private Announcer announcer;

    public Album(long id, String albumTitle, long categoryId, Announcer announcer) {
        this.id = id;
        this.albumTitle = albumTitle;
        this.categoryId = categoryId;
        this.announcer = announcer;
    }

    public long getId() { return id; }

    public String getAlbumTitle() { return albumTitle; }

    public long getCategoryId() { return categoryId; }

    public Announcer getAnnouncer() { return announcer; }

    /**
     * Cover URLs are always null here, while the SDK's albums carry image URLs.
     */
    public String getCoverUrlMiddle() { return null; }

    public String getCoverUrlLarge() { return null; }
}
