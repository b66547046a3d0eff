/*
 * Declares five parameterless action callbacks for an implementing class; none of them returns a
 * result.
 */
package cn.calvito.lskj.view;

public interface MenuActionListener {
    void onStart();
    void onStop();
    void onRefresh();
    void onDelete();
    void onEdit();
}
