// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
package com.tencent.wxop.stat.common;

public class UserInfo2 {
    private String uid;
    private String mac;
    private int userType;

    public UserInfo2(String uid, String mac, int userType) {
        this.uid = uid;
        this.mac = mac;
        this.userType = userType;
    }

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public int getUserType() {
        return userType;
    }
}
