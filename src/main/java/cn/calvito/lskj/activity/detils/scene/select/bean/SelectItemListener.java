/*
 * Callback SelectableItem fires after its adapter's selected count changes.
 */
package cn.calvito.lskj.activity.detils.scene.select.bean;

public interface SelectItemListener {
    //数据改变了
    void onDataChanged();
}
