/*
 * Republishes the app's view ids under plain field names for findViewById in base layouts;
 * RenameDialog, for example, looks up renameEdit, cancel and confirm. Each value is the id itself,
 * so a lookup finds a view only when the inflated layout has a view with that id.
 */
package com.calvito.lskj_base;

import com.deng.zndj.R;

/** View ids of the base layouts. */
public final class IdRes2 {
    public static final int back = R.id.back;
    public static final int cancel = R.id.cancel;
    /**
     * clearButton and confirmButton are ids separate from cancel and confirm. A layout using one
     * will not answer a lookup of the other.
     */
    public static final int clearButton = R.id.clearButton;
    public static final int confirm = R.id.confirm;
    public static final int confirmButton = R.id.confirmButton;
    public static final int itemBottomDivider = R.id.itemBottomDivider;
    public static final int itemCheckBox = R.id.itemCheckBox;
    public static final int itemIcon = R.id.itemIcon;
    public static final int itemName = R.id.itemName;
    public static final int itemRoot = R.id.itemRoot;
    public static final int itemStatus = R.id.itemStatus;
    public static final int itemTopDivider = R.id.itemTopDivider;
    public static final int progress = R.id.progress;
    public static final int selectListView = R.id.selectListView;
    public static final int status = R.id.status;
    /**
     * Each tab id names one tab: device, B3 device, other device, group, scene and extra scene
     * lists.
     */
    public static final int tabB3DeviceList = R.id.tabB3DeviceList;
    public static final int tabDeviceList = R.id.tabDeviceList;
    public static final int tabExtraSceneList = R.id.tabExtraSceneList;
    public static final int tabGroupList = R.id.tabGroupList;
    public static final int tabOtherDeviceList = R.id.tabOtherDeviceList;
    public static final int tabSceneList = R.id.tabSceneList;
    public static final int tipText = R.id.tipText;
    public static final int userDeleteIcon = R.id.userDeleteIcon;
    public static final int userDialogClose = R.id.userDialogClose;
    public static final int userIdText = R.id.userIdText;
    public static final int userListView = R.id.userListView;
    public static final int userNicknameText = R.id.userNicknameText;
    public static final int renameEdit = R.id.renameEdit;
}
