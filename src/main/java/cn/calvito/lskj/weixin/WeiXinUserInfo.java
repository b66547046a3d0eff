package cn.calvito.lskj.weixin;

import java.io.Serializable;

/**
 * The signed-in WeChat user, filled by WeiXinAuthHelper.fetchUserInfo from WeChat's userinfo
 * reply; one instance for the process.
 */
public class WeiXinUserInfo implements Serializable {
    private static WeiXinUserInfo instance;

    public String unionid;
    public String openID;
    public String nickname;
    public int sex;
    public String headimgurl;
    public String province;
    public String city;
    public String refresh_token;

    public static synchronized WeiXinUserInfo getInstance() {
        if (instance == null) {
            instance = new WeiXinUserInfo();
        }
        return instance;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenID() {
        return openID;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
