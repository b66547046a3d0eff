/*
 * Callback for swipe-menu actions, naming the row by its adapter position.
 */
package cn.calvito.lskj.activity.appliance;

public interface ApplianceActionListener {
    void onRename(int position);
    void onDelete(int position);
}
