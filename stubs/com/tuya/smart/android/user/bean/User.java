package com.tuya.smart.android.user.bean;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public class User {
    public final String mobile;

    public User(String mobile) {
        this.mobile = mobile;
    }
}
