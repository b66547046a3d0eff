package cn.calvito.lskj.utils;

/**
 * Answer of PhoneUtils.getBindPhone.
 */
public interface PhoneCallback {
    void onPhoneNumber(String phoneNumber);

    void onPhoneError(String res);
}
