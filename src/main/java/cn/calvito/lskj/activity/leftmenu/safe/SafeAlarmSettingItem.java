/*
 * Holds one row of the alarm-setting list. It resolves its title and on/off texts from string
 * resources once, and loads its starting enabled flag from the preference stored under key, which
 * the adapter rewrites on each toggle.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import cn.calvito.tools.PrefsUtil;

class SafeAlarmSettingItem {
    boolean enabled;
    final SafeAlarmSettingActivity activity;
    String key;
    String offText;
    String onText;
    String title;

    public SafeAlarmSettingItem(SafeAlarmSettingActivity activity, int titleResId, int onTextResId, int offTextResId, String key) {
        this.activity = activity;
        this.title = activity.getString(titleResId);
        this.onText = activity.getString(onTextResId);
        this.offText = activity.getString(offTextResId);
        this.key = key;
        this.enabled = PrefsUtil.getInstance().getBoolean(this.key);
    }
}
