/*
 * Receives the all-selected flag each time updateAllSelectedState recomputes it.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

public interface OnAllSelectListener {
    void onAllSelectChanged(Boolean allSelected);
}
