package cn.calvito.lskj.activity.leftmenu.safe;

import cn.calvito.tools.PrefsUtil;

class SafeAlarmSettingItem {
    boolean enabled;
    final SafeAlarmSettingActivity activity;
    String key;
    String offText;
    String onText;
    String title;

    public SafeAlarmSettingItem(SafeAlarmSettingActivity paramContext, int paramInt1, int paramInt2, int paramInt3, String paramString) {
        this.activity = paramContext;
        this.title = paramContext.getString(paramInt1);
        this.onText = paramContext.getString(paramInt2);
        this.offText = paramContext.getString(paramInt3);
        this.key = paramString;
        this.enabled = PrefsUtil.getInstance().getBoolean(this.key);
    }
}
