/*
 * Called by YkSceneSelectDialog with true whenever its dialog is dismissed.
 */
package cn.calvito.lskj.yksceneselect;

public interface DismissCallback {
    void onDismissed(boolean isDismissed);
}
