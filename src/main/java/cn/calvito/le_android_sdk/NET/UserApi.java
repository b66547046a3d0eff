/*
 * Builds the account requests as GET URLs on a base URL and queues them through RequestManager
 * with the caller's StringCallback. These cover verification codes, login by email or phone,
 * registration, password reset and password change. Unlike DeviceApi, these are instance methods
 * and never read the stored session token. Only changePassword takes a token, as an argument.
 * Every user-supplied string is percent-encoded, except in loginByUserInfo. Integer type codes are
 * appended as they are, since digits need no encoding.
 */
package cn.calvito.le_android_sdk.NET;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserApi {

    /**
     * The value is copied from ServerConfig.serverUrl when the instance is created. Reassigning
     * serverUrl later does not change the URLs of an existing UserApi.
     */
    private String baseUrl = ServerConfig.serverUrl;

    private void sendGetRequest(String url, Callback2<?> callback) {
        Request request = new Request(url, Request.RequestMethod.GET);
        request.setCallback(callback);
        RequestManager.getInstance().addRequest(request);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void validateMobileCode(String mobile, int userType, int messageType, StringCallback stringCallback) {
        //手机号、用户类型、验证码类型
        String url = baseUrl + "/user/message_valid?mobile=" + encode(mobile) + "&user_type=" + userType + "&message_type=" + messageType;
        sendGetRequest(url, stringCallback);
    }

    public void loginByEmail(String email, String psw, int type, StringCallback stringCallback) {
        //邮箱登录
        String url = baseUrl + "/authorize?client_id=10000&response_type=token&redirect_uri=%2FIOTServer%2FAppTest%2Ftest1.jsp&&email=" + encode(email) + "&passwd=" + encode(psw) + "&user_type=" + type;
        sendGetRequest(url, stringCallback);
    }

    public void loginByUserInfo(String phone, String psw, StringCallback stringCallback) {
        //手机号登录
        UserInfo userInfo = new UserInfo(phone, psw);
        // The phone and password parameters come from UserInfo.toString() and are inserted as they
        // are, so the query depends on that method's output. Empty email and phonecode parameters
        // are appended after it.
        String loginQuery = userInfo.toString();
        String url = baseUrl + "/authorize?client_id=10000&response_type=token&redirect_uri=%2FIOTServer%2FAppTest%2Ftest1.jsp&" + loginQuery + "&email=&phonecode=";
        sendGetRequest(url, stringCallback);
    }

    public void registerByPhone(String phone, String sms, String psw, int type, StringCallback stringCallback) {
        //手机号注册
        String url = baseUrl + "/user/register?phonecode=" + encode(phone) + "&password=" + encode(psw) + "&verify=" + encode(sms) + "&user_type=" + type;
        sendGetRequest(url, stringCallback);
    }

    public void resetPasswordByPhone(String phone, String sms, String psw, StringCallback stringCallback) {
        //手机重置密码
        String url = baseUrl + "/user/changepassword_m?phonecode=" + encode(phone) + "&verifycode=" + encode(sms) + "&newpassword=" + encode(psw);
        sendGetRequest(url, stringCallback);
    }

    public void sendEmailVerifyCode(String email, int userType, int type, StringCallback stringCallback) {
        //发送邮箱验证码
        String url = baseUrl + "/user/sendverifybyemail?email=" + encode(email) + "&user_type=" + userType + "&message_type=" + type;
        sendGetRequest(url, stringCallback);
    }

    public void registerByEmail(String email, String sms, String psw, int userType, StringCallback stringCallback) {
        //邮箱注册
        String url = baseUrl + "/user/register?email=" + encode(email) + "&password=" + encode(psw) + "&verify=" + encode(sms) + "&user_type=" + userType;
        sendGetRequest(url, stringCallback);
    }

    public void resetPasswordByEmail(String email, String sms, String psw, StringCallback stringCallback) {
        //重置密码
        String url = baseUrl + "/user/changepasswordbyemail?email=" + encode(email) + "&verifycode=" + encode(sms) + "&newpassword=" + encode(psw);
        sendGetRequest(url, stringCallback);
    }

    public void changePassword(String tk, String newPsw, String oldPsw, StringCallback stringCallback) {
        //修改密码
        String url = baseUrl + "/user/changepassword?token=" + encode(tk) + "&format=json&timestamp=" + System.currentTimeMillis() + "&password=" + encode(newPsw) + "&oldpassword=" + encode(oldPsw);
        sendGetRequest(url, stringCallback);
    }


}
