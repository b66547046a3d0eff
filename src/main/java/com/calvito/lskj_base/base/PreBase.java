/*
 * Plain holder for a user record made of a userid, a nickname and a right_flag string; each field
 * starts as null, and the getters return exactly what the setters stored.
 */
package com.calvito.lskj_base.base;

public class PreBase {

    private String userid;
    private String nickname;
    private String right_flag;

    public String getNickname() {
        return nickname;
    }

    public String getRight_flag() {
        return right_flag;
    }

    public String getUserid() {
        return userid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRight_flag(String right_flag) {
        this.right_flag = right_flag;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
