/*
 * Holds the R.layout ids that the voice dialogs, list rows and settings screen inflate, under
 * shorter names without the voice_ prefix the resource files carry.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * Layouts of the voice dialogs, lists and settings screen.
 */
public final class LayoutRes3 {
    public static final int replyItem = R.layout.voice_reply_item;
    public static final int queryItem = R.layout.voice_query_item;
    public static final int voiceHelpDialog = R.layout.voice_help_dialog;
    public static final int voiceListDialog = R.layout.voice_list_dialog;
    public static final int voiceListItem = R.layout.voice_list_item;
    public static final int voiceSelectDialog = R.layout.voice_select_dialog;
    public static final int voiceSettingActivity = R.layout.voice_setting_activity;
    /**
     * Field names drop the resource prefix and sometimes reword it, so search by the resource
     * name, such as voice_wake_up_tip_dialog, when renaming a layout.
     */
    public static final int wakeUpTipDialog = R.layout.voice_wake_up_tip_dialog;
}
