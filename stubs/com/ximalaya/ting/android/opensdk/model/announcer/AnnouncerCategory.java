/* Stand-in for the Ximalaya open SDK (vendor jar, not served): called members only, over the small catalogue in CommonRequest. */
package com.ximalaya.ting.android.opensdk.model.announcer;

public class AnnouncerCategory {
    private long id;
    private String name;

    public AnnouncerCategory(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() { return id; }

    public String getVcategoryName() { return name; }

    public String getKind() { return "announcer_category"; }
}
