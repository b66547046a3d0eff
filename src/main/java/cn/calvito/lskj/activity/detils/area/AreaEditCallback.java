/*
 * Lets AreaEditViews pass its update and delete dialogs' OK clicks to AreaEditActivity.
 */
package cn.calvito.lskj.activity.detils.area;

public interface AreaEditCallback {
    void confirmUpdate();

    void confirmDelete();
}
