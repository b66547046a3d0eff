/*
 * Receives profile edits from UserInfoFragment's dialogs and date picker; onDateSelected gets a
 * one-based month.
 */
package cn.calvito.lskj.activity.leftmenu.user;

public interface UserInfoCallback {
    void onCancel();
    void onNameChanged(String name);
    void onAddressChanged(String address);
    void onSexChanged(String sex);
    void onCameraSelected();
    void onPhotoSelected();
    void onDateSelected(int year, int month, int day);
}
