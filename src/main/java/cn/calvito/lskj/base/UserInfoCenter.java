/*
 * A process-wide holder of the current user's details, reached through getInstance, which creates
 * the single instance on its first call. Text fields start as empty strings, the icon Bitmap as
 * null and needPush as false, so readers get empty text rather than null for missing details.
 * resetUserInfo drops the shared instance; the next getInstance builds a fresh, empty one, while
 * any reference a caller kept still points to the old object.
 */
package cn.calvito.lskj.base;

import android.graphics.Bitmap;

public class UserInfoCenter {
    /**
     * The single shared instance. It is null before the first getInstance call and again after
     * resetUserInfo.
     */
    private static UserInfoCenter userInfo;
    private String loginame = "";
    private String name = "";
    private String sex = "";
    private String addess = "";
    private String age = "";
    private String icon_url = "";
    private String qq_openid = "";
    private String wechat_openid = "";
    private String mobile = "";
    private String email = "";
    private Bitmap iconBitmap;
    private boolean needPush = false;
    private String wechat_refresh_token = "";

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private UserInfoCenter() {
    }

    public static UserInfoCenter getInstance() {
        // Creates the instance lazily. Later calls return the same object until resetUserInfo
        // clears it.
        if (userInfo == null) {
            userInfo = new UserInfoCenter();
        }
        return userInfo;
    }

    public String getAddess() {
        return addess;
    }

    public String getAge() {
        return age;
    }

    public String getEmail() {
        return email;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLoginame() {
        return loginame;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public String getSex() {
        return sex;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public String getWechat_refresh_token()
    {
        return wechat_refresh_token;
    }

    public boolean isNeedPush() {
        return needPush;
    }

    /**
     * Clears only the static reference, not this object's fields. Code holding the old instance
     * keeps seeing the old values, and only the next getInstance call starts empty.
     */
    public void resetUserInfo() {
        userInfo = null;
    }

    public void setAddess(String addess) {
        this.addess = addess;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setLoginame(String loginame) {
        this.loginame = loginame;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedPush(boolean needPush) {
        this.needPush = needPush;
    }

    public void setQq_openid(String qq_openid) {
        this.qq_openid = qq_openid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public void setWechat_refresh_token(String wechat_refresh_token)
    {
        this.wechat_refresh_token = wechat_refresh_token;
    }
}
