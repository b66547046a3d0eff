/*
 * Holds the QQ profile in a single shared instance. UserInfoListener writes into this same object
 * on every profile request, so every holder of it sees the latest status and values. Profile
 * fields come from the response, while the open ID and token are copied from the shared Tencent
 * instance.
 */
package cn.calvito.lskj.qq;

import java.io.Serializable;

public class QQUserInfo extends QQBaseInfo implements Serializable {


    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static QQUserInfo qqUserInfo;

    private String nickname;

    /**
     * Holds province and city joined with no separator, for example "Zhejiang" + "Hangzhou" gives
     * "ZhejiangHangzhou".
     */
    private String city;

    private String gender;

    /**
     * Holds the figureurl_qq_1 value from the profile response.
     */
    private String figureurl;

    // 下面两个是辅助属性
    private String openID;// QQ唯一标识
    /**
     * Filled from the shared Tencent instance, not from the profile JSON.
     */
    private String accessToken;

    /**
     * The private constructor leaves getInstance as the only factory in code, although Java
     * deserialization can still produce separate copies.
     */
    private QQUserInfo() {
    }

    public static QQUserInfo getInstance() {

        if (qqUserInfo == null) {
            qqUserInfo = new QQUserInfo();
        }
        return qqUserInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCity() {
        return city;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenID() {
        return openID;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order; the status field is not included.
        return "QQUserInfo [nickname=" + nickname + ", city=" + city
                + ", gender=" + gender + ", figureurl=" + figureurl + ", openID="
                + openID + ", accessToken=" + accessToken + "]";
    }

}
