// Stand-in for the app-update service. The code names no address for it (base.NewUpdateBean is the
// shape of its reply), so this replacement, like an app store's, always answers that the installed
// version is the newest; a check the user asked for (showResult) says so in a toast.
package com.calvito.lskj_base.helper.update;

import android.app.Activity;

import com.calvito.lskj_base.StringIds;
import com.calvito.lskj_base.helper.ToastUtil;

public class UpdateChecker {
    public static void checkUpdate(Activity activity, boolean showResult) {
        if (showResult) {
            ToastUtil.showToast(StringIds.updateLatest);
        }
    }
}
