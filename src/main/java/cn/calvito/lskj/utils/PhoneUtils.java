package cn.calvito.lskj.utils;

/**
 * Finds the phone number bound to the logged-in account: the login name or the account name, when
 * one of them is a mobile number.
 */
public class PhoneUtils {

    public static void getBindPhone(String loginName, String accountName, PhoneCallback callback) {
        if (loginName != null && EmailChecker.isMobile(loginName)) {
            callback.onPhoneNumber(loginName);
        } else if (accountName != null && EmailChecker.isMobile(accountName)) {
            callback.onPhoneNumber(accountName);
        } else {
            callback.onPhoneError("no phone bound to " + accountName);
        }
    }
}
