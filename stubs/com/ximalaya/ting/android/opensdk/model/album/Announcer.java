/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {
    private long announcerId;
    private String nickname;
    private long categoryId;

    public Announcer(long announcerId, String nickname, long categoryId) {
        this.announcerId = announcerId;
        this.nickname = nickname;
        this.categoryId = categoryId;
    }

    public long getAnnouncerId() { return announcerId; }

    public String getNickname() { return nickname; }

    public long getCategoryId() { return categoryId; }

    /**
     * Always null here; the SDK returns the announcer's avatar URL.
     */
    public String getAvatarUrl() { return null; }
}
