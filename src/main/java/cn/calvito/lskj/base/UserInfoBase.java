/*
 * A Serializable user profile: name, login name, photo, sex, age, address, wechat_openid, a
 * message notification setting, a voice notification setting and its count. Everything is a
 * String, and setters store values unchecked. Only voiceNotify has an initial value; every other
 * field starts as null.
 */
package cn.calvito.lskj.base;

import java.io.Serializable;

public class UserInfoBase implements Serializable {
    private String name;
    private String loginname;
    private String photo;
    private String sex;
    /**
     * Age is kept as text, so arithmetic or range checks need parsing by the caller.
     */
    private String age;
    private String addess;
    private String wechat_openid;
    private String messageNotify;
    /**
     * Starts as an empty string while the other fields start as null, so getVoiceNotify never
     * returns null on a fresh object.
     */
    private String voiceNotify = "";
    /**
     * A count stored as text. Integer.parseInt on it throws NumberFormatException for null or
     * non-digit text.
     */
    private String voiceNotifyCount;

    public UserInfoBase() {

    }

    public String getAddess() {
        return addess;
    }

    public String getAge() {
        return age;
    }

    public String getLoginname() {
        return loginname;
    }

    public String getMessageNotify() {
        return messageNotify;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getVoiceNotify() {
        return voiceNotify;
    }

    public String getVoiceNotifyCount() {
        return voiceNotifyCount;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setAddess(String addess) {
        this.addess = addess;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public void setMessageNotify(String messageNotify) {
        this.messageNotify = messageNotify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setVoiceNotify(String voiceNotify) {
        this.voiceNotify = voiceNotify;
    }

    public void setVoiceNotifyCount(String voiceNotifyCount) {
        this.voiceNotifyCount = voiceNotifyCount;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }
}
