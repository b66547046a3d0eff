// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
package com.tencent.wxop.stat;

public class EventParams {
    private String appKey;
    private String channel;
    private String appVersion;
    private boolean important;

    public EventParams(String appKey, String channel, String appVersion, boolean important) {
        this.appKey = appKey;
        this.channel = channel;
        this.appVersion = appVersion;
        this.important = important;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isImportant() {
        return important;
    }
}
