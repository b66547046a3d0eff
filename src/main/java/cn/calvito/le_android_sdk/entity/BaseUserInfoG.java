/*
 * Holds basic user profile fields as plain strings with getters and setters: name, login name,
 * sex, and an address that its comment says is an email or phone number. Nothing is checked or
 * converted.
 */
package cn.calvito.le_android_sdk.entity;

public class BaseUserInfoG {
    /**
     * name :
     * loginame :
     * sex : 2
     * addess :
     */
    private String name;  //用户名字
    private String loginame;  //用户登录名
    /**
     * Kept as text, like the sample value 2 in the header comment, not as a number.
     */
    private String sex;
    private String addess;  //邮件or 手机号码

    public String getAddess() {
        return addess;
    }

    public String getLoginame() {
        return loginame;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public void setAddess(String addess) {
        this.addess = addess;
    }

    public void setLoginame(String loginame) {
        this.loginame = loginame;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
