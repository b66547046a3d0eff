/*
 * Account operations. Each method fills a new RequestMessage with a fixed api name, version "1.0"
 * and the caller's inputs, adds the token for calls on a signed-in account, and passes the message
 * to ApiClient.send with the caller's callback. Passwords are never sent as typed: every password
 * field holds the 32-character MD5 hex of the input. loadUserInfo wraps getUserInfo, parses the
 * reply into UserInfoRespon, and also stores a non-empty phone number in ApiConfig.userPhone.
 * countryCode is always "86" wherever it is sent.
 */
package com.quanofen.service.user;

import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.config.ApiConfig;
import com.quanofen.domain.RequestMessage;
import com.quanofen.domain.UserInfoRespon;
import com.quanofen.net.ApiClient;
import com.quanofen.net.Md5Util;
import com.quanofen.service.callback.UserInfoCallback;

import java.util.HashMap;
import java.util.Map;

public class UserService {
    /**
     * Sends neither parameters nor a token.
     */
    public static void checkUpgrade(Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.upgrade.get");
        requestMessage.setApiVersion("1.0");
        ApiClient.send(requestMessage, callback);
    }
    /**
     * Shares its api name with sendEmailResetCode and sendEmailBindCode. The three differ only in
     * messageType: "0" here, "2" and "3" there.
     */
    public static void sendRegisterEmailCode(String email, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.m.user.email.code.send");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("messageType", "0");
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }
    /**
     * With no callback, nothing is sent at all.
     */
    public static void loadUserInfo(String token, final UserInfoCallback callback1) {
        if (callback1 == null) {
            return;
        }
        getUserInfo(token, new StringCallback() {
            @Override
            public void onError(AppException e) {
                // Errors reported by the request layer reach the caller as onFailure with the
                // exception message.
                callback1.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                try {
                    Logger2.error("checkToken & 获取个人信息："+s);
                    try {
                        UserInfoRespon response = new Gson().fromJson(s, UserInfoRespon.class);
                        // The phone is stored before the success flag is checked, so a reply with
                        // success false but a non-empty phone still updates ApiConfig.userPhone. A
                        // null or empty phone leaves the earlier value in place.
                        if (response.getResult() != null && response.getResult().getLechenPhone() != null && !response.getResult().getLechenPhone().equals("")) {
                            ApiConfig.userPhone = response.getResult().getLechenPhone();
                        }
                        if (response.isSuccess()) {
                            // If success is true but the result is null, this log line throws, and
                            // the catch below reports onFailure instead of onUserInfo.
                            Logger2.error("用户名:" + response.getResult().getUsername() + "\n 邮箱" + response.getResult().getEmail());
                            callback1.onUserInfo(response);
                        } else {
                            callback1.onFailure(response.getErrorMsg());
                        }
                    }catch (Exception E){
                        E.printStackTrace();
                        callback1.onFailure(E.getMessage());
                    }


                } catch (Exception e) {
                    callback1.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * The password goes out as the MD5 hex of its default-encoding bytes, the same form the
     * register and reset calls send.
     */
    public static void loginWithEmail(String email, String password, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.email.password.login");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("password", Md5Util.md5String(password));
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * 推送开关
     */
    public static void updatePushSetting(String token, boolean state, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.push.update");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        Map<String, String> params = new HashMap<>();
        // The flag is sent as the text "true" or "false".
        params.put("needPush", state?"true":"false");
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * The code is passed as given; only the password is hashed.
     */
    public static void registerWithEmail(String email, String password, String code, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.email.register");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("password", Md5Util.md5String(password));
        params.put("code", code);
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * The old and new passwords are hashed separately, and the call carries the caller's token.
     */
    public static void resetEmailPassword(String email, String token, String oldPassword, String newPassword, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.email.password.reset");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("oldPassword", Md5Util.md5String(oldPassword));
        params.put("newPassword", Md5Util.md5String(newPassword));
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Mobile counterpart of sendRegisterEmailCode, with the same messageType "0" on the mobile
     * code api.
     */
    public static void sendMobileCode(String mobile, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.mobile.code.send");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("mobile", mobile);
        params.put("messageType", "0");
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Mirrors loginWithEmail with mobile in place of email, including the hashed password.
     */
    public static void loginWithMobile(String mobile, String password, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.mobile.password.login");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("mobile", mobile);
        params.put("password", Md5Util.md5String(password));
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Mirrors registerWithEmail: hashed password, code as given, no token.
     */
    public static void registerWithMobile(String mobile, String password, String code, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.mobile.register");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("mobile", mobile);
        params.put("password", Md5Util.md5String(password));
        params.put("code", code);
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }
    /**
     * Same shape as resetEmailPassword, with mobile in place of email.
     */
    public static void resetMobilePassword(String mobile, String token,String oldPwd, String newPwd, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.mobile.password.reset");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("mobile", mobile);
        params.put("oldPassword", Md5Util.md5String(oldPwd));
        params.put("newPassword", Md5Util.md5String(newPwd));
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }
    public static void sendEmailResetCode(String email, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.m.user.email.code.send");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("messageType", "2");
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Unlike resetEmailPassword, this sends no token and no old password, only the new password's
     * digest and the code.
     */
    public static void resetEmailPasswordByCode(String email,  String newPassword, String code, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.email.code.reset");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("newPassword", Md5Util.md5String(newPassword));
        params.put("code", code);
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    public static void sendEmailBindCode(String email, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.m.user.email.code.send");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("email", email);
        params.put("messageType", "3");
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Mobile counterpart of resetEmailPasswordByCode, also without a token.
     */
    public static void resetMobilePasswordByCode(String mobile,  String newPassword, String code, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.mobile.code.reset");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("mobile", mobile);
        params.put("newPassword", Md5Util.md5String(newPassword));
        params.put("code", code);
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Uses messageType "2", like sendEmailResetCode, but on the mobile code api.
     */
    public static void sendMobileResetCode(String mobile, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.mobile.code.send");
        requestMessage.setApiVersion("1.0");
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", "86");
        params.put("mobile", mobile);
        params.put("messageType", "2");
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * Unlike the other email calls, this sends no countryCode, and it carries the caller's token.
     */
    public static void bindEmail(String token,String email, String code, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.email.bind");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        requestMessage.setParams(params);
        ApiClient.send(requestMessage, callback);
    }

    /**
     * A token-only request. loadUserInfo calls it with its own parsing callback, while direct
     * callers handle the reply themselves.
     */
    public static void getUserInfo(String token, Callback2 callback) {
        final RequestMessage requestMessage = new RequestMessage();
        requestMessage.setApi("iote.app.user.info.get");
        requestMessage.setApiVersion("1.0");
        requestMessage.setToken(token);
        ApiClient.send(requestMessage, callback);
    }
}
