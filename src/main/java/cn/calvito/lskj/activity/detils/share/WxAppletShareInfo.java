/*
 * Holds the path and share id for an applet share together with the activity that made it;
 * `transient` keeps that activity out of serialization.
 */
package cn.calvito.lskj.activity.detils.share;

class WxAppletShareInfo {
    String path;

    final transient ShareWxAppletActivity activity;

    long shareId;

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    WxAppletShareInfo(ShareWxAppletActivity shareWxAppletActivity) {
        this.activity = shareWxAppletActivity;
    }
}
