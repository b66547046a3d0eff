/*
 * Receives the picker's centred entry text when a scroll settles.
 */
package cn.calvito.theme.view;

public interface SelectListener {
    void onSelected(String time);
}
