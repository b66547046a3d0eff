/*
 * Receives the selected device, area and scene numbers, each string concatenated without
 * separators.
 */
package cn.calvito.lskj.activity.detils.share.select;

public interface ShareSelectListener {
    void onSelected(String devices, String areas, String scenes);
}
