/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.announcer;

import java.util.List;

public class AnnouncerCategoryList {
    private List<AnnouncerCategory> list;

    public AnnouncerCategoryList(List<AnnouncerCategory> list) { this.list = list; }

    public List<AnnouncerCategory> getList() { return list; }
}
