/*
 * Receives clicks on the dialog's primary and secondary action buttons.
 */
package cn.jaldano.simpleblesdk.dialog;

public interface DeviceDialogCallback {
    void onPrimaryAction();

    void onSecondaryAction();
}
