/*
 * Builds the text from the application context's resources, so it needs no Activity: the first
 * line fills the passcode into a share template, a kind line comes from a string array indexed by
 * the type, and timed codes add their window by the hour.
 */
package cn.calvito.ttlock.util;

import android.content.Context;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.ttlock.ResIds;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.model.PwdAllBean;

/** The text that shares a passcode: the code, its kind and, for a timed one, its window. */
public class ShareTextBuilder {
    public static String build(PwdAllBean.ListBean bean) {
        Context context = SdkApplication.getInstance();
        String[] kinds = context.getResources().getStringArray(ResIds.NORMAL_MODE_BACKGROUND);
        StringBuilder text = new StringBuilder(context.getString(StringRes2.share_pwd_text, bean.getKeyboardPwd()));
        int type = bean.getKeyboardPwdType();
        // The type is 1-based: type 2 picks kinds[1]; 0, negatives or numbers past the array add
        // no line.
        if (type >= 1 && type <= kinds.length) text.append('\n').append(kinds[type - 1]);
        // An end date of 0 marks a code with no window, so only the first lines are sent;
        // formatDateHour shows minutes as 00.
        if (bean.getEndDate() != 0)
            text.append('\n').append(context.getString(StringRes2.START_TIME_LABEL)).append(DateFormatUtil.formatDateHour(bean.getStartDate()))
                    .append('\n').append(context.getString(StringRes2.END_TIME_LABEL)).append(DateFormatUtil.formatDateHour(bean.getEndDate()));
        return text.toString();
    }
}
