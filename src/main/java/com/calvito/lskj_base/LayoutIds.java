/*
 * Lists layout resource ids under names without the base_ prefix that the resources carry.
 * Subclasses of BaseAppCompatActivity can return one from getLayoutResId.
 */
package com.calvito.lskj_base;

import com.deng.zndj.R;

/** Layouts of the base screens and dialogs. */
public final class LayoutIds {
    public static final int activityUpdateTcpGateway = R.layout.base_activity_update_tcp_gateway;
    public static final int dialogDeviceSelect = R.layout.base_dialog_device_select;
    public static final int dialogExitUpdate = R.layout.base_dialog_exit_update;
    public static final int dialogLayout = R.layout.base_dialog_layout;
    public static final int dialogUpdateFinished = R.layout.base_dialog_update_finished;
    public static final int dialogUserList = R.layout.base_dialog_user_list;
    public static final int itemUserList = R.layout.base_item_user_list;
    public static final int selectListItem = R.layout.base_select_list_item;
    public static final int tipDialogLayout = R.layout.base_tip_dialog_layout;
    /**
     * RenameDialog passes this layout to setContentView and then uses renameEdit, cancel and
     * confirm with no null check, so this layout must contain all three.
     */
    public static final int dialogRename = R.layout.base_dialog_rename;
}
