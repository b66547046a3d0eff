/*
 * Static forwarders to com.calvito.lskj_base.helper.ToastUtil. A resource id goes to showToast,
 * text goes to showText, and the direct variant goes to showTextUnchecked. No state is held here.
 */
package cn.calvito.tools;

import android.content.Context;

/**
 * The toast helper under the name most screens import; the work is done by
 * com.calvito.lskj_base.helper.ToastUtil, which keeps the one reused toast.
 */
public class ToastUtil {
    /** Nothing to keep: the toasts are made on SdkApplication's instance, set by the Application. */
    public static void init(Context context) {
    }

    public static void showToast(int resId) {
        com.calvito.lskj_base.helper.ToastUtil.showToast(resId);
    }

    public static void showCenteredToast(String text) {
        // Only the text is handed on; any placement is decided by the helper.
        com.calvito.lskj_base.helper.ToastUtil.showText(text);
    }

    /** Shown even while toasts are switched off, and without the character mapping. */
    public static void showCenteredToastDirect(String text) {
        com.calvito.lskj_base.helper.ToastUtil.showTextUnchecked(text);
    }
}
