/*
 * Private fields with getters only, so values arrive by reflection. needPush is primitive and
 * reads false when the source leaves it out.
 */
package com.quanofen.service.bean;

/**
 * Result of a login: the session token and the account.
 */
public class UserBean {
    private String token;
    private String uid;
    private String email;
    private String mobile;
    private boolean needPush;

    public String getToken() { return token; }
    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public String getMobile() { return mobile; }
    public boolean isNeedPush() { return needPush; }
}
