package cn.calvito.lskj.utils;

import java.util.regex.Pattern;

/**
 * Tells e-mail addresses and mobile numbers apart in the account fields.
 */
public class EmailChecker {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValid(String text) {
        return isEmail(text);
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
