package cn.calvito.lskj.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Puts a launcher shortcut of the app on the home screen.
 */
public class ShortcutUtils {

    public static void createLauncherShortcut(Activity activity, int iconRes, int labelRes) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            return;
        }
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(labelRes));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        activity.sendBroadcast(shortcut);
    }
}
