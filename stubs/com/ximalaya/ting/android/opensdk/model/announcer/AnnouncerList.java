/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.announcer;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;

import java.util.List;

public class AnnouncerList {
    private List<Announcer> announcerList;
    private int totalPage;

    public AnnouncerList(List<Announcer> announcerList, int totalPage) {
        this.announcerList = announcerList;
        this.totalPage = totalPage;
    }

    public List<Announcer> getAnnouncerList() { return announcerList; }

    public int getTotalPage() { return totalPage; }
}
