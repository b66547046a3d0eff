/*
 * Plain holder for the fields parsed from a WeChat OAuth access-token response.
 */
package cn.calvito.lskj.weixin;

public class AuthToken {
    public String accessToken;
    public String expiresIn;
    public String refreshToken;
    public String openId;
    public String scope;
}
