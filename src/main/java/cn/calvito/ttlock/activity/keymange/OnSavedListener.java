/*
 * Called by KeyDateDialog once the server accepts a new period.
 */
package cn.calvito.ttlock.activity.keymange;

public interface OnSavedListener {
    void onSaved();
}
