/*
 * Receives the new number of selected device sns after each change.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

public interface OnCountChangeListener {
    void onCountChanged(int count);
}
