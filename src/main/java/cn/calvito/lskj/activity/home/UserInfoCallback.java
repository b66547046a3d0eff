/*
 * Handles the reply to the user-info request for the HomeActivity it is built with. The response
 * text is logged and parsed with Gson into UserInfoRespon. On a successful reply with a result,
 * the phone number goes into the static ApiConfig.userPhone, while e-mail, mobile and push flag go
 * into the UserInfoCenter singleton. Request failures and parse failures are only printed, so
 * earlier values stay in place.
 */
package cn.calvito.lskj.activity.home;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.base.UserInfoCenter;

import com.google.gson.Gson;
import com.quanofen.config.ApiConfig;
import com.quanofen.domain.UserInfoRespon;

/**
 * Callback for the user-info request. It copies the returned profile fields into UserInfoCenter.
 */
class UserInfoCallback extends StringCallback {
    final HomeActivity activity;

    UserInfoCallback(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onError(AppException e) {
        // A failed request only prints the error. The stored user info stays unchanged.
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String response) {
        Logger2.info("[HomeActivity]获取个人信息：" + response);
        try {
            // Invalid JSON makes fromJson throw, and an empty body gives null, which then fails on
            // isSuccess(); both reach the catch below, so nothing is stored.
            UserInfoRespon userInfo = (UserInfoRespon) new Gson().fromJson(response, UserInfoRespon.class);
            if (!userInfo.isSuccess() || userInfo.getResult() == null) {
                return;
            }
            // The stored phone is replaced only by a non-empty value. Email, mobile and push
            // setting are always overwritten.
            if (!(userInfo.getResult().getLechenPhone() == null || userInfo.getResult().getLechenPhone().equals(""))) {
                ApiConfig.userPhone = userInfo.getResult().getLechenPhone();
            }
            UserInfoCenter.getInstance().setEmail(userInfo.getResult().getEmail());
            UserInfoCenter.getInstance().setMobile(userInfo.getResult().getMobile());
            UserInfoCenter.getInstance().setNeedPush(userInfo.getResult().isNeedPush());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
