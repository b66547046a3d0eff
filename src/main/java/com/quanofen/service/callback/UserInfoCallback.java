/*
 * Listener: onUserInfo takes a UserInfoRespon result, onFailure an error string.
 */
package com.quanofen.service.callback;

import com.quanofen.domain.UserInfoRespon;

/**
 * 用户信息回调，将 UserInfoRespon 返回给调用方。
 */
public interface UserInfoCallback {
    void onUserInfo(UserInfoRespon respon);

    void onFailure(String error);
}
